// Stand-in for Mine Mine no Mi (1.20.1): a player's stats; here the Belly balance and the faction. Written for this project.
package xyz.pixelatedw.mineminenomi.data.entity.stats;

import java.util.Optional;

import xyz.pixelatedw.mineminenomi.api.entities.charactercreator.Faction;
import xyz.pixelatedw.mineminenomi.api.enums.StatChangeSource;

public interface IEntityStats {
    long getBelly();

    /** Adds {@code amount} (negative to take); refuses, changing nothing, when the balance would drop below 0. */
    boolean alterBelly(long amount, StatChangeSource source);

    void setBelly(long belly);

    Optional<Faction> getFaction();
}
