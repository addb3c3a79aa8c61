/*
 * Names the kinds of cached JSON entries: app end, app start and app install.
 */
package analytics.core.cache;

/**
 * JsonCache 的缓存类型
 */
public enum CacheKey {
    AppEnd,
    AppStart,
    AppInstall
}
