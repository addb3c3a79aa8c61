package analytics.core.manager;

import analytics.core.SdkContext;
import app.analytics.json.PreferenceStore;

/**
 * 用户信息
 */
public final class UserInfo {

    /** 账号 ID（AppActivity 传入广告 ID），未设置时为 "" */
    private volatile String accountId = "";

    /**
     * 更新用户信息
     * 
     * @param userInfo 账号 ID
     */
    public void update(String userInfo) {
        this.accountId = userInfo;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * 访客 ID：设备的去重 ID
     */
    public String getVisitorId() {
        return PreferenceStore.getString("distinct_id");
    }

    /**
     * 渠道号：配置中的渠道号
     */
    public String getChannel() {
        return SdkContext.getInstance().getConfig().getChannel();
    }
}
