package com.bl.twd.network.bean;

/**
 * A digital-human creation way; only empty lists exist so far.
 */
public class SzrCreateWayDataItem {
}
