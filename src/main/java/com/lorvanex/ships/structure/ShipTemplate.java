package com.lorvanex.ships.structure;

import com.lorvanex.ships.data.ShipData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;

import xyz.pixelatedw.mineminenomi.entities.vehicles.CannonEntity;

/**
 * Thin wrapper over Minecraft's vanilla {@link StructureTemplate} for save/place of hull
 * structures.
 */
public final class ShipTemplate
{
    private ShipTemplate() {}

    /**
     * Captures the region {@code (origin, size)} into a structure template, including entities,
     * returned as NBT.
     */
    public static CompoundTag capture(ServerLevel level, BlockPos origin, Vec3i size)
    {
        StructureTemplate template = new StructureTemplate();
        template.m_163802_(level, origin, size, true, null);
        return template.m_74618_(new CompoundTag());
    }

    /**
     * Captures the full bounding-box template, then post-processes it at the raw NBT level so
     * that every captured cell outside {@code keepWorldPositions}, and every air cell, is written
     * out as "minecraft:structure_void".
     */
    public static CompoundTag captureEnclosed(ServerLevel level, BlockPos origin, Vec3i size,
                                              Set<BlockPos> keepWorldPositions)
    {
        CompoundTag full = capture(level, origin, size);
        ListTag palette = full.m_128437_("palette", 10);

        int voidIndex = -1;
        // An existing structure_void entry is reused only if it has no Properties; otherwise a new
        // one is appended. Appending at the end keeps every existing state index valid.
        for (int i = 0; i < palette.size(); i++)
        {
            CompoundTag entry = palette.m_128728_(i);
            if (entry.m_128461_("Name").equals("minecraft:structure_void") && !entry.m_128441_("Properties"))
            {
                voidIndex = i;
                break;
            }
        }
        if (voidIndex == -1)
        {
            CompoundTag voidTag = new CompoundTag();
            voidTag.m_128359_("Name", "minecraft:structure_void");
            palette.add(voidTag);
            voidIndex = palette.size() - 1;
        }
        full.m_128365_("palette", palette);

        ListTag blocks = full.m_128437_("blocks", 10);
        ListTag rebuilt = new ListTag();
        for (Tag tag : blocks)
        {
            CompoundTag block = (CompoundTag) tag;
            ListTag posTag = block.m_128437_("pos", 3);
            // Template positions are relative to origin, so adding them back gives world
            // coordinates comparable with keepWorldPositions. Example: origin (100, 60, -20) with
            // pos [2, 1, 3] gives (102, 61, -17).
            BlockPos worldPos = origin.m_7918_(posTag.m_128763_(0), posTag.m_128763_(1), posTag.m_128763_(2));

            CompoundTag state = palette.m_128728_(block.m_128451_("state"));
            boolean isAir = state.m_128461_("Name").equals("minecraft:air");

            // Air cells are voided even when listed in keepWorldPositions, such as air kept inside
            // a hull column.
            if (keepWorldPositions.contains(worldPos) && !isAir)
            {
                rebuilt.add(block);
            }
            else
            {
                // The replacement carries only pos and state, so any other data stored with a
                // dropped cell is discarded. The cell itself stays in the list, pointing at
                // structure_void.
                CompoundTag replacement = new CompoundTag();
                replacement.m_128365_("pos", posTag.m_6426_());
                replacement.m_128405_("state", voidIndex);
                rebuilt.add(replacement);
            }
        }
        full.m_128365_("blocks", rebuilt);
        return full;
    }

    /**
     * Places a previously captured template at {@code origin}, rotated by {@code rotation}.
     */
    public static boolean paste(ServerLevel level, CompoundTag structureNbt, BlockPos origin, Rotation rotation)
    {
        StructureTemplate template = loadTemplate(level, structureNbt);

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74377_(Mirror.NONE)
                .m_74392_(false);

        return template.m_230328_(level, origin, BlockPos.f_121853_, settings, level.m_213780_(), 3);
    }

    /**
     * Returns the size of a captured template after applying {@code rotation}.
     */
    public static Vec3i rotatedSize(ServerLevel level, CompoundTag structureNbt, Rotation rotation)
    {
        return loadTemplate(level, structureNbt).m_163808_(rotation);
    }

