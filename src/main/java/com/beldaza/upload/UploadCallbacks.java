package com.beldaza.upload;

import android.util.Log;

import com.beldaza.MainApplication;
import com.beldaza.utils.HttpUtils;

import java.io.IOException;

/**
 * Sends the act report, and declares the callback of MainApplication.uploadErrorData.
 */
public class UploadCallbacks {

    private static final String TAG = "UploadCallbacks";

    private static final UploadCallbacks instance = new UploadCallbacks();

    /** Called once an upload has been accepted by the server. */
    public interface UploadCallback {
        void callback();
    }

    private UploadCallbacks() {
    }

    public static UploadCallbacks getInstance() {
        return instance;
    }

    /** Posts the act report JSON to ActReportUrl on the calling thread; a failure is only logged. */
    public void report(String json) {
        try {
            HttpUtils.post(MainApplication.getInstance().getPropertiesByKey("ActReportUrl"), json, HttpUtils.JSON);
        } catch (IOException e) {
            Log.e(TAG, "report failed", e);
        }
    }
}
