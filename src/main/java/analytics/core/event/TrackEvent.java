package analytics.core.event;

import org.json.JSONObject;

/**
 * 跟踪事件
 * 
 * 保存事件类型、名称、属性和创建时间；编码后携带上报数据交给上报器。
 */
public final class TrackEvent {

    /** 事件类型 */
    private final EventType type;
    /** 事件名称，null 记为空字符串 */
    private final String name;
    /** 事件自身的属性，可为 null */
    private final JSONObject properties;
    /** 创建时间（毫秒） */
    private final long time;
    /** 当天的日志序号，由编码器设置 */
    private int logCount;
    /** 编码后的上报数据 */
    private JSONObject payload;

    /**
     * @param type 事件类型
     * @param name 事件名称
     * @param extra 未使用（所有调用处都传 null）
     * @param properties 事件属性
     */
    public TrackEvent(EventType type, String name, Object extra, JSONObject properties) {
        this.type = type;
        this.name = name == null ? "" : name;
        this.properties = properties;
        this.time = System.currentTimeMillis();
    }

    /**
     * 把消息对象还原为事件
     * 
     * @param object 消息对象
     * @return 对象本身是事件时返回它，否则返回 null
     */
    public static TrackEvent from(Object object) {
        return object instanceof TrackEvent ? (TrackEvent) object : null;
    }

    public EventType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public long getTime() {
        return time;
    }

    public int getLogCount() {
        return logCount;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    /**
     * 首次标记的存储键，每个类型编码和名称各一个
     * 
     * @return 例如 "first_time_5_sdk_app_open"
     */
    public String getFirstTimeKey() {
        return "first_time_" + type.getCode() + "_" + name;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }
}