    /**
     * Finds the rotation that turns {@code from} into {@code to}; {@link Rotation#NONE} if none does.
     */
    public static Rotation rotationToFace(Direction from, Direction to)
    {
        // Rotation.values() starts with NONE, so equal directions return NONE. A NONE result
        // therefore means either no turn is needed or none was found.
        for (Rotation rotation : Rotation.values())
        {
            if (rotation.m_55954_(from) == to) return rotation;
        }
        return Rotation.NONE;
    }

    public static BlockPos transformRelative(BlockPos relativePos, Rotation rotation)
    {
        return StructureTemplate.m_74593_(relativePos, Mirror.NONE, rotation, BlockPos.f_121853_);
    }

    /**
     * Computes the placement origin so that the rotated template's minimum corner lands at
     * {@code desiredMinCorner}.
     */
    public static BlockPos computeOriginForMinCorner(Vec3i size, Rotation rotation, BlockPos desiredMinCorner)
    {
        // Only two opposite corners are transformed. A quarter-turn about the vertical axis maps
        // the box onto a box, and the smaller coordinates of the two images give its min corner.
        // If the far corner lands at x = -4 while the zero corner stays at 0, the origin moves +4
        // in x.
        BlockPos corner1 = transformRelative(BlockPos.f_121853_, rotation);
        BlockPos corner2 = transformRelative(new BlockPos(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1), rotation);
        int minX = Math.min(corner1.m_123341_(), corner2.m_123341_());
        int minY = Math.min(corner1.m_123342_(), corner2.m_123342_());
        int minZ = Math.min(corner1.m_123343_(), corner2.m_123343_());
        return desiredMinCorner.m_7918_(-minX, -minY, -minZ);
    }

    /**
     * If no block carries this tag, nothing matches and stripLootrContainers removes nothing.
     */
    private static final TagKey<Block> LOOTR_CONTAINERS_TAG = TagKey.m_203882_(
            Registries.f_256747_, new ResourceLocation("lootr", "containers"));

    /**
     * Removes every block tagged {@code lootr:containers} in {@code keepWorldPositions} from the
     * world, and from the set that will go into the template. Returns how many were removed.
     */
    public static int stripLootrContainers(ServerLevel level, Set<BlockPos> keepWorldPositions)
    {
        int count = 0;
        List<BlockPos> stripped = new ArrayList<>();

        // Matches are gathered first and removed afterwards, because removing from a standard set
        // during its own iteration fails. keepWorldPositions must also be mutable.
        for (BlockPos pos : keepWorldPositions)
        {
            BlockState state = level.m_8055_(pos);
            if (state.m_204336_(LOOTR_CONTAINERS_TAG))
            {
                stripped.add(pos);
                count++;
            }
        }

        for (BlockPos pos : stripped)
        {
            keepWorldPositions.remove(pos);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 1 | 2 | 32);
        }

