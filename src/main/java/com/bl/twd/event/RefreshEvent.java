package com.bl.twd.event;

/** Posted on RxBus under the "refresh" tag; type names what changed. */
public class RefreshEvent {
    public String type;
    /** Same as type for events built from a type alone. */
    public String operation;
    /** Page index for "HOME_INDEX". */
    public int index;

    public RefreshEvent(String type) {
        this.type = type;
        this.operation = type;
    }
}
