// Stands in for Huawei Scan Kit's HmsScanBase: the code types and a scanned code's value.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    /** QR code; the value the app passes to ScanUtil.buildBitmap for one. */
    public static final int QRCODE_SCAN_TYPE = 3;

    final String originalValue;

    HmsScanBase(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
