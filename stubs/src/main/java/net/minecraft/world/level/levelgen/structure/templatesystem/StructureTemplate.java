// Stand-in for Minecraft 1.20.1, written for this project from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A copy of a box of blocks (air included) and, optionally, the entities in it. Saved as
 * "size", "palette" (block states), "blocks" (pos + palette index) and "entities". A palette
 * entry named minecraft:structure_void marks cells that placing leaves alone.
 */
public class StructureTemplate {
    private static final String STRUCTURE_VOID = "minecraft:structure_void";

    private Vec3i size = new Vec3i(0, 0, 0);
    private final List<CompoundTag> palette = new ArrayList<>();
    private final List<BlockInfo> blocks = new ArrayList<>();
    private final List<EntityInfo> entities = new ArrayList<>();

    private record BlockInfo(BlockPos pos, int state) {
    }

    private record EntityInfo(Vec3 pos, CompoundTag nbt) {
    }

    /** Copies the box at {@code origin} of {@code size}, leaving out {@code toIgnore} if given. */
    public void m_163802_(Level level, BlockPos origin, Vec3i size, boolean withEntities, @Nullable Block toIgnore) {
        if (size.m_123341_() < 1 || size.m_123342_() < 1 || size.m_123343_() < 1) return;
        this.size = size;
        palette.clear();
        blocks.clear();
        entities.clear();
        Map<CompoundTag, Integer> indices = new LinkedHashMap<>();
        for (int x = 0; x < size.m_123341_(); x++) {
            for (int y = 0; y < size.m_123342_(); y++) {
                for (int z = 0; z < size.m_123343_(); z++) {
                    // Only block states are copied: block-entity data such as container contents
                    // is left out, unlike Minecraft, which saves it with each block.
                    BlockState state = level.m_8055_(origin.m_7918_(x, y, z));
                    if (toIgnore != null && state.m_60713_(toIgnore)) continue;
                    CompoundTag entry = NbtUtils.m_129202_(state);
                    Integer index = indices.get(entry);
                    if (index == null) {
                        index = palette.size();
                        indices.put(entry, index);
                        palette.add(entry);
                    }
                    blocks.add(new BlockInfo(new BlockPos(x, y, z), index));
                }
            }
        }
        if (!withEntities) return;
        AABB box = new AABB(origin.m_123341_(), origin.m_123342_(), origin.m_123343_(),
                origin.m_123341_() + size.m_123341_(), origin.m_123342_() + size.m_123342_(),
                origin.m_123343_() + size.m_123343_());
        for (Entity entity : level.m_6249_(null, box, e -> !(e instanceof Player))) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (id == null) continue;
            CompoundTag nbt = entity.m_20240_(new CompoundTag());
            nbt.m_128359_("id", id.toString());
            entities.add(new EntityInfo(entity.m_20182_().m_82492_(
                    origin.m_123341_(), origin.m_123342_(), origin.m_123343_()), nbt));
        }
    }

    public CompoundTag m_74618_(CompoundTag tag) {
        ListTag paletteTag = new ListTag();
        for (CompoundTag entry : palette) paletteTag.add(entry.m_6426_());
        ListTag blocksTag = new ListTag();
        for (BlockInfo block : blocks) {
            CompoundTag entry = new CompoundTag();
            entry.m_128365_("pos", NbtUtils.stubIntList(
                    block.pos.m_123341_(), block.pos.m_123342_(), block.pos.m_123343_()));
            entry.m_128405_("state", block.state);
            blocksTag.add(entry);
        }
        ListTag entitiesTag = new ListTag();
        for (EntityInfo entity : entities) {
            CompoundTag entry = new CompoundTag();
            // Entity offsets go under separate "x", "y" and "z" keys, unlike Minecraft, which
            // writes a "pos" list of doubles and a "blockPos" list, so the two formats differ
            // there.
            entry.m_128347_("x", entity.pos.f_82479_);
            entry.m_128347_("y", entity.pos.f_82480_);
            entry.m_128347_("z", entity.pos.f_82481_);
            entry.m_128365_("nbt", entity.nbt.m_6426_());
            entitiesTag.add(entry);
        }
        tag.m_128365_("size", NbtUtils.stubIntList(size.m_123341_(), size.m_123342_(), size.m_123343_()));
        tag.m_128365_("palette", paletteTag);
        tag.m_128365_("blocks", blocksTag);
        tag.m_128365_("entities", entitiesTag);
        tag.m_128405_("DataVersion", 3465);
        return tag;
    }

    public void m_246595_(HolderGetter<Block> blockGetter, CompoundTag tag) {
        palette.clear();
        blocks.clear();
        entities.clear();
        ListTag sizeTag = tag.m_128437_("size", 3);
        size = sizeTag.size() == 3
                ? new Vec3i(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2))
                : new Vec3i(0, 0, 0);
        ListTag paletteTag = tag.m_128437_("palette", 10);
        for (int i = 0; i < paletteTag.size(); i++) palette.add(paletteTag.m_128728_(i));
        ListTag blocksTag = tag.m_128437_("blocks", 10);
        for (int i = 0; i < blocksTag.size(); i++) {
            CompoundTag entry = blocksTag.m_128728_(i);
            ListTag pos = entry.m_128437_("pos", 3);
            blocks.add(new BlockInfo(new BlockPos(pos.m_128763_(0), pos.m_128763_(1), pos.m_128763_(2)),
                    entry.m_128451_("state")));
        }
        ListTag entitiesTag = tag.m_128437_("entities", 10);
        for (int i = 0; i < entitiesTag.size(); i++) {
            CompoundTag entry = entitiesTag.m_128728_(i);
            entities.add(new EntityInfo(new Vec3(entry.m_128459_("x"), entry.m_128459_("y"), entry.m_128459_("z")),
                    entry.m_128469_("nbt")));
        }
    }

    /**
     * Places the blocks (and, unless ignored, copies of the entities) at {@code origin}, turned
     * about {@code pivot}. False when there is nothing to place.
     */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos origin, BlockPos pivot, StructurePlaceSettings settings,
                             RandomSource random, int flags) {
        // Returns false whenever no blocks are stored, even with stored entities, whereas
        // Minecraft still places those entities unless the settings ignore them.
        if (blocks.isEmpty()) return false;
        for (BlockInfo block : blocks) {
            if (block.state < 0 || block.state >= palette.size()) continue;
            CompoundTag entry = palette.get(block.state);
            if (STRUCTURE_VOID.equals(entry.m_128461_("Name"))) continue;
            // Only the rotation is applied to the state; Minecraft mirrors it first, so mirrored
            // stairs or doors keep their unmirrored facing here.
            BlockState state = NbtUtils.m_247651_(null, entry).m_60717_(settings.rotation);
            BlockPos at = m_74593_(block.pos, settings.mirror, settings.rotation, pivot).m_121955_(origin);
            // Each block is set as stored, while Minecraft also runs the settings' processors and
            // can limit placement to their bounding box.
            level.m_7731_(at, state, flags);
        }
        if (!settings.ignoreEntities) {
            for (EntityInfo info : entities) {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(info.nbt.m_128461_("id")));
                Entity entity = type == null ? null : type.m_20615_(level.m_6018_());
                if (entity == null) continue;
                CompoundTag nbt = info.nbt.m_6426_();
                nbt.m_128473_("UUID");
                entity.m_20258_(nbt);
                Vec3 at = transform(info.pos, settings.mirror, settings.rotation, pivot)
                        .m_82520_(origin.m_123341_(), origin.m_123342_(), origin.m_123343_());
                // Yaw gains 90 degrees per rotation ordinal and ignores the mirror, which
                // Minecraft also applies to the yaw.
                entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_,
                        entity.m_146908_() + 90.0F * settings.rotation.ordinal(), entity.m_146909_());
                // Adds only this entity; Minecraft adds it together with its passengers.
                level.m_7967_(entity);
            }
        }
        return true;
    }

    /** The size after turning: a quarter turn swaps x and z. */
    public Vec3i m_163808_(Rotation rotation) {
        return rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90
                ? new Vec3i(size.m_123343_(), size.m_123342_(), size.m_123341_())
                : size;
    }

    /**
     * Where a cell goes when mirrored and then turned about the pivot cell. A clockwise quarter
     * turn takes an offset (dx, dz) from the pivot to (-dz, dx): north becomes east.
     */
    public static BlockPos m_74593_(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        if (mirror == Mirror.LEFT_RIGHT) z = -z;
        if (mirror == Mirror.FRONT_BACK) x = -x;
        int dx = x - pivot.m_123341_();
        int dz = z - pivot.m_123343_();
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(pivot.m_123341_() - dz, y, pivot.m_123343_() + dx);
            case CLOCKWISE_180 -> new BlockPos(pivot.m_123341_() - dx, y, pivot.m_123343_() - dz);
            case COUNTERCLOCKWISE_90 -> new BlockPos(pivot.m_123341_() + dz, y, pivot.m_123343_() - dx);
            default -> mirror == Mirror.NONE ? pos : new BlockPos(x, y, z);
        };
    }

    /** The same for a point; cells turn about the centre of the pivot cell. */
    private static Vec3 transform(Vec3 pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        double x = pos.f_82479_;
        double z = pos.f_82481_;
        if (mirror == Mirror.LEFT_RIGHT) z = 1.0 - z;
        if (mirror == Mirror.FRONT_BACK) x = 1.0 - x;
        double cx = pivot.m_123341_() + 0.5;
        double cz = pivot.m_123343_() + 0.5;
        double dx = x - cx;
        double dz = z - cz;
        return switch (rotation) {
            case CLOCKWISE_90 -> new Vec3(cx - dz, pos.f_82480_, cz + dx);
            case CLOCKWISE_180 -> new Vec3(cx - dx, pos.f_82480_, cz - dz);
            case COUNTERCLOCKWISE_90 -> new Vec3(cx + dz, pos.f_82480_, cz - dx);
            default -> new Vec3(x, pos.f_82480_, z);
        };
    }
}
