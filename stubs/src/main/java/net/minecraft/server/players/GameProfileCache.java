// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

/** The profiles of the players seen since the server started. */
public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new HashMap<>();

    void add(GameProfile profile) {
        byId.put(profile.getId(), profile);
    }

    public Optional<GameProfile> m_11002_(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }
}
