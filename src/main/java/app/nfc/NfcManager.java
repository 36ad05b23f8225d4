/*
 * Turns NFC tag delivery on and off for an activity, either by foreground dispatch filtered to
 * NfcB tags or by reader mode with a callback. The enable methods return the adapter, or null when
 * none is available or an exception occurs, and callers hand that adapter back to the matching
 * disable method. The pending intent, intent filter and tech list are built once and kept in
 * static fields across calls. Every exception is logged through RecordService rather than thrown.
 */
package app.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;

import com.veldavan.face.log.RecordService;

public class NfcManager {
    private static PendingIntent pendingIntent;
    private static IntentFilter techFilter;
    private static String[][] techLists;

    public static void disableForeground(Activity activity, NfcAdapter adapter) {
        if (adapter == null) {
            return;
        }
        try {
            adapter.disableForegroundDispatch(activity);
        } catch (Exception exception) {
            RecordService.getInstance().recordEvent(4, "DTFNfcManagerError", RecordService.getStackTraceString(exception));
        }
    }

    public static void disableReaderMode(Activity activity, NfcAdapter adapter) {
        try {
            if (adapter != null) {
                // Reader mode exists from API 19; on older versions, and for a null adapter, the
                // call does nothing.
                if (Build.VERSION.SDK_INT >= 19) {
                    adapter.disableReaderMode(activity);
                    return;
                }
                return;
            }
        } catch (Exception exception) {
            RecordService.getInstance().recordEvent(4, "DTFNfcManagerError", RecordService.getStackTraceString(exception));
        }
    }

    public static NfcAdapter enableForeground(Activity activity) {
        try {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
            if (adapter == null) {
                return null;
            } else if (!adapter.isEnabled()) {
                return null;
            } else {
                if (pendingIntent == null) {
                    // The SINGLE_TOP flag 0x20000000 delivers the tag intent to the running
                    // activity instead of starting a new instance; the intent is built on the
                    // first call only and reused afterward.
                    pendingIntent = PendingIntent.getActivity(activity, 0, new Intent(activity, activity.getClass()).addFlags(0x20000000), 0);
                }
                if (techFilter == null) {
                    techFilter = new IntentFilter("android.nfc.action.TECH_DISCOVERED");
                    techFilter.addCategory("android.intent.category.DEFAULT");
                }
                if (techLists == null) {
                    techLists = new String[][]{new String[]{NfcB.class.getName()}};
                }
                adapter.enableForegroundDispatch(activity, pendingIntent, new IntentFilter[]{techFilter}, techLists);
                return adapter;
            }
        } catch (Exception exception) {
            RecordService.getInstance().recordEvent(4, "DTFNfcManagerError", RecordService.getStackTraceString(exception));
            return null;
        }
    }

    public static NfcAdapter enableReaderMode(Activity activity, NfcAdapter.ReaderCallback readerCallback) {
        try {
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
            if (adapter == null) {
                return null;
            }
            Bundle bundle = new Bundle();
            // The "presence" extra sets the delay between checks that the tag is still in range,
            // here 300 ms.
            bundle.putInt("presence", 300);
            if (Build.VERSION.SDK_INT >= 19) {
                // Flag 31 combines the NFC-A, B, F, V and barcode reader flags; below API 19
                // nothing is enabled yet the adapter is still returned, and isEnabled is not
                // checked on this path.
                adapter.enableReaderMode(activity, readerCallback, 31, bundle);
            }
            return adapter;
        } catch (Exception exception) {
            RecordService.getInstance().recordEvent(4, "DTFNfcManagerError", RecordService.getStackTraceString(exception));
            return null;
        }
    }
}
