// Working replacement for SmartRefreshLayout's RefreshFooter (load-more is not used, so it has no members).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
