/*
 * Draws a prefab ship as shaded, tinted boxes built from its design. m_7392_ centres the design on
 * its helm and rotates it, calls renderDesign, and adds two flame jets while burstTicks is
 * positive. renderDesign draws the parts in batches by material, then swings each door about its
 * hinge; callers can also use it to draw a design directly in ship-local space. Material groups
 * are built once per design and kept in a weak map, and texture locations are cached per material
 * name. cuboid, face and vertex write each box as six four-vertex faces, each with a fixed shade.
 */
package com.lorvanex.ships.client;

import com.lorvanex.ships.prefab.PrefabShipEntity;
import com.lorvanex.ships.prefab.ShipDesign;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

public final class PrefabShipRenderer extends EntityRenderer<PrefabShipEntity> {
    /**
     * Shared by every renderer instance and filled lazily by texture, so each material name builds
     * its location once.
     */
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();
    /**
     * tint indexes this with floorMod, so any paint value picks an entry: paint 7 gives index 1
     * and paint -1 gives index 5.
     */
    private static final int[] PAINT = {
            0xFFFFFF, 0x79B9B1, 0xB65C47, 0x547B9C, 0xC6AE6D, 0x9A84B9
    };

    public PrefabShipRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 3.0F;
    }

    @Override public ResourceLocation m_5478_(PrefabShipEntity ship) {
        return texture("teak");
    }

    private static ResourceLocation texture(String material) {
        return TEXTURES.computeIfAbsent(material, m -> new ResourceLocation("crafttaleships",
                "textures/shipyard/" + m + ".png"));
    }

    @Override public void m_7392_(PrefabShipEntity ship, float yaw, float pt, PoseStack pose,
                                 MultiBufferSource buffers, int blockLight) {
        pose.m_85836_();
        // The rotation is pushed before the helm offset, so the design is first shifted to put its
        // helm at the entity origin and then turned by the negated m_146908_ about that point.
        pose.m_252781_(Axis.f_252436_.m_252977_(-ship.m_146908_()));
        var h = ship.design().helm;
        pose.m_85837_(-h.f_82479_, -h.f_82480_, -h.f_82481_);
        renderDesign(ship.design(), ship.paint(), ship.doorAnimation, pose, buffers, blockLight,
                ship.flagRecipe());
        // flame swings between 2.8 and 4.2, so the outer box's far end ranges from z -18.3 to
        // -19.7, while the inner core always spans -16.5 to -15.4; both jets sit at x ±1.2.
        if (ship.burstTicks() > 0) {
            double flame = 3.5 + Math.sin((ship.f_19797_ + pt) * 1.8) * 0.7;
            for (int side : new int[]{-1, 1}) {
                double x = side * 1.2;
                var jet = buffers.m_6299_(RenderType.m_110473_(texture("jet")));
                // Flickering outer flame around a fixed inner core.
                cuboid(pose, jet, new AABB(x - 0.32, 1.15, -15.5 - flame, x + 0.32, 1.75, -15.4),
                        0xF000F0, 0xFFFFFF);
                cuboid(pose, jet, new AABB(x - 0.15, 1.30, -16.5, x + 0.15, 1.60, -15.4),
                        0xF000F0, 0xFFFFFF);
            }
        }
        // This pairs with the m_85836_ call at the top, so super.m_7392_ gets the stack in the
        // state it was passed in.
        pose.m_85849_();
        super.m_7392_(ship, yaw, pt, pose, buffers, blockLight);
    }

    /** Renders a design in ship-local space without a custom flag. */
    public static void renderDesign(ShipDesign design, int paint, float[] doors, PoseStack pose,
                                    MultiBufferSource buffers, int light) {
        renderDesign(design, paint, doors, pose, buffers, light, new CompoundTag());
    }

    public static void renderDesign(ShipDesign design, int paint, float[] doors, PoseStack pose,
                                    MultiBufferSource buffers, int light, CompoundTag flagRecipe) {
        for (var group : groups(design)) {
            // Glass uses the m_110473_ render type and every other material uses m_110458_. The
            // three flag materials switch to ShipFlagTextures.get(flagRecipe) only when m_128456_
            // on the recipe is false.
            var type = group.material().equals("glass")
                    ? RenderType.m_110473_(texture(group.material()))
                    : RenderType.m_110458_((group.material().equals("strawflag")
                    || group.material().equals("marineflag") || group.material().equals("editorflag"))
                    && !flagRecipe.m_128456_() ? ShipFlagTextures.get(flagRecipe) : texture(group.material()));
            // Each group fetches its buffer once, and all of that material's parts go into it.
            var out = buffers.m_6299_(type);
            for (var part : group.parts()) cuboid(pose, out, part.box(), light, tint(part.tint(), paint));
        }
        for (int i = 0; i < design.doors.size(); i++) {
            var door = design.doors.get(i);
            // A null or short doors array leaves any door without an entry closed at 0.
            float open = doors != null && i < doors.length ? doors[i] : 0F;
            pose.m_85836_();
            // Translating to the hinge, rotating, then translating back makes the door pivot on
            // its hinge. With direction 1 and open 0.5 it turns -45 degrees.
            pose.m_85837_(door.hinge().f_82479_, door.hinge().f_82480_, door.hinge().f_82481_);
            pose.m_252781_(Axis.f_252436_.m_252977_(-door.direction() * 90 * open));
            pose.m_85837_(-door.hinge().f_82479_, -door.hinge().f_82480_, -door.hinge().f_82481_);
            var out = buffers.m_6299_(RenderType.m_110458_(texture(door.material())));
            cuboid(pose, out, door.box(), light, tint(door.tint(), paint));
            // The gold handle sits near the door box's max x, 1.0 to 1.15 above its base, and
            // spans its depth plus 0.05. It is drawn in the rotated pose, so it swings with the
            // door.
            cuboid(pose, buffers.m_6299_(RenderType.m_110458_(texture("gold"))),
                    new AABB(door.box().f_82291_ - 0.20, door.box().f_82289_ + 1.0, door.box().f_82290_ - 0.05,
                            door.box().f_82291_ - 0.08, door.box().f_82289_ + 1.15, door.box().f_82293_ + 0.05),
                    light, 0xFFFFFF);
            pose.m_85849_();
        }
    }

    private record MeshGroup(String material, List<ShipDesign.Part> parts) {}

    /**
     * Weak keys let a cached mesh list go once its design is unreachable. Changes to a design's
     * parts after its first render are not picked up while the entry stays cached.
     */
    private static final Map<ShipDesign, List<MeshGroup>> MESHES = new WeakHashMap<>();

    private static int tint(String tint, int paint) {
        // "rgb:ff8800" parses to 0xFF8800. Text that is not hex, such as "rgb:zz", falls through
        // to the checks below and gives white.
        if (tint.startsWith("rgb:")) try {
            return Integer.parseInt(tint.substring(4), 16);
        } catch (NumberFormatException ignored) {
        }
        return tint.equals("trim") ? PAINT[Math.floorMod(paint, PAINT.length)] : 0xFFFFFF;
    }

    private static List<MeshGroup> groups(ShipDesign design) {
        // Parts are grouped in first-seen material order. Both the parts lists and the result are
        // copied into immutable lists.
        return MESHES.computeIfAbsent(design, key -> {
            var grouped = new LinkedHashMap<String, List<ShipDesign.Part>>();
            for (var part : key.parts) {
                grouped.computeIfAbsent(part.material(), ignored -> new ArrayList<>()).add(part);
            }
            var result = new ArrayList<MeshGroup>();
            grouped.forEach((material, parts) -> result.add(new MeshGroup(material, List.copyOf(parts))));
            // false sorts before true, so glass groups go last. The sort is stable, so the other
            // groups keep their order.
            result.sort(Comparator.comparing(group -> group.material().equals("glass")));
            return List.copyOf(result);
        });
    }

    /**
     * Each face gets its own normal and a fixed shade between 0.65 (bottom) and 1.0 (top), so the
     * sides of a box stay distinguishable without lighting.
     */
    private static void cuboid(PoseStack pose, VertexConsumer out, AABB b, int light, int color) {
        float x0 = (float) b.f_82288_, x1 = (float) b.f_82291_, y0 = (float) b.f_82289_, y1 = (float) b.f_82292_;
        float z0 = (float) b.f_82290_, z1 = (float) b.f_82293_;
        face(pose, out, light, color, .65F, 0, -1, 0, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        face(pose, out, light, color, 1.0F, 0, 1, 0, x0, y1, z1, x1, y1, z1, x1, y1, z0, x0, y1, z0);
        face(pose, out, light, color, .84F, 0, 0, -1, x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0);
        face(pose, out, light, color, .92F, 0, 0, 1, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        face(pose, out, light, color, .78F, -1, 0, 0, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        face(pose, out, light, color, .90F, 1, 0, 0, x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1);
    }

    private static void face(PoseStack pose, VertexConsumer out, int light, int color,
                             float shade, float nx, float ny, float nz,
                             float x0, float y0, float z0, float x1, float y1, float z1,
                             float x2, float y2, float z2, float x3, float y3, float z3) {
        // Each channel is scaled by shade and truncated. For white at shade .65, 255 × .65 =
        // 165.75, giving 165 per channel.
        int r = (int) (((color >> 16) & 255) * shade);
        int g = (int) (((color >> 8) & 255) * shade);
        int b = (int) ((color & 255) * shade);
        var poseView = pose.m_85850_();
        // The corners take UVs (0,1), (1,1), (1,0), (0,0) in the order given, so the whole texture
        // is stretched over every face whatever its size.
        vertex(poseView, out, light, r, g, b, nx, ny, nz, x0, y0, z0, 0, 1);
        vertex(poseView, out, light, r, g, b, nx, ny, nz, x1, y1, z1, 1, 1);
        vertex(poseView, out, light, r, g, b, nx, ny, nz, x2, y2, z2, 1, 0);
        vertex(poseView, out, light, r, g, b, nx, ny, nz, x3, y3, z3, 0, 0);
    }

    private static void vertex(com.mojang.blaze3d.vertex.PoseStack.Pose pose, VertexConsumer out,
                               int light, int r, int g, int b, float nx, float ny, float nz,
                               float x, float y, float z, float u, float v) {
        // Every vertex uses full alpha 255 and the OverlayTexture.f_118083_ overlay. The light
        // value is passed through unchanged.
        out.m_252986_(pose.m_252922_(), x, y, z).m_6122_(r, g, b, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(light)
                .m_252939_(pose.m_252943_(), nx, ny, nz).m_5752_();
    }
}
