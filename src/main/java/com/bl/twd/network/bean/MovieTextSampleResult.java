package com.bl.twd.network.bean;

/**
 * Reply of 1132; parsed but never read.
 */
public class MovieTextSampleResult {
}
