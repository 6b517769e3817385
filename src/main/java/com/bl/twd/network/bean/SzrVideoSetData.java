package com.bl.twd.network.bean;

/**
 * A digital-human video setting; only empty lists exist so far.
 */
public class SzrVideoSetData {
}
