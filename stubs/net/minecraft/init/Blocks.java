// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.init;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.block.Block;
import net.minecraft.block.BlockChest;
import net.minecraft.block.BlockPane;
import net.minecraft.block.BlockStairs;
import net.minecraft.block.BlockStoneBrick;
import net.minecraft.block.BlockWallSign;
import net.minecraft.block.material.Material;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/** The vanilla blocks the mod uses, registered under their minecraft: names as this class loads. */
public class Blocks {
    private static final Map<String, Block> ALL = new LinkedHashMap<>();

    /**
     * Most entries are plain Block objects rather than the game's own block classes, which carry
     * behaviour such as grass spreading, liquids flowing or gravel falling.
     */
    public static final Block field_150350_a = add("air", new Block(Material.field_151579_a));
    public static final Block field_150348_b = add("stone", new Block(Material.field_151576_e).func_149711_c(1.5F));
    public static final Block field_150349_c = add("grass", new Block(Material.field_151577_b).func_149711_c(0.6F));
    public static final Block field_150346_d = add("dirt", new Block(Material.field_151578_c).func_149711_c(0.5F));
    public static final Block field_150347_e = add("cobblestone", new Block(Material.field_151576_e).func_149711_c(2.0F));
    public static final Block field_150344_f = add("planks", new Block(Material.field_151575_d).func_149711_c(2.0F));
    public static final Block field_150355_j = add("water", new Block(Material.field_151586_h).func_149711_c(100.0F));
    public static final Block field_150353_l = add("lava", new Block(Material.field_151587_i).func_149711_c(100.0F).func_149715_a(1.0F));
    public static final Block field_150356_k = add("flowing_lava", new Block(Material.field_151587_i).func_149711_c(100.0F).func_149715_a(1.0F));
    public static final Block field_150480_ab = add("fire", new Block(Material.field_151581_o).func_149715_a(1.0F));
    public static final Block field_150432_aD = add("ice", new Block(Material.field_151588_w).func_149711_c(0.5F));
    public static final Block field_150403_cj = add("packed_ice", new Block(Material.field_151598_x).func_149711_c(0.5F));
    public static final Block field_150431_aC = add("snow_layer", new Block(Material.field_151597_y).func_149711_c(0.1F));
    public static final Block field_150433_aE = add("snow", new Block(Material.field_151596_z).func_149711_c(0.2F));
    public static final Block field_189877_df = add("magma", new Block(Material.field_151576_e).func_149711_c(0.5F).func_149715_a(0.2F));
    public static final Block field_150357_h = add("bedrock", new Block(Material.field_151576_e).func_149711_c(-1.0F));
    public static final Block field_150351_n = add("gravel", new Block(Material.field_151595_p).func_149711_c(0.6F));
    public static final Block field_150359_w = add("glass", new Block(Material.field_151592_s).func_149711_c(0.3F));
    public static final Block field_150325_L = add("wool", new Block(Material.field_151580_n).func_149711_c(0.8F));
    public static final Block field_150336_V = add("brick_block", new Block(Material.field_151576_e).func_149711_c(2.0F));
    public static final Block field_150342_X = add("bookshelf", new Block(Material.field_151575_d).func_149711_c(1.5F));
    public static final Block field_150341_Y = add("mossy_cobblestone", new Block(Material.field_151576_e).func_149711_c(2.0F));
    public static final Block field_150343_Z = add("obsidian", new Block(Material.field_151576_e).func_149711_c(50.0F));
    public static final Block field_150478_aa = add("torch", new Block(Material.field_151594_q).func_149715_a(0.9375F));
    public static final BlockStairs field_150476_ad = add("oak_stairs", new BlockStairs(field_150344_f.func_176223_P()));
    public static final BlockChest field_150486_ae = add("chest", new BlockChest());
    public static final BlockWallSign field_150444_as = add("wall_sign", new BlockWallSign());
    public static final BlockStoneBrick field_150417_aV = add("stonebrick", new BlockStoneBrick());
    public static final Block field_150411_aY = add("iron_bars", new BlockPane(Material.field_151573_f).func_149711_c(5.0F));
    public static final Block field_150410_aZ = add("glass_pane", new BlockPane(Material.field_151592_s).func_149711_c(0.3F));
    public static final BlockStairs field_150390_bg = add("brick_stairs", new BlockStairs(field_150336_V.func_176223_P()));
    public static final Block field_150321_G = add("web", new Block(Material.field_151569_G).func_149711_c(4.0F));
    public static final Block field_180407_aO = add("fence", new Block(Material.field_151575_d).func_149711_c(2.0F));
    public static final Block field_150404_cg = add("carpet", new Block(Material.field_151580_n).func_149711_c(0.1F));
    public static final Block field_150405_ch = add("hardened_clay", new Block(Material.field_151576_e).func_149711_c(1.25F));

    private static <T extends Block> T add(String name, T block) {
        block.setRegistryName(new ResourceLocation("minecraft", name));
        // The translation key is the registry name here, while several game blocks use other keys,
        // such as wood for planks and cloth for wool.
        block.func_149663_c(name);
        ALL.put(name, block);
        ForgeRegistries.BLOCKS.register(block);
        return block;
    }

    static Iterable<Block> all() {
        return ALL.values();
    }
}
