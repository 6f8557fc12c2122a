/*
 * Turns a flag tag into a 64x64 texture id, and an equal tag gets the same id back. BANNER flags
 * start from a base dye and stamp up to 16 pattern masks on it; other styles copy a shipped flag
 * image, and one style is recoloured. New textures go into an access-ordered cache capped at 128,
 * and the least recently used entry is released when it overflows.
 */
package com.lorvanex.ships.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPattern;

/** Builds 64x64 flag textures from flag data and keeps the most recently used ones registered. */
public final class ShipFlagTextures {
    /**
     * Access order makes get move a hit to the tail, so the head is the least recently used entry.
     */
    private static final Map<CompoundTag, ResourceLocation> CACHE = new LinkedHashMap<>(16, .75f, true);
    private static int sequence;

    public static ResourceLocation get(CompoundTag flag) {
        CompoundTag key = flag.m_6426_();
        ResourceLocation old = CACHE.get(key); if (old != null) return old;
        NativeImage image = new NativeImage(64, 64, true);
        String style = flag.m_128461_("Style");
        if (style.equals("BANNER")) {
            fill(image, color(DyeColor.m_41053_(flag.m_128451_("Base"))));
            ListTag patterns = flag.m_128437_("Patterns", 10);
            for (int i = 0; i < Math.min(16, patterns.size()); i++) {
                CompoundTag pattern = patterns.m_128728_(i);
                Holder<BannerPattern> holder = BannerPattern.m_222700_(pattern.m_128461_("Pattern"));
                // An unknown pattern name skips that pattern, not the whole flag.
                if (holder == null || holder.m_203543_().isEmpty()) continue;
                ResourceLocation patternId = BannerPattern.m_222697_(holder.m_203543_().get(), true);
                // A missing or unreadable mask lands in the empty catch, which drops only that
                // pattern.
                try (var stream = Minecraft.m_91087_().m_91098_().m_215595_(new ResourceLocation(patternId.m_135827_(), "textures/" + patternId.m_135815_() + ".png"));
                     NativeImage mask = NativeImage.m_85058_(stream)) {
                    int dye = color(DyeColor.m_41053_(pattern.m_128451_("Color")));
                    for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) {
                        // Samples the mask's 20x40 area from (1,1), clamped to the mask's size:
                        // x=63 reads column 1+1260/64=20, and y=63 reads row 40. Alpha above 100
                        // paints the dye.
                        int sx = Math.min(mask.m_84982_() - 1, 1 + x * 20 / 64), sy = Math.min(mask.m_85084_() - 1, 1 + y * 40 / 64);
                        if (mask.m_84985_(sx, sy) >>> 24 > 100) image.m_84988_(x, y, dye);
                    }
                } catch (Exception ignored) { }
            }
        } else {
            // Every other style, REVOLUTIONARIES included, reads strawflag.
            String name = style.equals("MARINES") ? "marineflag" : style.equals("NEUTRAL") ? "compassflag" : "strawflag";
            // If the image fails to load or read, the catch fills the whole flag with 0xFFDAC5A0.
            try (var stream = Minecraft.m_91087_().m_91098_().m_215595_(new ResourceLocation("crafttaleships", "textures/shipyard/" + name + ".png"));
                 NativeImage base = NativeImage.m_85058_(stream)) {
                for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) {
                    int px = base.m_84985_(x, y);
                    // Pixels whose low byte exceeds 170 and whose second byte exceeds 150 become
                    // 0xFF4440B0.
                    if (style.equals("REVOLUTIONARIES")) {
                        int b = px & 255;
                        int g = px >>> 8 & 255;
                        if (b > 170 && g > 150) px = 0xFF4440B0;
                    }
                    image.m_84988_(x, y, px);
                }
            } catch (Exception ignored) { fill(image, 0xFFDAC5A0); }
        }
        // The counter keeps texture names unique, even when an evicted tag is rebuilt.
        ResourceLocation id = Minecraft.m_91087_().m_91097_().m_118490_("lorvanex_shipflag_" + (sequence++), new DynamicTexture(image));
        CACHE.put(key, id);
        // Going one over 128 releases the head's texture before its entry is removed.
        if (CACHE.size() > 128) {
            var iterator = CACHE.entrySet().iterator();
            var eldest = iterator.next();
            Minecraft.m_91087_().m_91097_().m_118513_(eldest.getValue());
            iterator.remove();
        }
        return id;
    }
    /**
     * Puts the first component in the low byte, with full alpha: (1, .5, 0) gives 0xFF007FFF.
     */
    private static int color(DyeColor dye) { float[] c = dye.m_41068_(); return 0xFF000000 | (int) (c[2] * 255) << 16 | (int) (c[1] * 255) << 8 | (int) (c[0] * 255); }
    private static void fill(NativeImage image, int color) { for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) image.m_84988_(x, y, color); }
    /**
     * Releases every cached texture; ShipyardClient calls this on logout.
     */
    public static void clear() {
        TextureManager manager = Minecraft.m_91087_().m_91097_();
        for (ResourceLocation id : CACHE.values()) manager.m_118513_(id);
        CACHE.clear();
    }
    private ShipFlagTextures() { }
}
