package com.lorvanex.ships.battle;

import java.util.UUID;

/**
 * A battle proposal from one fleet to another, with an expiry time.
 * Pure data envelope.
 */
public final class BattleChallenge {

    public final UUID challengerFleetId;
    public final UUID defenderFleetId;
    public final UUID challengerPlayerId;
    public final long expiresAtMillis;

    public BattleChallenge(UUID challengerFleetId, UUID defenderFleetId, UUID challengerPlayerId, long expiresAtMillis) {
        this.challengerFleetId = challengerFleetId;
        this.defenderFleetId = defenderFleetId;
        this.challengerPlayerId = challengerPlayerId;
        this.expiresAtMillis = expiresAtMillis;
    }

    public boolean isExpired(long now) {
        // The deadline is inclusive: when now equals expiresAtMillis, the challenge already counts
        // as expired.
        return now >= expiresAtMillis;
    }
}
