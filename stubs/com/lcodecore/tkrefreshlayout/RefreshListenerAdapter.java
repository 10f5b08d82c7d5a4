// Stands in for com.lcodecore.tkrefreshlayout.RefreshListenerAdapter (TwinklingRefreshLayout):
// what a TwinklingRefreshLayout calls when the user pulls it to refresh.
package com.lcodecore.tkrefreshlayout;

/**
 * Only onRefresh is here. The library's RefreshListenerAdapter also has empty callbacks such as
 * onLoadMore and onFinishRefresh, which have no counterpart in this stub.
 */
public abstract class RefreshListenerAdapter {

    /** The user pulled far enough and let go: reload, then call refreshLayout.finishRefreshing() to
     * close. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }
}
