// Stand-in for Huawei scan kit's HmsScan (a device SDK, not served): one code found in an image.
package com.huawei.hms.ml.scan;

public class HmsScan {
    public static final int CODE128_SCAN_TYPE = 64;

    private final String originalValue;
    private final int scanType;

    public HmsScan(String originalValue, int scanType) {
        this.originalValue = originalValue;
        this.scanType = scanType;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public int getScanType() {
        return scanType;
    }
}
