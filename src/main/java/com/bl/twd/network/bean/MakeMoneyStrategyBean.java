package com.bl.twd.network.bean;

/**
 * A make-money guide entry (1206); no screen reads it yet.
 */
public class MakeMoneyStrategyBean {
}
