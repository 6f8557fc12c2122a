package com.lorvanex.ships.data;

/**
 * How a battle ended.
 */
public enum VictoryMethod {
    /**
     * Only finished outcomes; no constant marks a battle still in progress.
     */
    ELIMINATION,
    CAPTURE,
    TIMEOUT
}
