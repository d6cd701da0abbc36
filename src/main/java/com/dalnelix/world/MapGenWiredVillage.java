package com.dalnelix.world;

import com.dalnelix.DalneLix;
import com.dalnelix.ModConfig;
import com.dalnelix.block.BlockAntenna;
import com.dalnelix.block.BlockTelevision;
import com.dalnelix.init.ModBlocks;
import com.dalnelix.tile.TileTelevision;

import java.util.Map;
import java.util.Random;

import net.minecraft.block.state.IBlockState;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.gen.structure.MapGenVillage;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.StructureComponent;
import net.minecraft.world.gen.structure.StructureStart;
import net.minecraft.world.gen.structure.StructureVillagePieces;

/**
 * A vanilla village generator that dresses its houses with a television kit: where a house has room for it,
 * a television in a corner, a column of coaxial cable up through the roof and an aerial on top of it.
 */
public class MapGenWiredVillage extends MapGenVillage {

    // channels a village television may be preset to; repeated entries are picked more often
    private static final int[] CHANNELS = {1, 1, 1, 2, 2, 10, 11, 12};

    public MapGenWiredVillage(Map<String, String> settings) {
        super(settings);
    }

    /**
     * The parent runs first, and the kit is added only where it reports success. A runtime failure
     * while adding the kit is logged and does not change the returned result.
     */
    @Override
    public synchronized boolean func_175794_a(World world, Random rand, ChunkPos chunk) {
        boolean generated = super.func_175794_a(world, rand, chunk);
        if (generated && ModConfig.villages.televisionKit) {
            try {
                addKits(world, chunk);
            }
            catch (RuntimeException e) {
                DalneLix.LOG.warn("Could not add the TV kit to a village house", e);
            }
        }
        return generated;
    }

    private static boolean isHouse(StructureComponent c) {
        return c instanceof StructureVillagePieces.House1 || c instanceof StructureVillagePieces.House2
                || c instanceof StructureVillagePieces.House3 || c instanceof StructureVillagePieces.House4Garden
                || c instanceof StructureVillagePieces.WoodHut || c instanceof StructureVillagePieces.Hall;
    }

    private void addKits(World world, ChunkPos chunk) {
        // The area checked is the 16×16 square that starts 8 blocks into the chunk. For example,
        // chunk (2, -1) gives x 40..55 and z -8..7.
        int x0 = (chunk.field_77276_a << 4) + 8;
        int z0 = (chunk.field_77275_b << 4) + 8;
        // Every held start is scanned, not only this chunk's, so a village from nearby that
        // reaches into the area also gets kits. Each entry is cast to StructureStart, and a wrong
        // type throws into the caller's catch.
        for (Object o : field_75053_d.values()) {
            StructureStart start = (StructureStart) o;
            if (!start.func_75069_d()) continue;                                       // failed villages

            // only villages that reach into the area being populated
            StructureBoundingBox sb = start.func_75071_a();
            if (sb == null || !sb.func_78885_a(x0, z0, x0 + 15, z0 + 15)) continue;

            for (StructureComponent c : start.func_186161_c()) {
                if (!isHouse(c)) continue;
                StructureBoundingBox b = c.func_74874_b();

                // only houses overlapping the area being populated
                if (b.field_78893_d < x0 || b.field_78897_a > x0 + 15) continue;
                if (b.field_78892_f < z0 || b.field_78896_c > z0 + 15) continue;

                // A house spanning several areas is offered once per area. Its corner is the same
                // every time and lies in only one area, so the kit is placed at most once.
                addKit(world, b, x0, z0);
            }
        }
    }

