/*
 * Mirrors the distinct ID data as one JSON file at a fixed path on external storage. read returns
 * the whole file as UTF-8 text, or "" when it is missing or unreadable. write replaces the file's
 * content, creating its folder first, and only logs failures. A single shared instance is used.
 */
package app.analytics.json;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import analytics.core.SdkContext;

/**
 * SD 卡缓存
 * 
 * 在外部存储上保存去重 ID 信息（JSON：distinctId、distinctIdType、firstActivationTime），
 * 文件为 外部存储根目录/.analytics_sdk/distinct_id.json，卸载重装后仍然保留。
 */
public final class SdCardCache {

    @SuppressLint("StaticFieldLeak")
    private static SdCardCache instance;

    /** 缓存文件 */
    private final File file;

    private SdCardCache(Context context) {
        // The path depends only on the external storage root, so the context parameter plays no
        // part in it.
        file = new File(new File(Environment.getExternalStorageDirectory(), ".analytics_sdk"), "distinct_id.json");
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized SdCardCache getInstance(Context context) {
        if (instance == null) {
            instance = new SdCardCache(context);
        }
        return instance;
    }

    /**
     * 读取缓存
     * 
     * @return 缓存的 JSON 文本，没有或无法读取时为 ""
     */
    public String read() {
        try {
            // A file that does not exist gives "" without any error being logged.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException exception) {
            SdkContext.getInstance().getLogger().error("SdCardCache", "read failed : " + exception);
            return "";
        }
    }

    /**
     * 写入缓存；无法写入时（例如没有外部存储权限）只记录日志
     * 
     * @param content JSON 文本
     */
    public void write(String content) {
        try {
            // The result of mkdirs is not checked. If the folder cannot be made, Files.write
            // throws IOException, which is logged below.
            file.getParentFile().mkdirs();
            // Files.write with default options truncates the file, so each write replaces the
            // earlier content.
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException exception) {
            SdkContext.getInstance().getLogger().error("SdCardCache", "write failed : " + exception);
        }
    }
}
