/*
 * Exposes contact queries to the page. queryAll and search log the request, then in execute fetch
 * the activity, build a DefaultCallback and call ContactsManager. When results come back,
 * DefaultCallback checks the page is still attached and forwards the list to ContactJSMethod.
 */
package cn.valvofen.lib.contacts.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.contacts.ContactsManager;
import cn.valvofen.lib.contacts.core.IContactsCallback;
import cn.valvofen.lib.contacts.jsmethod.ContactJSMethod;
import cn.valvofen.lib.contacts.model.ContactsData;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import java.lang.ref.WeakReference;
import java.util.List;

public class ContactJSInterface extends SimpleJSInterface {

    /**
     * ContactsManager's tasks hold the callback only weakly, so this field is what keeps it alive
     * until the result arrives. Each new call replaces it, which can leave an earlier in-flight
     * callback without a strong reference and lose its result.
     */
    private IContactsCallback contactsCallback;

    @JavascriptInterface
    public void queryAll() {
        LOG.info(Module.CONTACTS, "queryAll");
        execute(new Runnable() {
            @Override
            public void run() {
                final FragmentActivity activity = getActivity();
                contactsCallback = new DefaultCallback(ContactJSInterface.this);
                // The page always gets the full list sorted by pinyin in ascending order.
                ContactsManager.queryAll(activity, true, true, contactsCallback);
            }
        });
    }

    @JavascriptInterface
    public void search(final String name) {
        LOG.info(Module.CONTACTS, "name: [%s]", name);
        execute(new Runnable() {
            @Override
            public void run() {
                final FragmentActivity activity = getActivity();
                contactsCallback = new DefaultCallback(ContactJSInterface.this);
                ContactsManager.search(activity, name, contactsCallback);
            }
        });
    }

    /**
     * Holds the interface weakly so a pending callback does not keep the interface alive.
     */
    private static class DefaultCallback implements IContactsCallback {
        private WeakReference<ContactJSInterface> jsInterface;

        public DefaultCallback(ContactJSInterface jsInterface) {
            this.jsInterface = new WeakReference<>(jsInterface);
        }

        private ContactJSMethod findContactJSMethod() {
            ContactJSInterface tempInterface = jsInterface.get();
            if (tempInterface != null) {
                return tempInterface.findJSMethod(ContactJSMethod.class);
            }

            return null;
        }

        /**
         * An interface that has already been collected counts as detached, so no result is
         * delivered.
         */
        private boolean isWebViewDetached() {
            ContactJSInterface tempInterface = jsInterface.get();
            return tempInterface == null || tempInterface.isWebViewDetached();
        }

        @Override
        public void onQueryAllCallback(List<ContactsData> contactsList) {
            // A result that arrives after the WebView has detached is logged and dropped.
            if (isWebViewDetached()) {
                LOG.warning(Module.CONTACTS, "Get businessId, webView detached");
                return;
            }

            ContactJSMethod contactJSMethod = findContactJSMethod();
            if (contactJSMethod != null) {
                contactJSMethod.onQueryAllCallback(contactsList);
            }
        }

        @Override
        public void onSearchCallback(List<ContactsData> contactsList) {
            if (isWebViewDetached()) {
                LOG.warning(Module.CONTACTS, "Get businessId, webView detached");
                return;
            }

            ContactJSMethod contactJSMethod = findContactJSMethod();
            if (contactJSMethod != null) {
                contactJSMethod.onSearchCallback(contactsList);
            }
        }
    }
}
