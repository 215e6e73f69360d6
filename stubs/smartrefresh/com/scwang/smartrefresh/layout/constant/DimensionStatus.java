// Stand-in for SmartRefreshLayout 1.x constant.DimensionStatus: whether a newly set footer has been
// told the layout's state yet.
package com.scwang.smartrefresh.layout.constant;

public enum DimensionStatus {
    DefaultUnNotify, Default;

    public DimensionStatus unNotify() {
        return DefaultUnNotify;
    }
}
