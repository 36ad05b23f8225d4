/*
 * Stand-in for Huawei ScanKit's scan result (com.huawei.hms.ml.scan), which no registry serves;
 * written from the scan screen's calls: the code's text.
 */
package com.huawei.hms.ml.scan;

public class HmsScan {
    private final String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
