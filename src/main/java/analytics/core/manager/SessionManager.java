package analytics.core.manager;

/**
 * 会话管理器（会话 ID 由 SdkContext 保存，这里没有成员）
 */
public final class SessionManager {
}
