// Stand-in for GSYVideoPlayer's OrientationOption (rotation thresholds; the stand-in keeps none).
package com.shuyu.gsyvideoplayer.utils;

public class OrientationOption {
}
