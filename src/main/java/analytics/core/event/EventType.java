/*
 * Lists the tracked event kinds, each with a fixed numeric code from 1 to 7.
 */
package analytics.core.event;

/**
 * 事件类型
 * 
 * 每个类型带一个数字编码，编码写入上报数据的 "_event_type" 字段。
 */
public enum EventType {
    /**
     * The first-time key uses the code, not the ordinal (first_time_<code>_<name>), so renumbering
     * a constant changes which stored flag it maps to.
     */
    TRACK_EVENT_TYPE_APPLICATION_START(1),
    TRACK_EVENT_TYPE_APPLICATION_START_SINGLE(2),
    TRACK_EVENT_TYPE_APPLICATION_QUIT(3),
    TRACK_EVENT_TYPE_APPLICATION_INSTALL(4),
    TRACK_EVENT_TYPE_CUSTOM_EVENT(5),
    TRACK_EVENT_TYPE_TIMER_EVENT(6),
    TRACK_EVENT_TYPE_USER_SET(7);

    /** 类型编码 */
    private final int code;

    EventType(int code) {
        this.code = code;
    }

    /**
     * 获取类型编码
     * 
     * @return 类型编码
     */
    public int getCode() {
        return code;
    }
}
