/*
 * Stores a named fleet: its owner team, its commander, an optional flagship and an ordered set of
 * member ship ids. save and load round-trip the fleet through NBT. load uses a private constructor
 * that takes only the id, then fills the other fields from the same keys save writes.
 */
package com.lorvanex.ships.data;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class FleetData {
    public final UUID id;
    public String name;
    public UUID ownerTeamId;
    public UUID commanderId;
    /**
     * LinkedHashSet keeps ships in insertion order and drops duplicate ids, so the saved list
     * keeps that order and holds each id once.
     */
    public final Set<UUID> shipIds = new LinkedHashSet<>();
    @Nullable public UUID flagshipId;

    public FleetData(UUID id, String name, UUID ownerTeamId, UUID commanderId) {
        this.id = id;
        this.name = name;
        this.ownerTeamId = ownerTeamId;
        this.commanderId = commanderId;
    }

    private FleetData(UUID id) {
        this.id = id;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", id);
        tag.m_128359_("Name", name);
        tag.m_128362_("OwnerTeamId", ownerTeamId);
        tag.m_128362_("CommanderId", commanderId);
        if (flagshipId != null) tag.m_128362_("FlagshipId", flagshipId);
        // Each ship id gets its own small compound under ShipId rather than a bare list entry, and
        // load expects exactly this shape.
        ListTag shipList = new ListTag();
        for (UUID shipId : shipIds) {
            CompoundTag st = new CompoundTag();
            st.m_128362_("ShipId", shipId);
            shipList.add(st);
        }
        tag.m_128365_("Ships", shipList);
        return tag;
    }

    public static FleetData load(CompoundTag tag) {
        FleetData fleet = new FleetData(tag.m_128342_("Id"));
        fleet.name = tag.m_128461_("Name");
        fleet.ownerTeamId = tag.m_128342_("OwnerTeamId");
        fleet.commanderId = tag.m_128342_("CommanderId");
        // FlagshipId is written only when set, so an absent key loads as null.
        fleet.flagshipId = tag.m_128403_("FlagshipId") ? tag.m_128342_("FlagshipId") : null;
        for (Tag t : tag.m_128437_("Ships", 10)) {
            CompoundTag ct = (CompoundTag) t;
            fleet.shipIds.add(ct.m_128342_("ShipId"));
        }
        return fleet;
    }
}
