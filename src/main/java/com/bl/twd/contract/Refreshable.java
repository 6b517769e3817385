package com.bl.twd.contract;

/** A page whose data is loaded once and can be reloaded on demand. */
public interface Refreshable {
    void onInitData();

    void onRefreshData();
}
