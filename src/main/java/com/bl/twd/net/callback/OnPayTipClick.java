package com.bl.twd.net.callback;

/** Button of a tip dialog; 1 is the confirm button. */
public interface OnPayTipClick {
    void onItemsClick(int position);
}
