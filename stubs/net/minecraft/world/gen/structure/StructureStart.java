// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.world.World;

/** A structure's pieces and the box round them. */
public abstract class StructureStart {
    protected List<StructureComponent> field_75075_a = new ArrayList<>();
    protected StructureBoundingBox field_75074_b;

    public StructureBoundingBox func_75071_a() {
        return field_75074_b;
    }

    public List<StructureComponent> func_186161_c() {
        return field_75075_a;
    }

    /** Builds every piece that reaches into clip. */
    public void func_75068_a(World world, Random rand, StructureBoundingBox clip) {
        for (Iterator<StructureComponent> it = field_75075_a.iterator(); it.hasNext(); ) {
            StructureComponent c = it.next();
            if (c.func_74874_b().func_78884_a(clip) && !c.func_74875_a(world, rand, clip)) it.remove();
        }
    }

    protected void func_75072_c() {
        // With no pieces the box stays null in this stub; Minecraft starts from an inverted empty
        // box, so its box is never null.
        field_75074_b = null;
        for (StructureComponent c : field_75075_a) {
            StructureBoundingBox b = c.func_74874_b();
            if (field_75074_b == null) field_75074_b = new StructureBoundingBox(b.field_78897_a, b.field_78895_b, b.field_78896_c,
                    b.field_78893_d, b.field_78894_e, b.field_78892_f);
            else field_75074_b.func_78888_b(b);
        }
    }

    public boolean func_75069_d() {
        return true;
    }
}
