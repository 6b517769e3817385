package com.bl.twd.manager.bean;

import java.io.Serializable;

/**
 * A refuel-pack entry handed to the refuel tab in its arguments; the list is empty so far.
 */
public class ChargeInfo implements Serializable {
}
