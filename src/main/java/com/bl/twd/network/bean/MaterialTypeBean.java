package com.bl.twd.network.bean;

/**
 * A local material type from the database; no screen reads it yet.
 */
public class MaterialTypeBean {
}
