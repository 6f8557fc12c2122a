package com.lorvanex.ships.mixin;

import com.lorvanex.ships.prefab.DeckPhysics;
import com.google.common.collect.Iterators;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockCollisions;
import net.minecraft.world.level.CollisionGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Block collisions for entities on ship decks: the level's block collision
 * shapes followed by the deck shapes from {@link DeckPhysics}.
 *
 * The method is declared under both its unmapped name
 * {@code getBlockCollisions} and its SRG name {@code m_186434_}.
 */
@Mixin(value = Level.class, remap = false)
public abstract class ShipDeckCollisionMixin {

    /**
     * Both declarations delegate to one helper, so the deck shapes are added under either name.
     */
    public Iterable<VoxelShape> getBlockCollisions(Entity subject, AABB query) {
        return crafttaleships$collisions(subject, query);
    }

    // SRG name of CollisionGetter#getBlockCollisions.
    public Iterable<VoxelShape> m_186434_(Entity subject, AABB query) {
        return crafttaleships$collisions(subject, query);
    }

    @Unique
    private Iterable<VoxelShape> crafttaleships$collisions(Entity subject, AABB query) {
        // Deck shapes are computed once per call, before iteration. Every iterator from the
        // returned Iterable reuses this list.
        List<VoxelShape> decks = DeckPhysics.append(subject, query, List.of());
        // Block shapes come first, then deck shapes. A new BlockCollisions is built for each
        // iterator() call, so the Iterable can be walked more than once.
        return () -> Iterators.concat(
                new BlockCollisions((CollisionGetter) (Object) this, subject, query, false, (pos, shape) -> shape),
                decks.iterator());
    }
}
