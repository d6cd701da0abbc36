/*
 * Registers a Forge network channel with seven message types and provides static helpers that wrap
 * a payload in one of them and send it. Tile sync, faceless flag, broadcast snapshot, panel data
 * and event messages go from server to client, and their handlers pass the decoded fields to
 * DalneLix.proxy. Panel action and request messages go from client to server, and their handlers
 * queue the work on the sending player's world. Each message writes its fields in toBytes and
 * reads them back in the same order in fromBytes. init must run first: until it does, CHANNEL is
 * null and every send helper returns without sending.
 */
package com.dalnelix.net;

import com.dalnelix.DalneLix;
import com.dalnelix.entity.EntityDetectorVan;
import com.dalnelix.panel.Panels;

import io.netty.buffer.ByteBuf;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.server.management.PlayerChunkMap;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.ByteBufUtils;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.relauncher.Side;

public final class PacketHandler {
	private PacketHandler() {
	}

	/**
	 * Shared by every send helper and assigned only by init, so it stays null until init has run.
	 */
	public static SimpleNetworkWrapper CHANNEL;

	public static void init() {
		CHANNEL = NetworkRegistry.INSTANCE.newSimpleChannel("dalnelix");
		// Discriminators 0 to 6 must be registered in the same order on both client and server.
		// The Side argument is the side that receives the message and runs the handler.
		CHANNEL.registerMessage(MsgTileSync.Handler.class, MsgTileSync.class, 0, Side.CLIENT);
		CHANNEL.registerMessage(MsgFaceless.Handler.class, MsgFaceless.class, 1, Side.CLIENT);
		CHANNEL.registerMessage(MsgBroadcasts.Handler.class, MsgBroadcasts.class, 2, Side.CLIENT);
		CHANNEL.registerMessage(MsgPanelData.Handler.class, MsgPanelData.class, 3, Side.CLIENT);
		CHANNEL.registerMessage(MsgPanelAction.Handler.class, MsgPanelAction.class, 4, Side.SERVER);
		CHANNEL.registerMessage(MsgEvent.Handler.class, MsgEvent.class, 5, Side.CLIENT);
		CHANNEL.registerMessage(MsgRequest.Handler.class, MsgRequest.class, 6, Side.SERVER);
	}

	/** Fire-and-forget signal to one client. */
	public static void sendEvent(EntityPlayerMP to, String type, NBTTagCompound data) {
		if (CHANNEL != null && to != null) {
			// A null payload is replaced with an empty compound, so the client handler, which
			// drops events whose data is null, still delivers the event.
			CHANNEL.sendTo(new MsgEvent(type, data == null ? new NBTTagCompound() : data), to);
		}
	}

	/** Client -> server request keyed by sub-channel ("van": control the ridden detector van). */
	public static void sendRequest(String type, NBTTagCompound data) {
		if (CHANNEL != null) CHANNEL.sendToServer(new MsgRequest(type, data == null ? new NBTTagCompound() : data));
	}

	/** Broadcast snapshot to every player in a dimension. */
	public static void sendBroadcasts(int dim, NBTTagCompound tag) {
		// Unlike the panel and event helpers, this passes a null tag through unchanged, and the
		// client handler then ignores it.
		if (CHANNEL != null) CHANNEL.sendToDimension(new MsgBroadcasts(tag), dim);
	}

	/** Send a broadcast snapshot to one player only. */
	public static void sendBroadcastsTo(NBTTagCompound tag, EntityPlayerMP to) {
		if (CHANNEL != null) CHANNEL.sendTo(new MsgBroadcasts(tag), to);
	}

	public static void sendTileSync(TileEntity te, NBTTagCompound tag, double range) { sendTileSync(te, tag, range, false); }

	/** Sends a tile-entity sync update to every player whose chunk map is watching the block's chunk.
	 *  {@code range} is not used. */
	public static void sendTileSync(TileEntity te, NBTTagCompound tag, double range, boolean delta) {
		// Returns when the tile's world is not a WorldServer, so calls made from the client side
		// send nothing.
		if (CHANNEL == null || !(te.func_145831_w() instanceof WorldServer)) return;
		WorldServer world = (WorldServer) te.func_145831_w();
		BlockPos pos = te.func_174877_v();
		// The arithmetic shift by 4 floors block coordinates to chunk coordinates. For example, x
		// = 35 gives 2 and x = -17 gives -2, so negative positions land in the correct chunk.
		int cx = pos.func_177958_n() >> 4, cz = pos.func_177952_p() >> 4;
		PlayerChunkMap map = world.func_184164_w();
		// The message is created lazily, only once the first watching player is found, and the
		// same instance is then sent to every later recipient.
		MsgTileSync msg = null;
		for (EntityPlayer player : world.field_73010_i) {
			// The PlayerChunkMap check func_72694_a decides who receives the update, so range
			// plays no part in choosing recipients.
			if (player instanceof EntityPlayerMP && map.func_72694_a((EntityPlayerMP) player, cx, cz)) {
				if (msg == null) msg = new MsgTileSync(pos, tag, delta);
				CHANNEL.sendTo(msg, (EntityPlayerMP) player);
			}
		}
	}

