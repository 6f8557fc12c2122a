// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of indexed messages. Sending encodes the message into bytes (its index as the first byte); delivery
 * decodes a copy of those bytes and hands the new message to its handler. Client and server are one process: a
 * message to the server is handled at once with the client's server player as sender; a message to a player is
 * handled on the client when that player is the client's player (other players have no client here).
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> networkProtocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.networkProtocolVersion = networkProtocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index " + index + " out of range 0..255");
        if (byIndex.containsKey(index))
            throw new IllegalArgumentException("Message index " + index + " is already used on channel " + name);
        if (byClass.containsKey(messageType))
            throw new IllegalArgumentException("Message " + messageType.getName() + " is already registered on " + name);
        MessageType<M> type = new MessageType<>(index, encoder, decoder, messageConsumer);
        byIndex.put(index, type);
        byClass.put(messageType, type);
    }

    /** Whether the other side has this channel at a version both sides accept. */
    public boolean isRemotePresent(Connection connection) {
        if (connection == null || NetworkRegistry.stubChannel(name) == null) return false;
        String version = networkProtocolVersion.get();
        return clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
    }

    public <M> void sendToServer(M message) {
        ByteBuf bytes = encode(message);
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) throw new IllegalStateException("Not connected to a server: cannot send " + message);
        deliver(bytes, player.stubServerPlayer());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ByteBuf bytes = encode(message);
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        for (ServerPlayer player : target.stubPlayers()) {
            if (client != null && client.stubServerPlayer() == player) deliver(bytes, null);
        }
    }

    private ByteBuf encode(Object message) {
        MessageType<?> type = byClass.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        ByteBuf bytes = Unpooled.buffer();
        bytes.writeByte(type.index);
        type.encode(message, new FriendlyByteBuf(bytes));
        return bytes;
    }

    private void deliver(ByteBuf bytes, @Nullable ServerPlayer sender) {
        ByteBuf received = bytes.copy();
        int index = received.readUnsignedByte();
        MessageType<?> type = byIndex.get(index);
        if (type == null) throw new IllegalStateException("Received a message of unknown index " + index + " on " + name);
        type.handle(new FriendlyByteBuf(received), new NetworkEvent.Context(sender));
    }

    private record MessageType<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        @SuppressWarnings("unchecked")
        void encode(Object message, FriendlyByteBuf buf) {
            encoder.accept((M) message, buf);
        }

        void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            M message = decoder.apply(buf);
            handler.accept(message, () -> context);
        }
    }
}
