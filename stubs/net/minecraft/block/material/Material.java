// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material(0x000000).notSolid().replaceable();           // AIR
    public static final Material field_151577_b = new Material(0x7FB238);                                    // GRASS
    public static final Material field_151578_c = new Material(0x976D4D);                                    // GROUND
    public static final Material field_151575_d = new Material(0x8F7748);                                    // WOOD
    public static final Material field_151576_e = new Material(0x707070);                                    // ROCK
    public static final Material field_151573_f = new Material(0xA7A7A7);                                    // IRON
    /**
     * Water and lava keep the normal push reaction in this stub; the game's liquids are set to be
     * destroyed when pushed.
     */
    public static final Material field_151586_h = new Material(0x4040FF).notSolid().liquid().replaceable(); // WATER
    public static final Material field_151587_i = new Material(0xFF0000).notSolid().liquid().replaceable(); // LAVA
    public static final Material field_151584_j = new Material(0x007C00).translucent().push(EnumPushReaction.DESTROY); // LEAVES
    public static final Material field_151585_k = new Material(0x007C00).notSolid().push(EnumPushReaction.DESTROY);    // PLANTS
    public static final Material field_151582_l = new Material(0x007C00).notSolid().replaceable().push(EnumPushReaction.DESTROY); // VINE
    public static final Material field_151580_n = new Material(0xC7C7C7);                                    // CLOTH
    public static final Material field_151581_o = new Material(0x000000).notSolid().replaceable().push(EnumPushReaction.DESTROY); // FIRE
    public static final Material field_151595_p = new Material(0xF7E9A3);                                    // SAND
    public static final Material field_151594_q = new Material(0x000000).notSolid().push(EnumPushReaction.DESTROY); // CIRCUITS
    public static final Material field_151592_s = new Material(0x000000).translucent();                      // GLASS
    public static final Material field_151588_w = new Material(0xA0A0FF).translucent();                      // ICE
    public static final Material field_151598_x = new Material(0xA0A0FF);                                    // PACKED_ICE
    public static final Material field_151597_y = new Material(0xFFFFFF).notSolid().replaceable().translucent().push(EnumPushReaction.DESTROY); // SNOW
    public static final Material field_151596_z = new Material(0xFFFFFF);                                    // CRAFTED_SNOW
    /**
     * Web is not solid in this stub, and blocking movement (func_76230_c) only repeats solidity;
     * in the game web counts as solid and only stops blocking movement.
     */
    public static final Material field_151569_G = new Material(0xC7C7C7).notSolid().push(EnumPushReaction.DESTROY); // WEB

    private final MapColor mapColor;
    private boolean solid = true;
    private boolean liquid;
    private boolean replaceable;
    private boolean translucent;
    private EnumPushReaction pushReaction = EnumPushReaction.NORMAL;

    private Material(int colour) {
        this.mapColor = new MapColor(colour);
    }

    private Material notSolid() {
        solid = false;
        return this;
    }

    private Material liquid() {
        liquid = true;
        return this;
    }

    private Material replaceable() {
        replaceable = true;
        return this;
    }

    private Material translucent() {
        translucent = true;
        return this;
    }

    private Material push(EnumPushReaction reaction) {
        pushReaction = reaction;
        return this;
    }

    public boolean func_76224_d() {
        return liquid;
    }

    public boolean func_76220_a() {
        return solid;
    }

    public boolean func_76230_c() {
        return solid;
    }

    public boolean func_76222_j() {
        return replaceable;
    }

    public boolean func_76218_k() {
        return !translucent && solid;
    }

    public EnumPushReaction func_186274_m() {
        return pushReaction;
    }

    public MapColor func_151565_r() {
        return mapColor;
    }
}
