/*
 * Reads the stored "UUID" preference, giving "" when it is unset; PreferenceStore.getInstance must
 * have run first.
 */
package analytics.core.manager;

import app.analytics.json.PreferenceStore;

/**
 * 属性管理器
 */
public final class PropertyManager {

    /**
     * 首次启动时生成并保存的 UUID
     */
    public String getUuid() {
        return PreferenceStore.getString("UUID");
    }
}
