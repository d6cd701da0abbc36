package com.dalnelix.coax;

/**
 * Marker for blocks that connect to coax cable without being a cable segment themselves.
 */
public interface ICoaxDevice {
}
