package com.bl.twd.network.bean;

/**
 * Video effect types (1197, content videoVfxTypePro); no screen reads it yet.
 */
public class VideoVfxTypeBeans {
}
