// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.event.entity.player;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Cancelable;
import net.minecraftforge.fml.common.eventhandler.Event;

/** A player's right-click with a hand; canceled, the game's own handling is skipped. */
public class PlayerInteractEvent extends PlayerEvent {
    private final EnumHand hand;
    private EnumActionResult cancellationResult = EnumActionResult.PASS;

    protected PlayerInteractEvent(EntityPlayer player, EnumHand hand) {
        super(player);
        this.hand = hand;
    }

    public ItemStack getItemStack() {
        return getEntityPlayer().func_184586_b(hand);
    }

    public World getWorld() {
        return getEntityPlayer().field_70170_p;
    }

    public EnumActionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(EnumActionResult result) {
        cancellationResult = result;
    }

    /** Right-click on an entity, before its processInitialInteract. */
    @Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(EntityPlayer player, EnumHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }

    /** Right-click on a block, before the held item's onItemUseFirst and the block's onBlockActivated. */
    @Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        private final BlockPos pos;
        private Event.Result useBlock = Event.Result.DEFAULT;

        public RightClickBlock(EntityPlayer player, EnumHand hand, BlockPos pos, EnumFacing face, Vec3d hitVec) {
            super(player, hand);
            this.pos = pos;
        }

        public BlockPos getPos() {
            return pos;
        }

        /** ALLOW: the block is used even while sneaking with an item in hand; DENY: it is not used. */
        public Event.Result getUseBlock() {
            return useBlock;
        }

        public void setUseBlock(Event.Result useBlock) {
            this.useBlock = useBlock;
        }
    }

    /** Right-click with an item in the air, before its onItemRightClick. */
    @Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(EntityPlayer player, EnumHand hand) {
            super(player, hand);
        }
    }
}
