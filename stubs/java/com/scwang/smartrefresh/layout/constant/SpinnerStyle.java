// Working replacement for SmartRefreshLayout's SpinnerStyle (accepted; the layout always grows the header).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, FixedBehind
}
