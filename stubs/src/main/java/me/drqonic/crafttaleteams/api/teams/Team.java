// Stand-in for Craft Tale Teams (1.20.1): a team with its members and their roles, and its relations to other teams.
// Written for this project.
package me.drqonic.crafttaleteams.api.teams;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import me.drqonic.crafttaleteams.data.world.TeamsWorldData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

public class Team {
    private static final int COMPOUND = 10;

    private final UUID uuid;
    private final String name;
    private final Map<UUID, Member> members = new LinkedHashMap<>();
    private final Map<UUID, RelationType> relations = new HashMap<>();

    public Team(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    /** The members in the order they joined. */
    public Collection<Member> getMembers() {
        return Collections.unmodifiableCollection(members.values());
    }

    @Nullable
    public Member getMember(UUID player) {
        return members.get(player);
    }

    /** True for the team's moderators and its owner. */
    public boolean isModerator(UUID player) {
        Member member = members.get(player);
        return member != null && member.getRole() != Member.Role.MEMBER;
    }

    /**
     * Adds the player: the first member becomes the OWNER, later ones MEMBERs. A player belongs to one team at a
     * time, so the player first leaves any other team. Adding a present member changes nothing.
     */
    public Member addMember(Player player) {
        UUID id = player.m_20148_();
        Member member = members.get(id);
        if (member == null) {
            TeamsWorldData data = TeamsWorldData.get();
            Team previous = data == null ? null : data.getTeamWithMember(id);
            if (previous != null && previous != this) previous.removeMember(id);
            member = new Member(id, members.isEmpty() ? Member.Role.OWNER : Member.Role.MEMBER);
            members.put(id, member);
            changed();
        }
        return member;
    }

    /** Stand-in extra: the player leaves the team. False when the player was not a member. */
    public boolean removeMember(UUID player) {
        boolean removed = members.remove(player) != null;
        if (removed) changed();
        return removed;
    }

    /**
     * Stand-in extra: gives a member a role. A team has one OWNER, so making a member the OWNER makes the previous
     * owner a MODERATOR. False when the player is not a member.
     */
    public boolean setRole(UUID player, Member.Role role) {
        Member member = members.get(player);
        if (member == null) return false;
        if (role == Member.Role.OWNER) {
            for (Member other : members.values()) {
                if (other != member && other.getRole() == Member.Role.OWNER) other.setRole(Member.Role.MODERATOR);
            }
        }
        member.setRole(role);
        changed();
        return true;
    }

    /** NEUTRAL unless this team has set another relation towards {@code other}. */
    public RelationType getRelationshipWith(Team other) {
        return relations.getOrDefault(other.getUUID(), RelationType.NEUTRAL);
    }

    /** Stand-in extra: this team's relation towards {@code other}; an alliance needs both teams to declare it. */
    public void setRelation(Team other, RelationType relation) {
        relations.put(other.getUUID(), relation);
        changed();
    }

    private static void changed() {
        TeamsWorldData data = TeamsWorldData.get();
        if (data != null) data.m_77762_();
    }

    /** Stand-in plumbing: the team as saved with the world. */
    public CompoundTag stubSave() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("Id", uuid);
        tag.m_128359_("Name", name);
        ListTag memberList = new ListTag();
        for (Member m : members.values()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", m.getUUID());
            entry.m_128359_("Role", m.getRole().name());
            memberList.add(entry);
        }
        tag.m_128365_("Members", memberList);
        ListTag relationList = new ListTag();
        relations.forEach((team, relation) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Team", team);
            entry.m_128359_("Relation", relation.name());
            relationList.add(entry);
        });
        tag.m_128365_("Relations", relationList);
        return tag;
    }

    /** Stand-in plumbing: a saved team read back, its members restored as they were (no member is "added"). */
    public static Team stubLoad(CompoundTag tag) {
        Team team = new Team(tag.m_128342_("Id"), tag.m_128461_("Name"));
        for (Tag t : tag.m_128437_("Members", COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            UUID id = entry.m_128342_("Id");
            team.members.put(id, new Member(id, Member.Role.valueOf(entry.m_128461_("Role"))));
        }
        for (Tag t : tag.m_128437_("Relations", COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            team.relations.put(entry.m_128342_("Team"), RelationType.valueOf(entry.m_128461_("Relation")));
        }
        return team;
    }
}
