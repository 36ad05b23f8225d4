/*
 * Reads phone rows from the Android contacts provider and turns them into ContactsData objects.
 * The three public lookups (by name substring, by number substring, or all rows) share the same
 * projection, sort order and loop. Each one queries Phone.CONTENT_URI, strips separator characters
 * from every number, skips rows with an empty name or number, and builds one ContactsData per
 * remaining row. Each lookup closes its cursor and logs elapsed time and row count in a finally
 * block. On failure it returns the possibly empty list instead of throwing.
 */
package cn.valvofen.lib.contacts.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import cn.valvofen.lib.contacts.model.ContactsData;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.system.DevicesUtils;
import cn.valvofen.lib.util.text.StringUtils;

import app.res.StringIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 通讯录工具类
 */
public class ContactsUtil {

    /**
     * 查询的列
     */
    private static final String[] PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};

    /**
     * 格式化手机号码
     *
     * @param num 手机号码
     * @return 返回格式化后的手机号码
     */
    private static String formatMobileNO(String num) {
        // Removes only spaces, hyphens, plus signs and underscores, leaving every other character
        // in place. For example, "+1 555-0100_2" becomes "155501002". The argument must be
        // non-null; each caller checks this with isNotEmpty first.
        String str = num.replace(" ", "");
        str = str.replace("-", "");
        str = str.replace("+", "");
        str = str.replace("_", "");
        return str;
    }

    /**
     * 通过姓名获取联系人
     *
     * @param context 应用上下文
     * @param name    姓名
     * @return 返回联系人列表
     */
    public static List<ContactsData> getContactByName(Context context, String name) {
        List<ContactsData> list = new ArrayList<>();
        long beginTime = System.currentTimeMillis();
        // 获取手机联系人
        ContentResolver resolver = context.getContentResolver();
        // 查询联系人数据
        String selection = "display_name like ? ";
        // The name is wrapped in % wildcards and bound as an argument, so it matches anywhere
        // inside display_name. A null name becomes the literal text "%null%".
        String[] selectionArgs = new String[]{"%" + name + "%"};
        // Rows arrive in the provider's primary sort-key order, and the list keeps that order. A
        // contact with several numbers yields one entry per number.
        String order = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        Cursor c = null;
        try {
            c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                    selection, selectionArgs, order);
            if (c != null) {
                final int columnNameIndex = c.getColumnIndex(PROJECTION[0]);
                final int columnPhoneIndex = c.getColumnIndex(PROJECTION[1]);
                while (c.moveToNext()) {
                    // 取得电话号码(可能存在多个号码)
                    // 取得联系人姓名
                    String phoneNumber = c.getString(columnPhoneIndex);
                    // Formatting happens before the emptiness check, so a number made only of
                    // stripped characters, such as "--", is dropped.
                    phoneNumber = StringUtils.isNotEmpty(phoneNumber) ? formatMobileNO(phoneNumber) : phoneNumber;
                    String contactName = c.getString(columnNameIndex);
                    if (StringUtils.isNotEmpty(phoneNumber) && StringUtils.isNotEmpty(contactName)) {
                        list.add(new ContactsData(contactName, phoneNumber));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including the provider refusing access, is only printed. The entries
            // collected before the failure are still returned.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            // Logging sits in finally, so the duration and count are reported even when the query
            // throws.
            LOG.info(Module.CONTACTS, "通过姓名获取联系人耗时: [%s], 共计: [%s]",
                    System.currentTimeMillis() - beginTime, list.size());
        }
        return list;
    }

    /**
     * 通过手机号码获取联系人
     *
     * @param context 应用上下文
     * @param number  手机号码
     * @return 返回联系人列表
     */
    public static List<ContactsData> getContactByNumber(Context context, String number) {
        List<ContactsData> list = new ArrayList<>();
        long beginTime = System.currentTimeMillis();
        // 获取手机联系人
        ContentResolver resolver = context.getContentResolver();
        // 查询联系人数据
        String selection = "data1 like ? ";
        // The number is matched as a substring of the raw stored data1 value, before formatting. A
        // digits-only query can therefore miss numbers stored with spaces or hyphens between those
        // digits.
        String[] selectionArgs = new String[]{"%" + number + "%"};
        String order = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        Cursor c = null;
        try {
            c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                    selection, selectionArgs, order);
            if (c != null) {
                final int columnNameIndex = c.getColumnIndex(PROJECTION[0]);
                final int columnPhoneIndex = c.getColumnIndex(PROJECTION[1]);
                while (c.moveToNext()) {
                    // 取得电话号码(可能存在多个号码)
                    // 取得联系人姓名
                    String phoneNumber = c.getString(columnPhoneIndex);
                    phoneNumber = StringUtils.isNotEmpty(phoneNumber) ? formatMobileNO(phoneNumber) : phoneNumber;
                    String contactName = c.getString(columnNameIndex);

                    if (StringUtils.isNotEmpty(phoneNumber) && StringUtils.isNotEmpty(contactName)) {
                        list.add(new ContactsData(contactName, phoneNumber));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            LOG.info(Module.CONTACTS, "通过手机号获取联系人耗时: [%s], 共计: [%s]",
                    System.currentTimeMillis() - beginTime, list.size());
        }
        return list;
    }

    /**
     * 获取所有的联系人
     *
     * @param context 应用上下文
     * @return 返回联系人列表
     */
    public static List<ContactsData> getContacts(Context context) {
        List<ContactsData> list = new ArrayList<>();
        long beginTime = System.currentTimeMillis();
        // The app's own name, taken from the app_name resource when the lookup is empty, is used
        // below to drop contacts whose display name equals it exactly.
        String myApp = DevicesUtils.getAppName(context);
        if (StringUtils.isEmpty(myApp)) {
            myApp = context.getString(StringIds.app_name);
        }
        Cursor c = null;
        // 获取手机联系人
        ContentResolver resolver = context.getContentResolver();
        String order = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
        try {
            // 查询联系人数据
            c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, order);
            if (c != null) {
                final int columnNameIndex = c.getColumnIndex(PROJECTION[0]);
                final int columnPhoneIndex = c.getColumnIndex(PROJECTION[1]);
                while (c.moveToNext()) {
                    // 取得电话号码(可能存在多个号码)
                    // 取得联系人姓名
                    String phoneNumber = c.getString(columnPhoneIndex);
                    phoneNumber = StringUtils.isNotEmpty(phoneNumber) ? formatMobileNO(phoneNumber) : phoneNumber;
                    String contactName = c.getString(columnNameIndex);

                    // 排除与App同名的联系人
                    if (StringUtils.isNotEmpty(phoneNumber) && StringUtils.isNotEmpty(contactName)
                            && !contactName.equals(myApp)) {
                        list.add(new ContactsData(contactName, phoneNumber));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            LOG.info(Module.CONTACTS, "获取所有联系人耗时: [%s], 共计: [%s]",
                    System.currentTimeMillis() - beginTime, list.size());
        }
        return list;
    }
}
