// Stands in for Huawei Scan Kit's HmsBuildBitmapOption: how a built code looks; the app takes the defaults
// (black on white, a margin of one module).
package com.huawei.hms.ml.scan;

public class HmsBuildBitmapOption {
    public static class Creator {
        public HmsBuildBitmapOption create() {
            return new HmsBuildBitmapOption();
        }
    }
}
