package com.bl.twd.network.bean;

/**
 * A home example (1184/1210); no screen reads it yet.
 */
public class HomeExampleResult {
}
