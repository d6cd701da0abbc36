// Stand-in for Minecraft 1.12.2 + Forge (host): the player's actions, written from the mod's calls; not the real code.
package standin;

import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResult;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.IShapedRecipe;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * What a player does, in the order the game does it. Each action takes the server player
 * (crafting, which only reads the grid, none).
 * Right-clicks happen first on the client (the client player, brought up to date with the
 * server player, in the client world) and then on the server, as the game sends the click on;
 * the client's answer decides whether the next hand is tried, as the game's client does. Without
 * a client, or for a player that is not the client's, only the server side runs. The client's
 * own block placement (a prediction the server corrects) is left out: its world follows the
 * server's.
 */
public final class Actions
{
    private Actions()
    {
    }

    /**
     * Places the main-hand ItemBlock against {@code face} of the block at {@code pos} (into
     * {@code pos} itself when that block is replaceable), through ItemBlock.onItemUse.
     */
    public static EnumActionResult place(EntityPlayer player, BlockPos pos, EnumFacing face)
    {
        ItemStack stack = player.func_184586_b(EnumHand.MAIN_HAND);
        if (stack.func_190926_b())
        {
            return EnumActionResult.PASS;
        }
        Vec3d hit = hitOn(face);
        return stack.func_77973_b().func_180614_a(player, player.field_70170_p, pos, EnumHand.MAIN_HAND, face,
                (float) hit.field_72450_a, (float) hit.field_72448_b, (float) hit.field_72449_c);
    }

    /**
     * Right-clicks the block at {@code pos} on {@code face}: for the main hand, then the off hand,
     * PlayerInteractEvent.RightClickBlock, the held item's onItemUseFirst, the block's
     * onBlockActivated (skipped while sneaking with something in either hand unless the event's
     * useBlock is ALLOW, and always when it is DENY), the item's
     * onItemUse; when that hand's click on the block did not succeed and it holds something, the
     * item is used in the air (onItemRightClick), as the game does. Gives the server's result.
     */
    public static EnumActionResult useOnBlock(EntityPlayer player, BlockPos pos, EnumFacing face)
    {
        return handsInTurn(player, (p, client, hand) -> rightClickBlock(p, pos, face, hand, client));
    }

    /**
     * Right-clicks in the air with {@code hand}: PlayerInteractEvent.RightClickItem, then (unless
     * the item is cooling down) onItemRightClick, whose returned stack goes into the hand. An item
     * that starts being used (setActiveHand, for items with a use duration) stays in use until
     * {@link #holdUse} lets go.
     */
    public static EnumActionResult useItem(EntityPlayer player, EnumHand hand)
    {
        return bothSides(player, (p, client) -> rightClickItem(p, hand))[1];
    }

    /**
     * Keeps the use button down for {@code ticks} ticks: the item in use gets onUsingTick each
     * tick (its use ends by itself when its duration runs out), then, if still in use, the button
     * is let go: onPlayerStoppedUsing.
     */
    public static void holdUse(EntityPlayer player, int ticks)
    {
        EntityPlayer client = clientOf(player, false);
        for (int i = 0; i < ticks; i++)
        {
            if (client != null)
            {
                client.func_184608_ct();
            }
            player.func_184608_ct();
        }
        if (client != null && client.func_184587_cr())
        {
            client.func_184597_cx();
        }
        if (player.func_184587_cr())
        {
            player.func_184597_cx();
        }
    }

    /**
     * Right-clicks an entity: for the main hand, then the off hand, PlayerInteractEvent.EntityInteract
     * (canceled: its cancellation result), then the entity's processInitialInteract; when that
     * hand did not succeed and it holds something, the item is used in the air, as the game does.
     */
    public static EnumActionResult interact(EntityPlayer player, Entity target)
    {
        return handsInTurn(player, (p, client, hand) -> {
            // the client acts on its own copy of the entity; one it only mirrors from the server it leaves alone
            Entity t = client ? p.field_70170_p.func_73045_a(target.func_145782_y()) : target;
            return t == null || t.field_70170_p != p.field_70170_p ? null : interactWith(p, t, hand);
        });
    }

    /** Hits an entity on the server: attackEntityFrom with the player's damage source (a bare-hand 1 damage). */
    public static boolean attack(EntityPlayer player, Entity target)
    {
        return target.func_70097_a(DamageSource.func_76365_a(player), 1.0F);
    }

