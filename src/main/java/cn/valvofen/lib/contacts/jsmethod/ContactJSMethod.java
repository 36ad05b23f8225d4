/*
 * Turns contact lists into JSON and hands them to page script: each method serializes the list,
 * passes the text through StringUtils.replaceJSWord, and calls the matching lib.contacts callback
 * with it as a single-quoted argument via executeScript.
 */
package cn.valvofen.lib.contacts.jsmethod;

import cn.valvofen.lib.contacts.model.ContactsData;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

import java.util.List;

/**
 * 联系人JS方法
 */
public class ContactJSMethod extends SimpleJSMethod {

    public void onQueryAllCallback(List<ContactsData> contacts) {
        String result = JsonUtil.toJSONString(contacts);
        executeScript("lib.contacts.onQueryAllCallback('%s');", StringUtils.replaceJSWord(result));
    }

    public void onSearchCallback(List<ContactsData> contacts) {
        String result = JsonUtil.toJSONString(contacts);
        executeScript("lib.contacts.onSearchCallback('%s');", StringUtils.replaceJSWord(result));
    }
}