    private void addKit(World world, StructureBoundingBox b, int areaX, int areaZ) {
        // seeded per house, from the world and from where the house is, so a kit never changes from one
        // visit to the next
        Random r = new Random(world.func_72905_C() ^ (b.field_78897_a * 341873128712L) + (b.field_78896_c * 132897987541L));
        // All five draws come before any early return, always in this order. Adding or reordering
        // a draw changes every house's kit for existing worlds.
        boolean west = r.nextBoolean();
        boolean north = r.nextBoolean();
        boolean faceAlongX = r.nextBoolean();
        // Each of the eight entries has a 1 in 8 chance, so channel 1 comes up 3/8 of the time,
        // channel 2 2/8, and channels 10, 11 and 12 1/8 each.
        int channel = CHANNELS[r.nextInt(CHANNELS.length)];
        EnumFacing aerialFacing = EnumFacing.field_176754_o[r.nextInt(4)];

        // The corner is one block in from the chosen wall. For a house spanning x 100..106, the
        // west corner is x 101 and the east corner is x 105.
        int cx = west ? b.field_78897_a + 1 : b.field_78893_d - 1;
        int cz = north ? b.field_78896_c + 1 : b.field_78892_f - 1;

        // too small a house
        if (b.field_78893_d - b.field_78897_a < 3 || b.field_78892_f - b.field_78896_c < 3) return;

        // the chosen corner must lie in the area being populated
        if (cx < areaX || cx > areaX + 15 || cz < areaZ || cz > areaZ + 15) return;

        // below the world ceiling, leaving room above the house for the aerial
        int top = Math.min(world.func_72800_K() - 3, b.field_78894_e + 4);

        // down from above to the top of the roof
        int roof = top;
        while (roof > b.field_78895_b && world.func_175623_d(new BlockPos(cx, roof, cz))) roof--;
        // The roof top must be at least three above the house's lowest y so a room can fit under
        // it.
        if (roof <= b.field_78895_b + 2) return;                                 // no roof high enough

        // ...down through the roof to the room below it
        int ceiling = roof;
        while (ceiling > b.field_78895_b && !world.func_175623_d(new BlockPos(cx, ceiling, cz))) ceiling--;
        if (ceiling <= b.field_78895_b) return;                                  // no room under the roof

        // ...and down to the floor
        int floor = ceiling;
        while (floor > b.field_78895_b && world.func_175623_d(new BlockPos(cx, floor - 1, cz))) floor--;
        // The TV stands on the block at floor - 1, which must pass both the material check and the
        // state's own check.
        IBlockState beneath = world.func_180495_p(new BlockPos(cx, floor - 1, cz));
        if (floor <= b.field_78895_b || !beneath.func_185904_a().func_76220_a() || !beneath.func_185917_h()) return;

        // too little headroom, or no space for the aerial above the roof
        if (ceiling - floor < 2 || !world.func_175623_d(new BlockPos(cx, roof + 1, cz))) return;

        // The TV faces away from its corner's walls, into the room: a west corner faces east and a
        // north corner faces south.
        EnumFacing tvFacing = faceAlongX
                ? (west ? EnumFacing.EAST : EnumFacing.WEST)
                : (north ? EnumFacing.SOUTH : EnumFacing.NORTH);
        BlockPos tvPos = new BlockPos(cx, floor, cz);
        world.func_180501_a(tvPos,
                ModBlocks.TELEVISION.func_176223_P().func_177226_a(BlockTelevision.FACING, tvFacing)
                        .func_177226_a(BlockTelevision.SCREEN, BlockTelevision.Screen.STATIC),
                2);
        // If no TileTelevision is found after placement, the TV keeps its default channel.
        TileEntity te = world.func_175625_s(tvPos);
        if (te instanceof TileTelevision) ((TileTelevision) te).presetChannel(channel);

        // a straight column of coax from above the TV up through the roof to the aerial
        IBlockState coax = ModBlocks.COAX_CABLE.func_176223_P();
        // The cable replaces everything in the column from just above the TV up to and including
        // the roof block.
        for (int y = floor + 1; y <= roof; y++)
            world.func_180501_a(new BlockPos(cx, y, cz), coax, 2);

        // This is the block that was checked to be empty before anything was placed.
        world.func_180501_a(new BlockPos(cx, roof + 1, cz),
                ModBlocks.ANTENNA.func_176223_P().func_177226_a(BlockAntenna.FACING, aerialFacing), 2);
    }
}