	/** Panel data pushed to one player; {@code open} marks the panel being opened. */
	public static void sendPanelData(EntityPlayerMP to, BlockPos pos, NBTTagCompound data, boolean open) {
		if (CHANNEL != null && to != null) {
			CHANNEL.sendTo(new MsgPanelData(pos, data == null ? new NBTTagCompound() : data, open), to);
		}
	}

	/** Ask the server to run an action on a panel. */
	public static void sendPanelAction(BlockPos pos, String action, NBTTagCompound args) {
		if (CHANNEL != null) {
			CHANNEL.sendToServer(new MsgPanelAction(pos, action, args == null ? new NBTTagCompound() : args));
		}
	}

	/** One entity's faceless flag, sent to players within 128 blocks. */
	public static void sendFaceless(Entity e, boolean faceless) {
		// Sends nothing when the entity's world has field_72995_K set.
		if (CHANNEL != null && !e.field_70170_p.field_72995_K) {
			CHANNEL.sendToAllAround(new MsgFaceless(e.func_145782_y(), faceless),
					new NetworkRegistry.TargetPoint(e.field_70170_p.field_73011_w.getDimension(), e.field_70165_t, e.field_70163_u, e.field_70161_v, 128));
		}
	}

	/** One entity's faceless flag for one player. */
	public static void sendFacelessTo(Entity e, boolean faceless, EntityPlayerMP to) {
		// Unlike sendFaceless, this does not check the world flag and does not check whether to is
		// null.
		if (CHANNEL != null) CHANNEL.sendTo(new MsgFaceless(e.func_145782_y(), faceless), to);
	}

	/** Server->client: a tile-entity tag pushed to that te's current watchers. */
	public static class MsgTileSync implements IMessage {
		BlockPos pos;
		NBTTagCompound tag;
		boolean delta;

		public MsgTileSync() {
		}

		MsgTileSync(BlockPos pos, NBTTagCompound tag, boolean delta) {
			this.pos = pos;
			this.tag = tag;
			this.delta = delta;
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			// Must mirror toBytes exactly: a packed long position, then the delta flag, then the
			// tag. Reading in a different order would corrupt every field after the first.
			pos = BlockPos.func_177969_a(buf.readLong());
			delta = buf.readBoolean();
			tag = ByteBufUtils.readTag(buf);
		}

		@Override
		public void toBytes(ByteBuf buf) {
			// The position travels as a single long produced by func_177986_g and is rebuilt with
			// func_177969_a on the receiving side.
			buf.writeLong(pos.func_177986_g());
			buf.writeBoolean(delta);
			ByteBufUtils.writeTag(buf, tag);
		}

		public static class Handler implements IMessageHandler<MsgTileSync, IMessage> {
			@Override
			public IMessage onMessage(MsgTileSync message, MessageContext ctx) {
				// A null tag is dropped here, so the proxy never sees one.
				if (message.tag != null)
					DalneLix.proxy.handleTileSync(message.pos, message.tag, message.delta);
				return null;
			}
		}
	}

	/** Server->client: one entity's faceless flag. */
	public static class MsgFaceless implements IMessage {
		int entityId;
		boolean faceless;

		public MsgFaceless() {
		}

		MsgFaceless(int entityId, boolean faceless) {
			this.entityId = entityId;
			this.faceless = faceless;
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			entityId = buf.readInt();
			faceless = buf.readBoolean();
		}

		@Override
		public void toBytes(ByteBuf buf) {
			buf.writeInt(entityId);
			buf.writeBoolean(faceless);
		}

		public static class Handler implements IMessageHandler<MsgFaceless, IMessage> {
			@Override
			public IMessage onMessage(MsgFaceless message, MessageContext ctx) {
				// Both fields are primitives, so nothing can be null and the flag is always
				// forwarded.
				DalneLix.proxy.handleFaceless(message.entityId, message.faceless);
				return null;
			}
		}
	}

	/** Server->client: broadcast snapshot. */
	public static class MsgBroadcasts implements IMessage {
		NBTTagCompound tag;

		public MsgBroadcasts() {
		}

		MsgBroadcasts(NBTTagCompound tag) {
			this.tag = tag;
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			tag = ByteBufUtils.readTag(buf);
		}

		@Override
		public void toBytes(ByteBuf buf) {
			ByteBufUtils.writeTag(buf, tag);
		}

		public static class Handler implements IMessageHandler<MsgBroadcasts, IMessage> {
			@Override
			public IMessage onMessage(MsgBroadcasts message, MessageContext ctx) {
				if (message.tag != null) DalneLix.proxy.handleBroadcasts(message.tag);
				return null;
			}
		}
	}

	/** Server->client: data for the panel at a position. */
	public static class MsgPanelData implements IMessage {
		BlockPos pos;
		NBTTagCompound data;
		/** true when the panel is being opened. */
		boolean open;

		public MsgPanelData() {
		}

