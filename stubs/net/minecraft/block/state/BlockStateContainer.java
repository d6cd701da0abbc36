// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.block.Block;
import net.minecraft.block.properties.IProperty;

/** Every combination of a block's property values, each one state object. */
public class BlockStateContainer {
    private final Block block;
    private final List<IProperty<?>> properties;
    private final Map<Map<IProperty<?>, Comparable<?>>, StateImplementation> byValues = new HashMap<>();
    private final List<IBlockState> validStates = new ArrayList<>();

    public BlockStateContainer(Block block, IProperty<?>... properties) {
        this.block = block;
        List<IProperty<?>> sorted = new ArrayList<>(Arrays.asList(properties));
        // Property names are not checked against the lower-case name pattern or for duplicates,
        // and a property with a single value is accepted; the game's container throws
        // IllegalArgumentException in each of these cases.
        sorted.sort(Comparator.comparing(IProperty::func_177701_a));
        this.properties = Collections.unmodifiableList(sorted);
        build(0, new LinkedHashMap<>());
    }

    private void build(int index, LinkedHashMap<IProperty<?>, Comparable<?>> values) {
        if (index == properties.size()) {
            Map<IProperty<?>, Comparable<?>> copy = Collections.unmodifiableMap(new LinkedHashMap<>(values));
            StateImplementation state = new StateImplementation(this, copy);
            byValues.put(copy, state);
            validStates.add(state);
            return;
        }
        IProperty<?> p = properties.get(index);
        for (Comparable<?> v : p.func_177700_c()) {
            values.put(p, v);
            build(index + 1, values);
        }
        values.remove(p);
    }

    public IBlockState func_177621_b() {
        return validStates.get(0);
    }

    public static class StateImplementation implements IBlockState {
        private final BlockStateContainer container;
        private final Map<IProperty<?>, Comparable<?>> values;

        protected StateImplementation(BlockStateContainer container, Map<IProperty<?>, Comparable<?>> values) {
            this.container = container;
            this.values = values;
        }

        @Override
        public Collection<IProperty<?>> func_177227_a() {
            return container.properties;
        }

        @Override
        public <T extends Comparable<T>> T func_177229_b(IProperty<T> property) {
            Comparable<?> v = values.get(property);
            if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + container.block);
            return property.func_177699_b().cast(v);
        }

        @Override
        public <T extends Comparable<T>, V extends T> IBlockState func_177226_a(IProperty<T> property, V value) {
            if (!values.containsKey(property))
                throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + container.block);
            if (values.get(property).equals(value)) return this;
            Map<IProperty<?>, Comparable<?>> wanted = new LinkedHashMap<>(values);
            wanted.put(property, value);
            StateImplementation state = container.byValues.get(wanted);
            if (state == null)
                throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on block " + container.block);
            return state;
        }

        @Override
        public Block func_177230_c() {
            return container.block;
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public String toString() {
            StringBuilder sb = new StringBuilder(String.valueOf(container.block.getRegistryName()));
            if (!values.isEmpty()) {
                StringJoiner j = new StringJoiner(",", "[", "]");
                values.forEach((p, v) -> j.add(p.func_177701_a() + "=" + ((IProperty) p).func_177702_a((Comparable) v)));
                sb.append(j);
            }
            return sb.toString();
        }
    }
}
