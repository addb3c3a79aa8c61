/*
 * Posts one JSON payload to the collector over HttpURLConnection and reports whether it was
 * accepted. The address is read from the manifest meta-data on each call. Every IOException,
 * including a bad or empty address, is logged and turned into false. The connection is always
 * released in finally.
 */
package analytics.core.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import analytics.core.SdkContext;
import app.analytics.json.DeviceInfo;

/**
 * 网络发送器
 * 
 * 把上报数据以 JSON（UTF-8）POST 到收集端。收集端地址来自清单中的
 * meta-data "ANALYTICS_SERVER_URL"。
 */
public final class NetworkSender {

    /** 清单中收集端地址的 meta-data 键 */
    private static final String SERVER_URL_KEY = "ANALYTICS_SERVER_URL";

    /**
     * @param interceptors 拦截器映射表（始终为空，不使用）
     */
    public NetworkSender(Map<String, Interceptor> interceptors) {
    }

    /**
     * 发送一条上报数据
     * 
     * @param json 上报数据
     * @return 收集端返回 2xx 时为 true，否则（包括网络错误）为 false
     */
    public boolean send(String json) {
        HttpURLConnection connection = null;
        try {
            // An empty or unset meta-data value makes new URL throw MalformedURLException, which
            // is an IOException, so the method logs it and returns false.
            String address = DeviceInfo.getMetaData(SdkContext.getInstance().getContext(), SERVER_URL_KEY);
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("POST");
            // Ten-second connect and read limits bound how long one send can block the calling
            // thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // try-with-resources closes the body stream before the response code is requested.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Only 2xx counts as accepted: for example, 204 returns true, while 301 or 500 return
            // false.
            return code >= 200 && code < 300;
        } catch (IOException exception) {
            SdkContext.getInstance().getLogger().error("NetworkSender", "send failed : " + exception);
            return false;
        } finally {
            // The connection stays null when address lookup or URL creation fails, so the null
            // check is needed before disconnecting.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
