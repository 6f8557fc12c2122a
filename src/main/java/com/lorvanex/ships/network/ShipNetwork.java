/*
 * Sets up one Forge SimpleChannel named crafttaleships:main and gives each ship packet type a
 * numeric id in the order register() lists it. Both the client and server version checks accept a
 * peer only if it reports the same protocol string. Each packet type supplies its own encode,
 * decode and handle methods.
 */
package com.lorvanex.ships.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * LorvaNex Ships network channel: one plain Forge {@link SimpleChannel}.
 */
public final class ShipNetwork
{
    /**
     * Both acceptance checks compare against this string, so a peer that reports any other value
     * is refused the channel.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("crafttaleships", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version));

    /**
     * This counter is shared by every registerMessage call and is never reset.
     */
    private static int nextId = 0;

    private ShipNetwork() {}

    /**
     * Ids follow call order: ShipyardOpenPacket gets 0 and ShipInputPacket gets 8. Moving or
     * inserting a line shifts the id of every later packet, so both sides must run this same list.
     */
    public static void register()
    {
        // Each call reads nextId and then increments it, so this first packet takes 0 and leaves
        // the counter at 1 for the next.
        CHANNEL.registerMessage(nextId++, ShipyardOpenPacket.class,
                ShipyardOpenPacket::encode, ShipyardOpenPacket::decode, ShipyardOpenPacket::handle);
        CHANNEL.registerMessage(nextId++, ShipyardViewPacket.class,
                ShipyardViewPacket::encode, ShipyardViewPacket::decode, ShipyardViewPacket::handle);
        CHANNEL.registerMessage(nextId++, ShipyardActionPacket.class,
                ShipyardActionPacket::encode, ShipyardActionPacket::decode, ShipyardActionPacket::handle);
        CHANNEL.registerMessage(nextId++, ShipEditorViewPacket.class,
                ShipEditorViewPacket::encode, ShipEditorViewPacket::decode, ShipEditorViewPacket::handle);
        CHANNEL.registerMessage(nextId++, ShipEditorActionPacket.class,
                ShipEditorActionPacket::encode, ShipEditorActionPacket::decode, ShipEditorActionPacket::handle);
        CHANNEL.registerMessage(nextId++, ShipModelClickPacket.class,
                ShipModelClickPacket::encode, ShipModelClickPacket::decode, ShipModelClickPacket::handle);
        CHANNEL.registerMessage(nextId++, ShipVersionPacket.class,
                ShipVersionPacket::encode, ShipVersionPacket::decode, ShipVersionPacket::handle);
        CHANNEL.registerMessage(nextId++, ShipAbilityPacket.class,
                ShipAbilityPacket::encode, ShipAbilityPacket::decode, ShipAbilityPacket::handle);
        CHANNEL.registerMessage(nextId++, ShipInputPacket.class,
                ShipInputPacket::encode, ShipInputPacket::decode, ShipInputPacket::handle);
    }
}