    /**
     * Breaks the block at {@code pos} on the server: BlockEvent.BreakEvent (canceled: nothing
     * happens), the block's onBlockHarvested, the block set to air (the world calls its
     * breakBlock before its tile goes), then, unless creative, harvestBlock with the tile and the
     * held stack, which spawns the drops as items. True when the block was removed.
     */
    public static boolean breakBlock(EntityPlayer player, BlockPos pos)
    {
        World world = player.field_70170_p;
        IBlockState state = world.func_180495_p(pos);
        if (world.func_175623_d(pos) || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world, pos, state, player)))
        {
            return false;
        }
        TileEntity te = world.func_175625_s(pos);
        state.func_177230_c().func_176208_a(world, pos, state, player);
        if (!world.func_175698_g(pos))
        {
            return false;
        }
        if (!player.func_184812_l_())
        {
            ItemStack held = player.func_184614_ca();
            state.func_177230_c().func_180657_a(world, player, pos, state, te, held.func_190926_b() ? ItemStack.field_190927_a : held.func_77946_l());
        }
        return true;
    }

    /**
     * Crafts at a crafting table: {@code grid} is its nine slots row by row, an empty stack for an
     * empty slot. Gives a copy of the output of the first shaped recipe the grid matches (the
     * pattern anywhere in the grid, or mirrored), else an empty stack; the grid is left as it was.
     */
    public static ItemStack craft(ItemStack... grid)
    {
        for (IRecipe r : ForgeRegistries.RECIPES)
        {
            if (r instanceof IShapedRecipe && (matches((IShapedRecipe) r, grid, false) || matches((IShapedRecipe) r, grid, true)))
            {
                return r.func_77571_b().func_77946_l();
            }
        }
        return ItemStack.field_190927_a;
    }

    /**
     * Clicks Respawn on the death screen (a dead player only): the server takes the player out of
     * its world and brings it back living, at full health, at the spawn of the overworld (of its
     * own dimension when that lets players respawn there), then posts PlayerRespawnEvent. The host
     * keeps its one player object, so that player comes back. True when it respawned.
     */
    public static boolean respawn(EntityPlayerMP player)
    {
        if (player.func_110143_aJ() > 0.0F)
        {
            return false;
        }
        WorldServer from = player.func_71121_q();
        int dim = from.field_73011_w.func_76567_e() ? player.field_71093_bK : 0;
        WorldServer to = player.field_71133_b.func_71218_a(dim);
        from.func_72973_f(player);
        player.revive();
        BlockPos spawn = to.func_175672_r(to.func_175694_M());
        player.field_71093_bK = dim;
        player.func_70012_b(spawn.func_177958_n() + 0.5, spawn.func_177956_o(), spawn.func_177952_p() + 0.5, 0.0F, 0.0F);
        to.func_72838_d(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return true;
    }

    // --- one side's handling ---------------------------------------------------------------

    private static EnumActionResult rightClickBlock(EntityPlayer player, BlockPos pos, EnumFacing face, EnumHand hand, boolean client)
    {
        World world = player.field_70170_p;
        Vec3d hit = hitOn(face);
        float hx = (float) hit.field_72450_a, hy = (float) hit.field_72448_b, hz = (float) hit.field_72449_c;
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, face,
                new Vec3d(pos.func_177958_n() + hx, pos.func_177956_o() + hy, pos.func_177952_p() + hz));
        if (MinecraftForge.EVENT_BUS.post(event))
        {
            return event.getCancellationResult();
        }
        ItemStack stack = player.func_184586_b(hand);
        if (!stack.func_190926_b())
        {
            EnumActionResult first = stack.func_77973_b().onItemUseFirst(player, world, pos, face, hx, hy, hz, hand);
            if (first != EnumActionResult.PASS)
            {
                return first;
            }
        }
        boolean handsEmpty = player.func_184614_ca().func_190926_b() && player.func_184592_cb().func_190926_b();
        if (event.getUseBlock() != Event.Result.DENY
                && (!player.func_70093_af() || handsEmpty || event.getUseBlock() == Event.Result.ALLOW))
        {
            IBlockState state = world.func_180495_p(pos);
            if (state.func_177230_c().func_180639_a(world, pos, state, player, hand, face, hx, hy, hz))
            {
                return EnumActionResult.SUCCESS;
            }
        }
        if (stack.func_190926_b() || player.func_184811_cZ().func_185141_a(stack.func_77973_b()))
        {
            return EnumActionResult.PASS;
        }
        if (client && stack.func_77973_b() instanceof ItemBlock)
        {
            return EnumActionResult.SUCCESS;
        }
        return stack.func_77973_b().func_180614_a(player, world, pos, hand, face, hx, hy, hz);
    }

    private static EnumActionResult rightClickItem(EntityPlayer player, EnumHand hand)
    {
        ItemStack stack = player.func_184586_b(hand);
        if (stack.func_190926_b())
        {
            return EnumActionResult.PASS;
        }
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        if (MinecraftForge.EVENT_BUS.post(event))
        {
            return event.getCancellationResult();
        }
        if (player.func_184811_cZ().func_185141_a(stack.func_77973_b()))
        {
            return EnumActionResult.PASS;
        }
        ActionResult<ItemStack> result = stack.func_77973_b().func_77659_a(player.field_70170_p, player, hand);
        ItemStack after = result.func_188398_b();
        if (after != stack || after.func_190926_b())
        {
            player.func_184611_a(hand, after.func_190926_b() ? ItemStack.field_190927_a : after);
        }
        return result.func_188397_a();
    }

    private static EnumActionResult interactWith(EntityPlayer player, Entity target, EnumHand hand)
    {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(player, hand, target);
        if (MinecraftForge.EVENT_BUS.post(event))
        {
            return event.getCancellationResult();
        }
        return target.func_184230_a(player, hand) ? EnumActionResult.SUCCESS : EnumActionResult.PASS;
    }

    /** Whether the pattern (mirrored, if asked) lies somewhere in the 3x3 grid with nothing else in it. */
    private static boolean matches(IShapedRecipe r, ItemStack[] grid, boolean mirrored)
    {
        int w = r.getRecipeWidth(), h = r.getRecipeHeight();
        for (int dx = 0; dx + w <= 3; dx++)
        {
            for (int dy = 0; dy + h <= 3; dy++)
            {
                boolean all = true;
                for (int i = 0; i < 9 && all; i++)
                {
                    int x = i % 3 - dx, y = i / 3 - dy;
                    all = (x < 0 || y < 0 || x >= w || y >= h ? Ingredient.field_193370_a
                            : r.func_192400_c().get(y * w + (mirrored ? w - 1 - x : x))).apply(grid[i]);
                }
                if (all)
                {
                    return true;
                }
            }
        }
        return false;
    }

    // --- sides -----------------------------------------------------------------------------

    private interface HandAction
    {
        @Nullable
        EnumActionResult apply(EntityPlayer player, boolean client, EnumHand hand);
    }

    /**
     * The main hand, then the off hand: the click, and when it did not succeed and the hand holds
     * something, the item used in the air; the first success ends it. Gives the server's result
     * of the step that ended it, else the server's first result other than PASS.
     */
    private static EnumActionResult handsInTurn(EntityPlayer player, HandAction click)
    {
        EnumActionResult seen = EnumActionResult.PASS;
        for (EnumHand hand : EnumHand.values())
        {
            EnumActionResult[] r = bothSides(player, (p, client) -> click.apply(p, client, hand));
            if (r[0] == EnumActionResult.SUCCESS)
            {
                return r[1];
            }
            seen = seen == EnumActionResult.PASS ? r[1] : seen;
            if (!player.func_184586_b(hand).func_190926_b())
            {
                EnumActionResult[] u = bothSides(player, (p, client) -> rightClickItem(p, hand));
                if (u[0] == EnumActionResult.SUCCESS)
                {
                    return u[1];
                }
                seen = seen == EnumActionResult.PASS ? u[1] : seen;
            }
        }
        return seen;
    }

    /**
     * Runs a click on the client (when there is one) then the server: {client-or-server result,
     * server result}. An action answering null on the client had nothing to act on there.
     */
    private static EnumActionResult[] bothSides(EntityPlayer player, BiFunction<EntityPlayer, Boolean, EnumActionResult> action)
    {
        EntityPlayer client = clientOf(player, true);
        EnumActionResult clientResult = client == null ? null : action.apply(client, true);
        EnumActionResult serverResult = action.apply(player, false);
        return new EnumActionResult[] {clientResult == null ? serverResult : clientResult, serverResult};
    }

    /** The client's player when {@code player} is the server player the client follows; it and its world brought up to date first if asked. */
    @Nullable
    private static EntityPlayer clientOf(EntityPlayer player, boolean sync)
    {
        Minecraft mc = Minecraft.func_71410_x();
        if (!(player instanceof EntityPlayerMP) || mc == null || mc.serverPlayer != player || mc.field_71439_g == null
                || mc.field_71441_e == null)
        {
            return null;
        }
        if (sync)
        {
            // what the server sent so far has arrived: the world's changes and the player's state
            mc.field_71441_e.follow();
            mc.field_71439_g.follow((EntityPlayerMP) player);
        }
        return mc.field_71439_g;
    }

    /** Where a click lands on a face: its centre, as offsets inside the block. */
    private static Vec3d hitOn(EnumFacing face)
    {
        return new Vec3d(0.5D + 0.5D * face.func_82601_c(), 0.5D + 0.5D * face.func_96559_d(), 0.5D + 0.5D * face.func_82599_e());
    }
}
