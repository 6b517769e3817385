package com.bl.twd.network.bean;

/**
 * A digital-human data item; only empty lists exist so far.
 */
public class SzrDataItem {
}
