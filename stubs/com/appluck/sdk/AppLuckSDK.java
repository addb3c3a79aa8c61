// Stand-in for the AppLuck SDK (interactive ads): init and placement loads are answered at once; the
// entrance is a small solid "Play" icon (tag "appluck_entrance:" + placementId) and the interactive
// ad a full-screen placeholder (tag "appluck_ad:" + placementId) with a "Spin" view (tag
// "appluck_spin") and a "Close" view (tag "appluck_close"). Every callback is posted to the main Looper.
package com.appluck.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class AppLuckSDK {

    public interface AppLuckSDKListener {
        void onInitSuccess();

        void onInitFailed(Error error);

        void onPlacementLoadSuccess(String placementId);

        void onInteractiveAdsDisplayed(String placementId);

        void onInteractiveAdsHidden(String placementId, int type);

        void onUserInteraction(String placementId, String interaction);
    }

    private static volatile AppLuckSDKListener listener;
    private static volatile boolean sdkInit;
    /** Loaded placements and their icon size (width, height in pixels). */
    private static final Map<String, int[]> placements = new HashMap<>();
    private static final Map<String, View> entrances = new HashMap<>();
    private static Activity lastActivity;

    public static void setListener(AppLuckSDKListener appLuckListener) {
        listener = appLuckListener;
    }

    public static void init(final String placementId) {
        post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                tell(l -> l.onInitFailed(new Error("Empty placement id")));
                return;
            }
            sdkInit = true;
            tell(AppLuckSDKListener::onInitSuccess);
        });
    }

    public static boolean isSDKInit() {
        return sdkInit;
    }

    public static void loadPlacement(final String placementId, String type, final int width, final int height) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        post(() -> {
            placements.put(placementId, new int[]{width, height});
            tell(l -> l.onPlacementLoadSuccess(placementId));
        });
    }

    public static boolean isPlacementReady(String placementId) {
        return placements.containsKey(placementId);
    }

    /** Puts the placement's icon at x, y (pixels) on the activity's content; needs a loaded placement. */
    public static void showInteractiveEntrance(final Activity activity, final String placementId, int x, int y, int mode) {
        lastActivity = activity;
        int[] size = placements.get(placementId);
        if (size == null) {
            return;
        }
        hideInteractiveEntrance(activity, placementId);
        TextView icon = label(activity, "Play", "appluck_entrance:" + placementId);
        icon.setGravity(Gravity.CENTER);
        icon.setBackgroundColor(0xFFD81B60);
        icon.setOnClickListener(v -> post(() -> open(activity, placementId)));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size[0], size[1], Gravity.TOP | Gravity.START);
        params.leftMargin = x;
        params.topMargin = y;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(icon, params);
        entrances.put(placementId, icon);
    }

    public static void hideInteractiveEntrance(Activity activity, String placementId) {
        View icon = entrances.remove(placementId);
        if (icon != null && icon.getParent() instanceof ViewGroup) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
    }

    /** Opens the interactive ad in the last entrance's activity, else in the running Cocos2d-x activity. */
    public static void openInteractiveAds(final String placementId, int fromType, int toType) {
        post(() -> {
            Context current = Cocos2dxActivity.getContext();
            Activity activity = lastActivity != null && !lastActivity.isDestroyed() ? lastActivity
                    : current instanceof Activity ? (Activity) current : null;
            if (activity != null) {
                open(activity, placementId);
            }
        });
    }

    private static void open(Activity activity, final String placementId) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final FrameLayout ad = new FrameLayout(activity);
        ad.setTag("appluck_ad:" + placementId);
        ad.setBackgroundColor(0xFF4527A0);
        ad.setOnClickListener(v -> report(l -> l.onUserInteraction(placementId, "INTERACTIVE_CLICK")));

        TextView spin = label(activity, "Spin", "appluck_spin");
        spin.setBackgroundColor(0xFFFFB300);
        spin.setTextColor(Color.BLACK);
        spin.setOnClickListener(v -> report(l -> l.onUserInteraction(placementId, "INTERACTIVE_PLAY")));
        ad.addView(spin, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = label(activity, "Close", "appluck_close");
        close.setOnClickListener(v -> {
            content.removeView(ad);
            report(l -> l.onInteractiveAdsHidden(placementId, 0));
        });
        ad.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        content.addView(ad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tell(l -> l.onInteractiveAdsDisplayed(placementId));
    }

    private static TextView label(Context context, String text, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTag(tag);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setPadding(32, 32, 32, 32);
        return view;
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Posts the call to the main Looper. */
    private static void report(Consumer<AppLuckSDKListener> call) {
        post(() -> tell(call));
    }

    /** Gives the call to the listener set now, if any. */
    private static void tell(Consumer<AppLuckSDKListener> call) {
        AppLuckSDKListener current = listener;
        if (current != null) {
            call.accept(current);
        }
    }
}
