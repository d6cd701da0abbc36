package com.dalnelix.wire;
import org.junit.Test;
import standin.Host;
import net.minecraft.util.math.BlockPos;
public class ProbeT6Test {
    @Test public void probe() {
        Host host = Host.start();
        net.minecraft.world.WorldServer w = host.server.func_71218_a(0);
        StringBuilder sb = new StringBuilder();
        for (int z = -96; z <= 96; z += 4) { for (int x = -96; x <= 96; x += 4) { boolean any = false; for (int dx=0;dx<4;dx++) for(int dz=0;dz<4;dz++) for (int y = 64; y < 72; y++) if (!w.func_175623_d(new BlockPos(x+dx, y, z+dz))) any = true; sb.append(any ? '#' : '.'); } sb.append('\n'); }
        System.out.println(sb);
        System.out.println("loaded 200: " + w.func_175667_e(new BlockPos(200,64,200)) + " villagers " + w.field_72996_f.size());
        host.stop();
    }
}
