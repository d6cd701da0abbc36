// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.common.FMLCommonHandler;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.relauncher.Side;

/**
 * One process holds the server and the integrated client: each message is written to a ByteBuf,
 * read back into a fresh instance and handed to the handler registered for the receiving side.
 */
public class SimpleNetworkWrapper {
    private final String name;
    private final Map<Class<?>, Integer> discriminators = new HashMap<>();
    private final Map<Integer, Registration> byDiscriminator = new HashMap<>();

    private record Registration(Class<? extends IMessage> type, IMessageHandler<IMessage, ? extends IMessage> handler, Side side) {
    }

    /** Messages sent to a player whose client has not started yet, as the connection would hold them. */
    private record Pending(SimpleNetworkWrapper channel, ByteBuf data, UUID player) {
    }

    private static final List<Pending> PENDING = new ArrayList<>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<? super REQ, ? extends REPLY>> handler, Class<REQ> type, int discriminator, Side side) {
        try {
            Constructor<?> c = handler.getDeclaredConstructor();
            c.setAccessible(true);
            byDiscriminator.put(discriminator, new Registration(type, (IMessageHandler<IMessage, ? extends IMessage>) c.newInstance(), side));
            discriminators.put(type, discriminator);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the handler " + handler.getName(), e);
        }
    }

    public void sendTo(IMessage message, EntityPlayerMP player) {
        if (player == null) return;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null || mc.server != FMLCommonHandler.instance().getMinecraftServerInstance()) {
            PENDING.add(new Pending(this, encode(message), player.func_110124_au()));
        } else if (isClientPlayer(player)) {
            receive(encode(message), Side.CLIENT, null);
        }
    }

    /** Host side: the client of this player has started; what was sent to the player before arrives now. */
    public static void clientStarted(EntityPlayerMP player) {
        List<Pending> held = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Pending p : held) {
            if (p.player().equals(player.func_110124_au())) p.channel().receive(p.data(), Side.CLIENT, null);
        }
    }

    public void sendToAll(IMessage message) {
        for (EntityPlayerMP p : serverPlayers()) sendTo(message, p);
    }

    public void sendToAllAround(IMessage message, NetworkRegistry.TargetPoint point) {
        for (EntityPlayerMP p : serverPlayers()) {
            if (p.field_71093_bK != point.dimension) continue;
            double dx = point.x - p.field_70165_t, dy = point.y - p.field_70163_u, dz = point.z - p.field_70161_v;
            if (dx * dx + dy * dy + dz * dz < point.range * point.range) sendTo(message, p);
        }
    }

    public void sendToDimension(IMessage message, int dimension) {
        for (EntityPlayerMP p : serverPlayers()) {
            if (p.field_71093_bK == dimension) sendTo(message, p);
        }
    }

    public void sendToServer(IMessage message) {
        for (EntityPlayerMP p : serverPlayers()) {
            if (isClientPlayer(p)) {
                // Delivery happens only when the integrated client's player is on this server.
                // Otherwise the message is silently dropped, where Forge always sends it to the
                // connected server.
                receive(encode(message), Side.SERVER, p);
                return;
            }
        }
    }

    private ByteBuf encode(IMessage message) {
        Integer id = discriminators.get(message.getClass());
        if (id == null) throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        ByteBuf buf = Unpooled.buffer();
        buf.writeByte(id);
        message.toBytes(buf);
        return buf;
    }

    /** Decodes a fresh instance on the receiving side, runs its handler and sends back a reply. */
    private void receive(ByteBuf buf, Side to, EntityPlayerMP sender) {
        Registration r = byDiscriminator.get((int) buf.readByte());
        if (r.side() != to) throw new IllegalStateException("Message " + r.type().getName() + " has no handler on the " + to + " side of " + name);
        IMessage received;
        try {
            Constructor<? extends IMessage> c = r.type().getDeclaredConstructor();
            c.setAccessible(true);
            received = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create the message " + r.type().getName(), e);
        }
        received.fromBytes(buf);
        buf.release();

        // The handler runs on the sending thread before the send call returns. Forge runs message
        // handlers on its network thread instead.
        IMessage reply = r.handler().onMessage(received, new MessageContext(to, sender == null ? null : sender.field_71135_a));
        if (reply != null) {
            if (to == Side.CLIENT) sendToServer(reply);
            else sendTo(reply, sender);
        }
    }

    private static List<EntityPlayerMP> serverPlayers() {
        MinecraftServer server = FMLCommonHandler.instance().getMinecraftServerInstance();
        return server == null ? List.of() : new ArrayList<>(server.func_184103_al().func_181057_v());
    }

    /** The integrated client plays as its server player (the same profile, so the same UUID). */
    private static boolean isClientPlayer(EntityPlayerMP player) {
        Minecraft mc = Minecraft.func_71410_x();
        return mc != null && mc.serverPlayer != null && mc.serverPlayer.func_110124_au().equals(player.func_110124_au());
    }
}