		MsgPanelData(BlockPos pos, NBTTagCompound data, boolean open) {
			this.pos = pos;
			this.data = data;
			this.open = open;
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			// Uses the same layout as MsgTileSync, with the open flag in place of delta.
			pos = BlockPos.func_177969_a(buf.readLong());
			open = buf.readBoolean();
			data = ByteBufUtils.readTag(buf);
		}

		@Override
		public void toBytes(ByteBuf buf) {
			buf.writeLong(pos.func_177986_g());
			buf.writeBoolean(open);
			ByteBufUtils.writeTag(buf, data);
		}

		public static class Handler implements IMessageHandler<MsgPanelData, IMessage> {
			@Override
			public IMessage onMessage(MsgPanelData message, MessageContext ctx) {
				if (message.data != null)
					DalneLix.proxy.handlePanelData(message.pos, message.data, message.open);
				return null;
			}
		}
	}

	/** Client->server: an interaction on a panel. */
	public static class MsgPanelAction implements IMessage {
		BlockPos pos;
		String action;
		NBTTagCompound args;

		public MsgPanelAction() {
		}

		MsgPanelAction(BlockPos pos, String action, NBTTagCompound args) {
			this.pos = pos;
			this.action = action;
			this.args = args;
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			pos = BlockPos.func_177969_a(buf.readLong());
			action = ByteBufUtils.readUTF8String(buf);
			args = ByteBufUtils.readTag(buf);
		}

		@Override
		public void toBytes(ByteBuf buf) {
			buf.writeLong(pos.func_177986_g());
			// The action name is cut to its first 64 chars before it is written. A 70-char action
			// therefore arrives at the server as its first 64 chars, and Panels.action sees only
			// that prefix.
			ByteBufUtils.writeUTF8String(buf, action.length() > 64 ? action.substring(0, 64) : action);
			ByteBufUtils.writeTag(buf, args);
		}

		public static class Handler implements IMessageHandler<MsgPanelAction, IMessage> {
			@Override
			public IMessage onMessage(MsgPanelAction message, MessageContext ctx) {
				// The acting player is taken from the server connection, not from the packet, so a
				// client cannot name another player.
				EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
				if (player == null || message.action == null) return null;
				// Forge runs onMessage on the network thread, so the panel action is wrapped in a
				// lambda and handed to func_152344_a of the player's world instead of running
				// inline.
				player.func_71121_q().func_152344_a(() ->
						Panels.action(player, message.pos, message.action, message.args));
				return null;
			}
		}
	}

	/** Server->client: a named event for one player. */
	public static class MsgEvent implements IMessage {
		String type;
		NBTTagCompound data;

		public MsgEvent() {
		}

		MsgEvent(String type, NBTTagCompound data) {
			this.type = type;
			this.data = data;
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			type = ByteBufUtils.readUTF8String(buf);
			data = ByteBufUtils.readTag(buf);
		}

		@Override
		public void toBytes(ByteBuf buf) {
			// The type is written without any length cap, unlike the names in the two
			// client-to-server messages.
			ByteBufUtils.writeUTF8String(buf, type);
			ByteBufUtils.writeTag(buf, data);
		}

		public static class Handler implements IMessageHandler<MsgEvent, IMessage> {
			@Override
			public IMessage onMessage(MsgEvent message, MessageContext ctx) {
				if (message.type != null && message.data != null)
					DalneLix.proxy.handleEvent(message.type, message.data);
				return null;
			}
		}
	}

	/** Client->server: a sub-channel action ("van": control the ridden detector van). */
	public static class MsgRequest implements IMessage {
		String type;
		NBTTagCompound data;

		public MsgRequest() {
		}

		MsgRequest(String type, NBTTagCompound data) {
			this.type = type;
			this.data = data;
		}

		@Override
		public void fromBytes(ByteBuf buf) {
			type = ByteBufUtils.readUTF8String(buf);
			data = ByteBufUtils.readTag(buf);
		}

		@Override
		public void toBytes(ByteBuf buf) {
			// Request types longer than 32 chars are cut to their first 32 before writing, so a
			// long type can no longer match "van" on the server.
			ByteBufUtils.writeUTF8String(buf, type.length() > 32 ? type.substring(0, 32) : type);
			ByteBufUtils.writeTag(buf, data);
		}

		public static class Handler implements IMessageHandler<MsgRequest, IMessage> {
			@Override
			public IMessage onMessage(MsgRequest message, MessageContext ctx) {
				EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
				if (player == null || message.type == null) return null;
				// A missing payload becomes an empty compound, so the lookup of key "a" inside the
				// lambda always runs against a real compound.
				NBTTagCompound data = message.data == null ? new NBTTagCompound() : message.data;
				player.func_71121_q().func_152344_a(() -> {
					// Only the "van" type does anything, and only while the player's
					// func_184187_bx is an EntityDetectorVan. Any other type, or a player not in a
					// van, is silently ignored. The rider's string under "a" is passed to that
					// van's control method.
					if ("van".equals(message.type) && player.func_184187_bx() instanceof EntityDetectorVan)
						((EntityDetectorVan) player.func_184187_bx()).control(player, data.func_74779_i("a"));
				});
				return null;
			}
		}
	}
}
