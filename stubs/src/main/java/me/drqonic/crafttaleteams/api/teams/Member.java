// Stand-in for Craft Tale Teams (1.20.1): a player's membership of a team, with the player's role. Written for this project.
package me.drqonic.crafttaleteams.api.teams;

import java.util.UUID;

public class Member {
    private final UUID uuid;
    private Role role;

    public Member(UUID uuid, Role role) {
        this.uuid = uuid;
        this.role = role;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Role getRole() {
        return role;
    }

    void setRole(Role role) {
        this.role = role;
    }

    public enum Role {
        OWNER,
        MODERATOR,
        MEMBER
    }
}
