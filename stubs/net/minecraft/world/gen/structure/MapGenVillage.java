// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.gen.structure;

import java.util.Map;
import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.village.Village;
import net.minecraft.world.World;

/** Villages, one at a spot picked in each distance×distance square of chunks. */
public class MapGenVillage extends MapGenStructure {
    private int field_82665_g = 32;
    private int size;

    public MapGenVillage() {
    }

    public MapGenVillage(Map<String, String> settings) {
        this();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            try {
                if (e.getKey().equals("size")) size = Math.max(0, Integer.parseInt(e.getValue()));
                else if (e.getKey().equals("distance")) field_82665_g = Math.max(9, Integer.parseInt(e.getValue()));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        int d = field_82665_g, spread = d - 8;
        int gx = Math.floorDiv(chunkX, d), gz = Math.floorDiv(chunkZ, d);
        // Minecraft adds a single nextInt(distance - 8) per axis; this stub averages two draws, so
        // spots lean toward the middle of each square instead of spreading evenly across it.
        Random r = field_75039_c.func_72843_D(gx, gz, 10387312);
        int tx = gx * d + (r.nextInt(spread) + r.nextInt(spread)) / 2;
        int tz = gz * d + (r.nextInt(spread) + r.nextInt(spread)) / 2;
        // Minecraft also requires the biomes around the chosen chunk to be village biomes before a
        // village can start there; this stub makes no biome check.
        return chunkX == tx && chunkZ == tz;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(field_75039_c, field_75038_b, chunkX, chunkZ, size);
    }

    public static class Start extends StructureStart {
        private boolean field_75076_c;

        /** A well in the middle and houses round it, none overlapping. */
        public Start(World world, Random rand, int chunkX, int chunkZ, int size) {
            int cx = (chunkX << 4) + 2, cz = (chunkZ << 4) + 2;
            // In Minecraft the houses are laid out along roads that grow out from the well; here
            // they are scattered at random distances and angles round it, and no roads are made.
            field_75075_a.add(new StructureVillagePieces.Well(cx, cz));
            int houses = 4 + size + rand.nextInt(4);
            for (int tries = 0; tries < 60 && field_75075_a.size() <= houses; tries++) {
                double a = rand.nextDouble() * Math.PI * 2;
                int r = 8 + rand.nextInt(14);
                int x = cx + (int) (Math.cos(a) * r) - 4, z = cz + (int) (Math.sin(a) * r) - 4;
                StructureComponent h = switch (rand.nextInt(6)) {
                    case 0 -> new StructureVillagePieces.House1(x, z);
                    case 1 -> new StructureVillagePieces.House2(x, z);
                    case 2 -> new StructureVillagePieces.House3(x, z);
                    case 3 -> new StructureVillagePieces.House4Garden(x, z);
                    case 4 -> new StructureVillagePieces.WoodHut(x, z);
                    default -> new StructureVillagePieces.Hall(x, z);
                };
                StructureBoundingBox b = h.func_74874_b();
                StructureBoundingBox room = new StructureBoundingBox(b.field_78897_a - 2, b.field_78895_b, b.field_78896_c - 2,
                        b.field_78893_d + 2, b.field_78894_e, b.field_78892_f + 2);
                if (field_75075_a.stream().noneMatch(c -> c.func_74874_b().func_78884_a(room))) field_75075_a.add(h);
            }
            func_75072_c();
            field_75076_c = field_75075_a.size() > 2;
            if (field_75076_c && world.func_175714_ae() != null)
                world.func_175714_ae().add(new Village(new BlockPos(cx + 2, 64, cz + 2), 32));
        }

        @Override
        public boolean func_75069_d() {
            return field_75076_c;
        }
    }
}
