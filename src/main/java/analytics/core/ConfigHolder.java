package analytics.core;

import app.analytics.json.PreferenceStore;

/**
 * 配置持有者
 * 
 * 持有从 SdkContext 获取的 PreferenceStore 实例。
 */
public class ConfigHolder {

  /** 持久化存储 */
  private PreferenceStore preferences;

  /**
   * 构造函数
   * 
   * 从 SdkContext 获取 PreferenceStore 实例。
   */
  public ConfigHolder() {
    // Reads SdkContext preferences at construction, so SdkContext must set them before creating
    // this holder.
    preferences = SdkContext.getInstance().getPreferences();
  }


}
