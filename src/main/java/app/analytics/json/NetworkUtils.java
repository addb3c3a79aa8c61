/*
 * Classifies the active network by type name.
 */
package app.analytics.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具
 */
public final class NetworkUtils {

    private NetworkUtils() {}

    /**
     * 当前网络类型
     * 
     * @return "WIFI"、"MOBILE"，其他已连接网络为其类型名，未连接为 "NONE"
     */
    public static String getNetworkType(Context context) {
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Both no active network and a network that is present but not connected count as "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                // Other transports return the system's own name for their type, for example
                // Ethernet.
                return info.getTypeName();
        }
    }
}
