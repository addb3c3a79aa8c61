package analytics.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.CountDownTimer;

import analytics.core.event.EventType;
import analytics.core.event.TrackEvent;
import analytics.core.util.CheckUtils;
import app.analytics.json.DeviceInfo;

/**
 * Activity 生命周期跟踪器
 * 
 * 实现 ActivityLifecycleCallbacks 接口，根据 Activity 计数
 * 跟踪应用启动和退出事件。
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /** 后台计时器 */
    private BackgroundTimer timer;
    /** Activity 创建计数 */
    private int activityCount;
    /** Activity 恢复计数 */
    private int resumedCount;

    /**
     * Counts creations, and onActivityDestroyed decrements the same counter. It starts at 0 when
     * the tracker is registered, so activities created before registration are not counted.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activity 创建时增加计数
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Resumes are paired with stops on the same counter. Started and paused callbacks leave it
     * untouched.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        // Activity 恢复时增加计数
        resumedCount++;

        // 取消后台计时器
        if (CheckUtils.isNotNull(timer)) {
            // Cancelling before onFinish runs leaves finished false, so the branch below is
            // skipped. A new session starts only if the timer already fired and the counter reads
            // exactly 1 after the increment, meaning no activity was resumed before.
            timer.cancel();
        }

        // 计数为 1 且计时器已结束时，重新开始会话
        if (resumedCount == 1 && CheckUtils.isNotNull(timer) && timer.isFinished()) {
            // 重置计时器状态
            timer.setFinished(false);
            
            // 生成新的会话 ID
            SdkContext.getInstance().setSessionId(DeviceInfo.createSessionId());
            
            // 发送应用启动事件
            EventTracker.getInstance().track(new TrackEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_START, "", null, null));
            
            // 记录应用启动时间
            SdkContext.getInstance().setStartTime(System.currentTimeMillis());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Activity 停止时减少计数
        resumedCount--;

        // 恢复计数回到 0（最后一个恢复的 Activity 停止）时启动后台计时器
        if (resumedCount == 0) {
            // 30 秒后上报应用退出事件
            timer = new BackgroundTimer(30000, 1000);
            // The timer runs 30000 ms with ticks every 1000 ms, and the ticks do nothing. Each
            // qualifying stop replaces the timer reference with a new one.
            timer.start();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Activity 销毁时减少计数
        activityCount--;

        // 计数减到 -2 时上报应用退出事件
        if (activityCount == -2) {
            // 发送应用退出事件
            EventTracker.getInstance().track(
                new TrackEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null, null)
            );
        }
    }

    /**
     * 后台计时器
     * 
     * 倒计时 30 秒后上报应用退出事件；在此之前 Activity 恢复时会被取消。
     */
    private static final class BackgroundTimer extends CountDownTimer {

        /** 计时器是否已完成 */
        private boolean finished = false;

        /**
         * 构造函数
         * 
         * @param millisInFuture 总时长（毫秒）
         * @param countDownInterval 倒计时间隔（毫秒）
         */
        public BackgroundTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 检查计时器是否已完成
         * 
         * @return 如果已完成返回 true，否则返回 false
         */
        public boolean isFinished() {
            // Read by onActivityResumed after cancel(). It is true only once onFinish has run.
            return finished;
        }

        /**
         * 设置完成状态
         * 
         * @param finished 是否已完成
         */
        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // 倒计时结束，标记为已完成
            finished = true;
            // The next qualifying resume reads this flag to create a new session ID and start
            // time.
            setFinished(true);

            // 发送应用退出事件
            EventTracker.getInstance().track(
                new TrackEvent(EventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, "", null, null)
            );
        }
    }
}
