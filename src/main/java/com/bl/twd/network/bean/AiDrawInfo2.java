package com.bl.twd.network.bean;

/**
 * A local AI drawing; only empty lists exist so far.
 */
public class AiDrawInfo2 {
}
