/*
 * Moves events off the caller's thread onto one dedicated HandlerThread and handles each in two
 * queued stages. dispatch posts a message with what 0; the handler encodes the event and re-posts
 * the result as what 1, which is then handed to the Reporter. Both stages run on the same looper,
 * so they never overlap, and a re-posted message joins the back of the queue behind events already
 * waiting.
 */
package analytics.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import analytics.core.event.EventEncoder;
import analytics.core.event.TrackEvent;
import analytics.core.report.Reporter;
import analytics.core.util.CheckUtils;

/**
 * 事件分发器
 * 
 * 负责将跟踪事件分发到队列中，并处理事件的编码和上报。
 * 使用独立的 HandlerThread 处理事件，避免阻塞主线程。
 */
final class EventDispatcher {
    
    /** 事件处理 Handler */
    private final Handler handler;

    /**
     * 构造函数
     * 
     * 创建 HandlerThread 作为后台线程处理事件。
     */
    public EventDispatcher() {
        // 创建 HandlerThread 用于在后台线程处理事件
        HandlerThread handlerThread = new HandlerThread("director_thread_track");
        // 启动 HandlerThread
        handlerThread.start();
        // 创建 Handler
        handler = new DispatchHandler(handlerThread.getLooper());
    }

    /**
     * 分发事件
     * 
     * 将事件发送到队列中处理。
     * 
     * @param trackEvent 要分发的事件
     */
    public void dispatch(TrackEvent trackEvent) {
        // 检查事件是否非空
        if (CheckUtils.isNotNull(trackEvent)) {
            // 发送到队列处理
            handler.obtainMessage(0, trackEvent).sendToTarget();
        }
    }

    /**
     * 事件分发 Handler
     * 
     * 处理事件的编码和上报消息。
     */
    private static final class DispatchHandler extends Handler {
        /** 事件上报器 */
        private Reporter reporter;

        /**
         * 构造函数
         * 
         * @param looper Looper 实例
         */
        public DispatchHandler(Looper looper) {
            // The Reporter is built once from SdkContext's report type, so that type must be set
            // before this dispatcher is constructed.
            super(looper);
            // 初始化上报器，使用全局配置中的上报类型
            reporter = new Reporter(SdkContext.getInstance().getReportType().getCode());
        }

        @Override
        public void handleMessage(Message message) {
            // 从消息中提取事件
            TrackEvent trackEvent = TrackEvent.from(message.obj);
            // 检查事件及其类型是否有效
            if (CheckUtils.isNull(trackEvent) || CheckUtils.isNull(trackEvent.getType())) {
                // A payload that converts to no event, or to an event without a type, is dropped
                // silently in either stage.
                return;
            }
            
            switch (message.what) {
                case 0:
                    // 编码事件后再次投递
                    EventEncoder encoder = new EventEncoder(trackEvent.getType().getCode());
                    obtainMessage(1, encoder.encode(trackEvent)).sendToTarget();
                    break;
                case 1:
                    // 交给上报器处理
                    reporter.report(trackEvent);
                    break;
            }
        }
    }
}
