package com.bl.twd.network.bean;

/**
 * An entry of the bundled py_wenben_example.json; no screen reads it yet.
 */
public class PyExampleBean {
}
