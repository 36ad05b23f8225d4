/*
 * Reads the device contacts for a caller after asking for contact permission. queryAll and search
 * ask AppPermissionManager for permission first. On denial the callback gets an empty list
 * straight away. On grant, a background task reads the contacts through ContactsUtil and reports
 * the result in onPostExecute. Both tasks hold the callback weakly, so the caller must keep its
 * own strong reference until the result arrives.
 */
package cn.valvofen.lib.contacts;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.contacts.core.IContactsCallback;
import cn.valvofen.lib.contacts.model.ContactsData;
import cn.valvofen.lib.contacts.util.ContactsUtil;
import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.task.PriorityAsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactsManager {

    public static void queryAll(final FragmentActivity activity, final boolean pinyinSort, final boolean asc,
                                final IContactsCallback callback) {
        AppPermissionManager.requestContactPermission(activity, new AppPermissionManager.PermissionCallback() {
            @Override
            public void onDenied() {
                // A fresh empty list means a denied permission still yields a non-null result the
                // caller can iterate.
                callback.onQueryAllCallback(new ArrayList<ContactsData>());
            }

            @Override
            public void onGranted() {
                // 申请成功，尝试读取通讯录
                new QueryAllTask(activity.getApplicationContext(), pinyinSort, asc, callback).execute();
			}
		});
    }

    public static void search(final FragmentActivity activity, final String name, final IContactsCallback callback) {
        AppPermissionManager.requestContactPermission(activity, new AppPermissionManager.PermissionCallback() {
            @Override
            public void onDenied() {
                // Same denial handling as queryAll, but reported through onSearchCallback.
                callback.onSearchCallback(new ArrayList<ContactsData>());
            }

            @Override
            public void onGranted() {
                // 申请成功，尝试读取通讯录
                new SearchTask(activity.getApplicationContext(), name, callback).execute();
			}
		});
    }

    /**
     * Loads every contact and can order them. asc only matters when pinyinSort is true; otherwise
     * the list keeps ContactsUtil's order.
     */
    private static class QueryAllTask extends PriorityAsyncTask<Void, Void, List<ContactsData>> {

        private final Context context;

        private boolean pinyinSort;

        private boolean asc;

        /**
         * Held weakly; if the caller drops its callback before the task ends, the result is
         * discarded.
         */
        private final WeakReference<IContactsCallback> weakCallback;

        public QueryAllTask(Context context, boolean pinyinSort, boolean asc, IContactsCallback callback) {
            this.context = context;
            this.pinyinSort = pinyinSort;
            this.asc = asc;
            this.weakCallback = new WeakReference<>(callback);
        }

        @Override
        protected List<ContactsData> doInBackground(Void... params) {
            List<ContactsData> contactsList = ContactsUtil.getContacts(context);
            if (pinyinSort) {
                Collections.sort(contactsList, new Comparator<ContactsData>() {
                    @Override
                    public int compare(ContactsData lhs, ContactsData rhs) {
                        // Same initial falls back to pinyin order. An "@" on the left or "#" on
                        // the right returns -1, so "@" sorts first and "#" last. For example, "@"
                        // against "A" gives -1, and "#" against "B" gives 1. Any other pair
                        // compares by pinyin.
                        if (lhs.getInitial().equals(rhs.getInitial())) {
                            return lhs.getPinyin().compareTo(rhs.getPinyin());
                        } else if (lhs.getInitial().equals("@") || rhs.getInitial().equals("#")) {
                            return -1;
                        } else if (lhs.getInitial().equals("#") || rhs.getInitial().equals("@")) {
                            return 1;
                        } else {
                            return lhs.getPinyin().compareTo(rhs.getPinyin());
                        }
                    }
                });
                // Reversing the ascending list also moves the "@" group to the end and the "#"
                // group to the front.
                if (!asc) {
                    Collections.reverse(contactsList);
                }
            }
            return contactsList;
        }

        @Override
        protected void onPostExecute(List<ContactsData> contactsList) {
            super.onPostExecute(contactsList);

            IContactsCallback callback = weakCallback.get();
            if (callback != null) {
                callback.onQueryAllCallback(contactsList);
            } else {
                // A collected callback is logged here; SearchTask drops it silently.
                LOG.warning(Module.CONTACTS, "callback is null");
            }
        }
    }

    /**
     * Looks up contacts by name through ContactsUtil, with no sorting. The callback is held
     * weakly, as in QueryAllTask.
     */
    private static class SearchTask extends PriorityAsyncTask<Void, Void, List<ContactsData>> {

        private final Context context;

        private final String name;

        private final WeakReference<IContactsCallback> weakCallback;

        public SearchTask(Context context, String name, IContactsCallback callback) {
            this.context = context;
            this.name = name;
            this.weakCallback = new WeakReference<>(callback);
        }

        @Override
        protected List<ContactsData> doInBackground(Void... params) {
            return ContactsUtil.getContactByName(context, name);
        }

        @Override
        protected void onPostExecute(List<ContactsData> contactsList) {
            super.onPostExecute(contactsList);

            IContactsCallback callback = weakCallback.get();
            if (callback != null) {
                callback.onSearchCallback(contactsList);
            }
        }
    }
}
