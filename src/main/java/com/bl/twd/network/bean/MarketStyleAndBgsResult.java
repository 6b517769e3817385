package com.bl.twd.network.bean;

/**
 * Marketing styles and backgrounds reply (1207); no screen reads it yet.
 */
public class MarketStyleAndBgsResult {
}
