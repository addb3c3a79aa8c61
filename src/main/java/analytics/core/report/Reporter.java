/*
 * Persists each encoded event and then flushes the whole backlog. The payload is first saved to
 * LocalStorage. Then every stored row is sent in id order, and a row is deleted only when the
 * sender returns true.
 */
package analytics.core.report;

import analytics.core.SdkContext;
import analytics.core.event.TrackEvent;
import analytics.core.net.NetworkSender;
import analytics.core.storage.StoredEvent;
import analytics.core.util.LocalStorage;

/**
 * 事件上报器
 * 
 * 在分发线程上运行：先把事件的上报数据存入本地存储，再发送全部未发送的事件，
 * 收集端接受的事件从存储中删除，其余的留到下一次上报。
 */
public final class Reporter {

    /**
     * @param type 上报类型编码
     */
    public Reporter(int type) {
    }

    /**
     * 上报事件
     * 
     * @param event 已编码的事件
     */
    public void report(TrackEvent event) {
        LocalStorage storage = SdkContext.getInstance().getStorage();
        NetworkSender sender = SdkContext.getInstance().getNetworkSender();

        // Saving before sending means the event is kept even if this send fails, and a later
        // report retries it.
        storage.save(event.getPayload().toString());
        // Rows are sent one at a time, and a failed row is simply kept while the loop moves on to
        // the next.
        for (StoredEvent stored : storage.loadAll()) {
            if (sender.send(stored.json)) {
                storage.delete(stored.id);
            }
        }
    }
}
