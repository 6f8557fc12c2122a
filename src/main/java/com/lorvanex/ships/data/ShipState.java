/*
 * Ship states, saved by name in ShipData, so renaming one breaks existing saves.
 */
package com.lorvanex.ships.data;

public enum ShipState {
    DOCKED,
    IN_BATTLE,
    STORED,
    SAILING
}
