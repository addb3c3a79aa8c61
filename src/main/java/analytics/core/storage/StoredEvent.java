/*
 * Pairs a row id from the events table with its JSON text, so a row that was sent can be deleted
 * by id.
 */
package analytics.core.storage;

/**
 * 本地存储中的一条未发送事件
 */
public final class StoredEvent {

    /** 存储中的行 ID */
    public long id;
    /** 上报数据（JSON 文本） */
    public String json;

    public StoredEvent(long id, String json) {
        this.id = id;
        this.json = json;
    }
}
