/*
 * A ClickableSpan that turns a click into an accessibility action on the given node: it performs
 * actionCode with a Bundle carrying spanId, and it ignores the clicked view.
 */
package app.span;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class ClickableSpanAction extends ClickableSpan {
    private final AccessibilityNodeInfoCompat listener;
    private final int spanId;
    private final int actionCode;

    public ClickableSpanAction(int spanId, AccessibilityNodeInfoCompat listener, int actionCode) {
        this.spanId = spanId;
        this.listener = listener;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(View widget) {
        Bundle extras = new Bundle();
        // The key string must match what the node's action handler reads to find the span.
        extras.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID",spanId);
        listener.performAction(actionCode, extras);
    }
}
