// Stand-in for Mine Mine no Mi (1.20.1): a devil fruit, an item carrying the abilities it grants. Written for this project.
package xyz.pixelatedw.mineminenomi.items;

import java.util.List;

import net.minecraft.world.item.Item;

import xyz.pixelatedw.mineminenomi.api.abilities.AbilityCore;

public class AkumaNoMiItem extends Item {
    private final List<AbilityCore<?>> abilities;

    public AkumaNoMiItem(List<AbilityCore<?>> abilities) {
        super(new Item.Properties());
        this.abilities = List.copyOf(abilities);
    }

    public List<AbilityCore<?>> getAbilities() {
        return abilities;
    }
}
