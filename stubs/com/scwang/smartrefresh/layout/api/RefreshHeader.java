// Small working replacement for SmartRefreshLayout (com.scwang.smartrefresh), which no registry serves: the refresh header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