        return count;
    }

    /**
     * Removes every block whose block entity is a {@link Container} in {@code keepWorldPositions}
     * from the world, and from the set that will go into the template. Returns how many were removed.
     */
    public static int stripContainerBlocks(ServerLevel level, Set<BlockPos> keepWorldPositions)
    {
        int count = 0;
        List<BlockPos> stripped = new ArrayList<>();

        // Removed positions leave keepWorldPositions. If tagged containers are also Containers,
        // whichever strip method runs first counts them.
        for (BlockPos pos : keepWorldPositions)
        {
            if (level.m_7702_(pos) instanceof Container)
            {
                stripped.add(pos);
                count++;
            }
        }

        for (BlockPos pos : stripped)
        {
            keepWorldPositions.remove(pos);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 1 | 2 | 32);
        }

        return count;
    }

    /**
     * Removes every {@code ItemFrame} inside the inclusive block box {@code min}..{@code max}.
     * Returns how many were removed.
     */
    public static int stripItemFrames(ServerLevel level, BlockPos min, BlockPos max)
    {
        // Block coordinates mark a cell's lower corner, so the upper bound is max + 1 to cover the
        // last cell whole. Example: min = max = (0, 0, 0) gives a box from 0 to 1.
        AABB box = new AABB(
                min.m_123341_(), min.m_123342_(), min.m_123343_(),
                max.m_123341_() + 1, max.m_123342_() + 1, max.m_123343_() + 1);

        List<ItemFrame> frames = level.m_45976_(ItemFrame.class, box);
        for (ItemFrame frame : frames)
        {
            frame.m_6074_();
        }

        return frames.size();
    }

    /**
     * Removes every {@code CannonEntity} inside the inclusive block box {@code min}..{@code max},
     * dropping its picked-result item where it stood. Returns how many were removed.
     */
    public static int stripCannons(ServerLevel level, BlockPos min, BlockPos max)
    {
        // This is the same inclusive box as in stripItemFrames.
        AABB box = new AABB(
                min.m_123341_(), min.m_123342_(), min.m_123343_(),
                max.m_123341_() + 1, max.m_123342_() + 1, max.m_123343_() + 1);

        List<CannonEntity> cannons = level.m_45976_(CannonEntity.class, box);
        for (CannonEntity cannon : cannons)
        {
            ItemStack drop = cannon.getPickedResult(null);
            if (!drop.m_41619_())
            {
                level.m_7967_(new ItemEntity(level, cannon.m_20185_(), cannon.m_20186_(), cannon.m_20189_(), drop));
            }
            cannon.m_146870_();
        }

        return cannons.size();
    }

    /**
     * Replaces every block in the rotated bounding box starting at {@code origin} with air.
     */
    public static void deleteFootprint(ServerLevel level, BlockPos origin, Vec3i size, Rotation rotation)
    {
        // origin is treated as the box's minimum corner, so the cleared box spans origin to origin
        // + rotated size - 1. Example: size (5, 3, 2) turned CLOCKWISE_90 becomes (2, 3, 5),
        // giving origin to origin + (1, 2, 4).
        Vec3i rotatedSize = rotateFootprint(size, rotation);
        BlockPos opposite = origin.m_7918_(rotatedSize.m_123341_() - 1, rotatedSize.m_123342_() - 1, rotatedSize.m_123343_() - 1);

        BlockPos.m_121940_(origin, opposite).forEach(pos ->
        {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 1 | 2 | 32);
        });
    }

    /**
     * Removes a placed ship's blocks: its rotated box with minimum corner {@code minCorner}.
     */
    public static void clearShip(ServerLevel level, ShipData ship, BlockPos minCorner, Rotation rotation)
    {
        deleteFootprint(level, minCorner, ship.size, rotation);
    }

    /**
     * Places a ship's captured structure at the placement {@code origin}, rotated by {@code rotation}.
     */
    public static boolean placeShip(ServerLevel level, ShipData ship, BlockPos origin, Rotation rotation)
    {
        return paste(level, ship.structureNbt, origin, rotation);
    }

    public static Vec3i rotateFootprint(Vec3i size, Rotation rotation)
    {
        return switch (rotation)
        {
            // Quarter turns swap the X and Z extents. NONE and CLOCKWISE_180 keep the size, and Y
            // never changes.
            case CLOCKWISE_90, COUNTERCLOCKWISE_90 -> new Vec3i(size.m_123343_(), size.m_123342_(), size.m_123341_());
            default -> size;
        };
    }

    /**
     * A single hull block from a captured structure: template-relative position (not rotated)
     * and block state.
     */
    public record HullBlockInfo(BlockPos relativePos, BlockState state) {}

    public static List<HullBlockInfo> listBlocks(CompoundTag structureNbt, HolderGetter<Block> blockGetter)
    {
        List<HullBlockInfo> result = new ArrayList<>();
        ListTag palette = structureNbt.m_128437_("palette", 10);
        ListTag blocks = structureNbt.m_128437_("blocks", 10);

        for (Tag tag : blocks)
        {
            CompoundTag block = (CompoundTag) tag;
            CompoundTag stateTag = palette.m_128728_(block.m_128451_("state"));

            String name = stateTag.m_128461_("Name");
            // Skipping both void and air means cells voided by captureEnclosed never appear in
            // this list.
            if (name.equals("minecraft:structure_void") || name.equals("minecraft:air")) continue;

            ListTag posTag = block.m_128437_("pos", 3);
            BlockPos pos = new BlockPos(posTag.m_128763_(0), posTag.m_128763_(1), posTag.m_128763_(2));
            BlockState state = NbtUtils.m_247651_(blockGetter, stateTag);
            result.add(new HullBlockInfo(pos, state));
        }

        return result;
    }

    private static StructureTemplate loadTemplate(ServerLevel level, CompoundTag structureNbt)
    {
        StructureTemplate template = new StructureTemplate();
        // Block states are resolved against this level's block registry.
        template.m_246595_(level.m_9598_().m_255025_(Registries.f_256747_), structureNbt);
        return template;
    }
}
