/*
 * Turns a TrackEvent into its upload JSON. It stamps the event's log count, writes the numeric
 * type code and the name, and adds base info and merged properties. It then clears the event's
 * first-time mark and stores the payload back on the same event, which it returns.
 */
package analytics.core.event;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.core.DataCollationManager;
import analytics.core.SdkContext;
import app.analytics.json.EventJson;

/**
 * 事件编码器
 * 
 * 把事件编码为上报数据（JSON），结果放回事件中。
 */
public final class EventEncoder {

    /** 事件类型编码 */
    private final int code;

    /**
     * @param code 事件类型编码，写入 "_event_type"
     */
    public EventEncoder(int code) {
        this.code = code;
    }

    /**
     * 编码事件
     * 
     * 设置日志序号，写入类型、名称、基础信息和属性，然后清除首次标记。
     * 
     * @param event 要编码的事件
     * @return 带上报数据的同一事件
     */
    public TrackEvent encode(TrackEvent event) {
        // The count comes from DataCollationManager per event type and is set on the event before
        // any payload field is written.
        event.setLogCount(DataCollationManager.getInstance().updateLogCount(event.getType()));

        JSONObject payload = new JSONObject();
        try {
            payload.put("_event_type", code);
            payload.put("_event_name", event.getName());
        } catch (JSONException exception) {
            // A failed put is only logged, and encoding goes on with whatever keys were written.
            SdkContext.getInstance().getLogger().error(exception);
        }
        EventJson.putBaseInfo(payload, event);

        // mergeJson returns null only when both sides are empty
        JSONObject props = EventJson.mergeJson(EventJson.buildEventProps(event), event.getProperties());
        // Falling back to an empty object means every payload gets a properties entry, even when
        // the event and its built props are both empty.
        EventJson.putProperties(payload, props == null ? new JSONObject() : props);

        // This runs after buildEventProps, so that call still sees the event's first-time state
        // from before this encode.
        EventJson.markNotFirstTime(event);
        event.setPayload(payload);
        return event;
    }
}
