/*
 * Callback for span clicks that receives the view and one of seven empty BaseSpanAction
 * subclasses, which differ only by type. applyExtras does nothing unless a subclass overrides it,
 * and none here do.
 */
package app.span;

import android.os.Bundle;
import android.view.View;

public interface SpanClickListener {
    abstract class BaseSpanAction {
        public void applyExtras(Bundle extras) {}
    }

    final class TextSpan extends BaseSpanAction {
    }

    final class UrlSpan extends BaseSpanAction {
    }

    final class MailSpan extends BaseSpanAction {
    }

    final class PhoneSpan extends BaseSpanAction {
    }

    final class AddressSpan extends BaseSpanAction {
    }

    final class LinkSpan extends BaseSpanAction {
    }

    final class ActionSpan extends BaseSpanAction {
    }

    public boolean onSpanClick(View view, BaseSpanAction action);
}
