/*
 * Holds one process-wide Context in a lazily built singleton; init stores the context and
 * getInstance always returns the same holder object.
 */
package analytics.core.context;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 上下文持有者
 */
public final class ContextProvider {

    /** 持有的上下文 */
    private Context context;

    private ContextProvider() {}

    /**
     * Holder idiom: the JVM creates the instance on first access, and class initialization makes
     * that thread-safe.
     */
    public static ContextProvider getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 保存上下文
     * 
     * @param context 上下文
     */
    public void init(Context context) {
        this.context = context;
    }

    @SuppressLint("StaticFieldLeak")
    private static final class InstanceHolder {
        private static final ContextProvider instance = new ContextProvider();
    }
}
