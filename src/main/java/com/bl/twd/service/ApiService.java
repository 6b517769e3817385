package com.bl.twd.service;

/** Requests go through NetworkRequest; MainActivity only keeps a field of this type. */
public interface ApiService {
}
