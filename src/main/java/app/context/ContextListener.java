package app.context;

import android.content.Context;

/**
 * Told by ContextBroadcaster of each new context.
 */
public interface ContextListener {
    void onContextChanged(Context context);
}
