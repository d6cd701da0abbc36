// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.fml.common.registry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistryEntry;

/** Villager professions with their careers (textures are drawing only); each career holds its trade lists per level, from 1. */
public class VillagerRegistry {
    public static class VillagerProfession extends IForgeRegistryEntry.Impl<VillagerProfession> {
        private final List<VillagerCareer> careers = new ArrayList<>();

        public VillagerProfession(String name, String texture, String zombie) {
            setRegistryName(new ResourceLocation(name));
        }

        public VillagerCareer getCareer(int id) {
            return id >= 0 && id < careers.size() ? careers.get(id) : careers.isEmpty() ? null : careers.get(0);
        }

        public List<VillagerCareer> getCareers() {
            return Collections.unmodifiableList(careers);
        }
    }

    public static class VillagerCareer {
        private final List<List<EntityVillager.ITradeList>> trades = new ArrayList<>();

        public VillagerCareer(VillagerProfession parent, String name) {
            parent.careers.add(this);
        }

        public VillagerCareer addTrade(int level, EntityVillager.ITradeList... tradeList) {
            while (trades.size() < level) trades.add(new ArrayList<>());
            trades.get(level - 1).addAll(Arrays.asList(tradeList));
            return this;
        }

        /** The trade lists unlocked at a career level, or null past the last level. */
        public List<EntityVillager.ITradeList> getTrades(int level) {
            return level >= 1 && level <= trades.size() ? Collections.unmodifiableList(trades.get(level - 1)) : null;
        }
    }
}
