package com.beldaza.h5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds and hands out the share picture.
 */
public class WeChatShareUtil {

    private static final String TAG = "WeChatShareUtil";
    private static final int TIMEOUT_MILLIS = 15000;

    /** Downloads and decodes an image; null for an empty address or a failure. Blocking. */
    public static Bitmap returnBitMap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.e(TAG, "returnBitMap " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Draws the page in the middle of the background, the face at the top left with the nickname
     * beside it, and the app name at the bottom. Without a background the page is returned as is.
     */
    public static Bitmap combineBitmap(Context context, Bitmap bg, Bitmap page, Bitmap face, String nickname, String appName) {
        if (bg == null) {
            return page;
        }
        int width = bg.getWidth();
        int height = bg.getHeight();
        float density = context.getResources().getDisplayMetrics().density;
        float margin = 16 * density;
        float faceSize = 48 * density;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bg, 0, 0, null);
        if (page != null) {
            canvas.drawBitmap(page, (width - page.getWidth()) / 2f, (height - page.getHeight()) / 2f, null);
        }
        if (face != null) {
            canvas.drawBitmap(face, null, new RectF(margin, margin, margin + faceSize, margin + faceSize), null);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * density);
        if (nickname != null) {
            canvas.drawText(nickname, 2 * margin + faceSize, margin + faceSize / 2, paint);
        }
        if (appName != null) {
            canvas.drawText(appName, margin, height - margin, paint);
        }
        return result;
    }

    /** Puts the text on the clipboard. */
    public static void copyText(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
