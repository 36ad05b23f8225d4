/*
 * Holds the latest Context and pushes each new one to registered listeners. A listener added after
 * a context is set gets it at once, and because setContext and addListener share the instance
 * lock, no update can fall between that replay and registration.
 */
package app.context;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 上下文变化广播器，把最新的上下文通知给已注册的监听者。
 *
 */
public final class ContextBroadcaster {
    private volatile Context context;
    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * @return 返回最后更新的上下文，可能为 null。
     */
    public Context getContext() {
        return context;
    }

    public synchronized void setContext(Context newContext) {
        context = newContext;
        for (ContextListener l : listeners) {
            l.onContextChanged(newContext);
        }
    }

    /**
     * Runs without the lock and tells no listener, so listeners keep the last context they were
     * given.
     */
    public void clearContext() {
        context = null;
    }

    public synchronized void addListener(ContextListener listener) {
        if (context != null) {
            listener.onContextChanged(context);
        }
        listeners.add(listener);
    }

    public void removeListener(ContextListener listener) {
        listeners.remove(listener);
    }
}
