package com.bl.twd.network.bean;

/**
 * Photo-singing reply (1239); no screen reads it yet.
 */
public class PhotoSingingDataRsp {
}
