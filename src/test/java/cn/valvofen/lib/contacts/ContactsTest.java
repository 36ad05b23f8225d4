/*
 * Exercises the contacts JS object of an H5 page against contacts that PhoneContacts installs into
 * the phone. Answers reach the page as javascript: callbacks. page.answer runs a call and returns
 * the callback's argument text, and unquote strips its quotes before fastjson parses it. The first
 * test grants READ_CONTACTS and checks ordering, number normalisation and search. The second
 * withholds the permission, denies it on the explanation screen, dismisses the settings dialog,
 * and checks that the page gets exactly one empty answer.
 */
package cn.valvofen.lib.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import cn.valvofen.host.AppServer;
import cn.valvofen.host.AppTestRunner;
import cn.valvofen.host.Launcher;
import cn.valvofen.host.PhoneContacts;
import cn.valvofen.lib.contacts.jsinterface.ContactJSInterface;
import cn.valvofen.lib.permission.PermissionExplainActivity;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.H5Page;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * contacts from a page: all of the phone's contacts, sorted by the pinyin of their names, a search
 * by name, and the answer when the user denies the app the contacts.
 */
@RunWith(AppTestRunner.class)
public class ContactsTest {

    @Rule
    public final AppServer server = AppServer.forEachTest();

    @Test
    public void queryAllSortsByPinyinAndSearchFindsByName() throws Exception {
        // The names mix Chinese, Latin and digit-led entries, and the numbers carry spaces, dashes
        // and a country prefix, so both the sort order and the number clean-up are exercised.
        PhoneContacts phone = PhoneContacts.install();
        phone.add("张三", "138 0000-0001");
        phone.add("9号仓库", "+86 139-0000-0009");
        phone.add("李四", "13800000002");
        phone.add("App", "4000000000");
        phone.add("1号仓库", "13900000001");
        phone.add("Alice", "13800000003");
        phone.add("王五", "13800000004");
        phone.add("5号仓库", "13900000005");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/home"));
        ContactJSInterface contacts = page.js("contacts");

        JSONArray all = JSON.parseArray(unquote(page.answer("contacts", "onQueryAllCallback", contacts::queryAll)));
        // letters in pinyin order, names without one (#) last, in order too; the contact named like the app is left out
        assertEquals(List.of("Alice", "李四", "王五", "张三", "1号仓库", "5号仓库", "9号仓库"), names(all));
        // Index 3 is 张三: "138 0000-0001" comes back with its space and dash removed, and the
        // initial is the Z of its pinyin.
        assertEquals("13800000001", all.getJSONObject(3).getString("phoneNumber"));
        assertEquals("Z", all.getJSONObject(3).getString("initial"));

        JSONArray found = JSON.parseArray(unquote(page.answer("contacts", "onSearchCallback", () -> contacts.search("仓库"))));
        assertEquals(List.of("1号仓库", "5号仓库", "9号仓库"), names(found));
        // Index 2 is 9号仓库: the plus, spaces and dashes of "+86 139-0000-0009" are removed and the
        // country-code digits are kept in front.
        assertEquals("8613900000009", found.getJSONObject(2).getString("phoneNumber"));
    }

    @Test
    public void aFirstDenialAnswersThePageOnceWhateverTheSettingsDialogGets() throws Exception {
        PhoneContacts.install().add("张三", "13800000001");
        H5Page page = H5Page.open(DomainManager.getH5Url("/#/home"));
        ((ContactJSInterface) page.js("contacts")).queryAll();
        Activity explain = Launcher.settle();
        assertTrue(String.valueOf(explain), explain instanceof PermissionExplainActivity);
        // The denial is handed straight to the explanation activity's result callback instead of
        // coming from a system prompt.
        explain.onRequestPermissionsResult(1001, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        Launcher.settle();

        DialogFragment dialog = (DialogFragment) page.activity.getSupportFragmentManager().findFragmentByTag("alertDialog_permission");
        View later = H5Page.find(dialog.getDialog().getWindow().getDecorView(), TextView.class, view -> "以后再说".contentEquals(view.getText()));
        // The click listener may sit on an ancestor of the text view, so the loop climbs parents
        // until it finds a view that handles clicks. It fails if no such ancestor exists.
        while (!later.hasOnClickListeners()) {
            later = (View) later.getParent();
        }
        later.performClick();
        Launcher.settle();
        // The filter keeps every script that names the callback. A second answer produced by the
        // dialog's outcome would appear as a second element and fail the single-element
        // comparison.
        assertEquals(List.of("javascript:if(lib && lib.contacts && lib.contacts.onQueryAllCallback){lib.contacts.onQueryAllCallback('[]');}"),
                page.scripts().stream().filter(script -> script.contains("onQueryAllCallback")).collect(Collectors.toList()));
    }

    private static String unquote(String argument) {
        // Drops the first and last characters, which are the quotes around the JSON argument, so
        // the input needs at least two characters.
        return argument.substring(1, argument.length() - 1);
    }

    /**
     * Collects each entry's name in array order, so the assertions check the order as well as the
     * contents.
     */
    private static List<String> names(JSONArray contacts) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            names.add(contacts.getJSONObject(i).getString("name"));
        }
        return names;
    }
}
