package app.analytics.json;

import java.util.UUID;

import analytics.core.SdkContext;
import analytics.core.util.CheckUtils;

/**
 * 去重 ID 工具
 */
public final class DistinctIdUtils {

    private DistinctIdUtils() {}

    /**
     * 设备的去重 ID：Android ID，没有时为随机 UUID
     */
    public static String getDistinctId() {
        String androidId = DeviceInfo.getAndroidId(SdkContext.getInstance().getContext());
        return CheckUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
    }

    /**
     * 合并去重 ID：缓存的 ID 非空时优先
     * 
     * @param current 当前设备的 ID
     * @param cached SD 卡缓存中的 ID
     */
    public static String merge(String current, String cached) {
        return CheckUtils.isEmpty(cached) ? current : cached;
    }
}
