// Stand-in for Craft Tale Teams (1.20.1): a team member's claim power. Written for this project.
package me.drqonic.crafttaleteams.api;

import java.util.UUID;

public class PowerData {
    private final UUID player;
    private final int power;

    public PowerData(UUID player, int power) {
        this.player = player;
        this.power = power;
    }

    public UUID getPlayer() {
        return player;
    }

}
