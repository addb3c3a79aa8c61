package analytics.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import analytics.core.cache.CacheKey;

/**
 * JSON 数据缓存管理类
 * 
 * 单例类，按缓存类型保存 JSON 数据。
 */
public final class JsonCache {

    /**
     * 获取单例实例
     * 
     * @return JsonCache 单例实例
     */
    public static JsonCache getInstance() {
        // The holder class is initialized on the first call, which creates the single instance.
        return InstanceHolder.instance;
    }

    /** 缓存数据的 Map，键为缓存类型，值为对应的 JSON 对象 */
    private Map<CacheKey, JSONObject> cache;

    /** 构造函数，初始化缓存 Map */
    private JsonCache() {
        this.cache = new HashMap<>();
    }

    /**
     * 获取缓存的 JSON 数据
     *
     * @param key 缓存类型
     * @return 对应的 JSON 对象，不存在时返回 null
     */
    public JSONObject getJson(CacheKey key) {
        // Returns null for any key never stored.
        return this.cache.get(key);
    }

    /**
     * 缓存实例持有者类
     * 
     * 使用静态内部类实现单例模式，线程安全且延迟加载。
     */
    private static final class InstanceHolder {
        /** 单例实例 */
        private static final JsonCache instance = new JsonCache();
    }
}
