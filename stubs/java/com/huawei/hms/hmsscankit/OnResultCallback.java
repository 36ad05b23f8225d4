/*
 * Stand-in for Huawei ScanKit's camera result callback (com.huawei.hms.hmsscankit), which no
 * registry serves; written from the scan screen's calls.
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
