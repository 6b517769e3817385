package com.bl.twd.network.bean;

/**
 * An ID-card or portrait template (1202/1203); no screen reads it yet.
 */
public class PortraitAndIDCardsResult {
}
