/*
 * Receives contact lists from ContactsManager: one method for a full query, one for a name search.
 * A denied permission arrives as an empty list.
 */
package cn.valvofen.lib.contacts.core;

import cn.valvofen.lib.contacts.model.ContactsData;

import java.util.List;

public interface IContactsCallback {

    /**
     * 查询所有联系人回调
     *
     * @param contactsList 联系人列表
     */
    void onQueryAllCallback(List<ContactsData> contactsList);

    void onSearchCallback(List<ContactsData> contactsList);
}
