package app.analytics.json;

import android.content.Context;

/**
 * 存储工具
 */
public final class StorageUtils {

    private StorageUtils() {}

    /**
     * 打开 SDK 的偏好设置存储，之后写入的设备信息都保存在那里
     * 
     * @param context 上下文
     */
    public static void init(Context context) {
        PreferenceStore.getInstance(context);
    }
}
