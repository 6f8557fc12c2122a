// Stand-in for Forge 1.20.1, written for this project from the mod's calls.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Network messages arriving on a side. */
public class NetworkEvent {
    private NetworkEvent() { }

    /** What a message handler knows about the message it handles. */
    public static class Context {
        private static final Logger LOGGER = LogManager.getLogger();

        @Nullable
        private final ServerPlayer sender;
        private boolean packetHandled;

        /** The sender is the player who sent a message to the server; null for a message to the client. */
        public Context(@Nullable ServerPlayer sender) {
            this.sender = sender;
        }

        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /**
         * Runs the work on the side's main thread: here that is this thread, at once. As on the game's main
         * thread, a failure is logged and does not reach the caller.
         */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            try {
                work.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.fatal("Error executing task on {}", sender != null ? "Server" : "Client", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
