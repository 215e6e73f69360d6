// Stands in for Huawei Scan Kit's HmsScanAnalyzerOptions: which code types a scan looks for, and its view type.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    final int[] scanTypes;
    final int viewType;

    HmsScanAnalyzerOptions(Creator creator) {
        scanTypes = creator.scanTypes;
        viewType = creator.viewType;
    }

    public static class Creator {
        int[] scanTypes = new int[0];
        int viewType;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            scanTypes = new int[moreTypes.length + 1];
            scanTypes[0] = type;
            System.arraycopy(moreTypes, 0, scanTypes, 1, moreTypes.length);
            return this;
        }

        public Creator setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(this);
        }
    }
}
