/*
 * Gives a display title for a context, plus a null-safe conversion of that title to text.
 */
package app.analytics.json;

import android.app.Activity;
import android.content.Context;

/**
 * 页面信息
 */
public final class PageInfo {

    private PageInfo() {}

    /**
     * 页面标题：Activity 的标题，其他上下文为应用名称
     */
    public static CharSequence getTitle(Context context) {
        if (context instanceof Activity) {
            // An Activity's title can be null; toText turns that into "".
            return ((Activity) context).getTitle();
        }
        // A non-Activity context, such as the application, falls back to the app's label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    /**
     * @return 文本，null 时为 ""
     */
    public static String toText(CharSequence text) {
        return text == null ? "" : text.toString();
    }
}
