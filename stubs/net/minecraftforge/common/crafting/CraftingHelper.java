// Stand-in for Forge 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraftforge.common.crafting;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.item.crafting.ShapedRecipes;
import net.minecraft.item.crafting.ShapelessRecipes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

/**
 * Loads a mod's crafting recipes from assets/&lt;modid&gt;/recipes/*.json on the classpath into
 * ForgeRegistries.RECIPES, named modid:&lt;file name&gt;, as Forge does from the mod's jar (host only).
 * Shaped recipes: pattern + key; shapeless: ingredients; items by registry name with optional data;
 * result item, count and data. Files starting with '_' are skipped; a broken recipe is reported and skipped.
 */
public class CraftingHelper {

    public static int loadRecipes(String modid) {
        int loaded = 0;
        try {
            Enumeration<URL> roots = CraftingHelper.class.getClassLoader().getResources("assets/" + modid + "/recipes");
            for (URL url : Collections.list(roots)) {
                URI uri = url.toURI();
                Path root;
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    root = fs.getPath("assets/" + modid + "/recipes");
                } else {
                    root = Paths.get(uri);
                }
                List<Path> files;
                try (Stream<Path> s = Files.walk(root)) {
                    files = s.filter(p -> p.toString().endsWith(".json")).sorted().toList();
                }
                for (Path file : files) {
                    String rel = root.relativize(file).toString().replace('\\', '/');
                    String name = rel.substring(0, rel.length() - 5);
                    // Names starting with '_' are only skipped here, unlike Forge, which reads
                    // _constants.json and _factories.json from this folder for '#' constants and
                    // custom recipe types; this stub never loads them.
                    if (file.getFileName().toString().startsWith("_")) continue;
                    try {
                        // A recipe's conditions key is never read, so every recipe that parses is
                        // registered, unlike Forge, which skips a recipe whose conditions fail.
                        IRecipe recipe = parse(Json.parse(Files.readString(file, StandardCharsets.UTF_8)));
                        recipe.setRegistryName(new ResourceLocation(modid, name));
                        ForgeRegistries.RECIPES.register(recipe);
                        loaded++;
                    } catch (RuntimeException e) {
                        System.err.println("Couldn't load recipe " + modid + ":" + name + ": " + e.getMessage());
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new RuntimeException("Couldn't list the recipes of " + modid, e);
        }
        return loaded;
    }

    @SuppressWarnings("unchecked")
    private static IRecipe parse(Object json) {
        Map<String, Object> o = (Map<String, Object>) json;
        String type = String.valueOf(o.get("type"));
        String group = o.containsKey("group") ? String.valueOf(o.get("group")) : "";
        ItemStack result = stack((Map<String, Object>) o.get("result"), true);
        // Any type ending in crafting_shaped counts as shaped, and forge:ore_shaped gives a plain
        // ShapedRecipes, unlike Forge, which builds a ShapedOreRecipe through its registered
        // recipe factory.
        if (type.endsWith("crafting_shaped") || type.equals("forge:ore_shaped")) {
            List<String> pattern = shrink((List<String>) o.get("pattern"));
            Map<String, Object> key = (Map<String, Object>) o.get("key");
            int width = pattern.get(0).length();
            NonNullList<Ingredient> ings = NonNullList.func_191197_a(width * pattern.size(), Ingredient.field_193370_a);
            for (int row = 0; row < pattern.size(); row++) {
                String line = pattern.get(row);
                if (line.length() != width) throw new IllegalArgumentException("pattern rows differ in width");
                for (int col = 0; col < width; col++) {
                    char c = line.charAt(col);
                    if (c == ' ') continue;
                    Object k = key.get(String.valueOf(c));
                    if (k == null) throw new IllegalArgumentException("pattern symbol '" + c + "' has no key");
                    ings.set(row * width + col, ingredient(k));
                }
            }
            return new ShapedRecipes(group, width, pattern.size(), ings, result);
        }
        // Likewise forge:ore_shapeless gives a plain ShapelessRecipes here, where Forge builds a
        // ShapelessOreRecipe.
        if (type.endsWith("crafting_shapeless") || type.equals("forge:ore_shapeless")) {
            NonNullList<Ingredient> ings = NonNullList.func_191196_a();
            for (Object i : (List<Object>) o.get("ingredients")) ings.add(ingredient(i));
            if (ings.isEmpty() || ings.size() > 9) throw new IllegalArgumentException("a shapeless recipe needs 1 to 9 ingredients");
            return new ShapelessRecipes(group, result, ings);
        }
        throw new IllegalArgumentException("unknown recipe type " + type);
    }

    /** Drops the empty rows and columns round the pattern. */
    private static List<String> shrink(List<String> pattern) {
        int first = Integer.MAX_VALUE, last = -1, top = -1, bottom = -1;
        for (int r = 0; r < pattern.size(); r++) {
            String line = pattern.get(r);
            for (int c = 0; c < line.length(); c++) {
                if (line.charAt(c) == ' ') continue;
                first = Math.min(first, c);
                last = Math.max(last, c);
                if (top < 0) top = r;
                bottom = r;
            }
        }
        if (top < 0) throw new IllegalArgumentException("empty pattern");
        List<String> out = new ArrayList<>();
        for (int r = top; r <= bottom; r++) {
            String line = pattern.get(r) + " ".repeat(last + 1);
            out.add(line.substring(first, last + 1));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Ingredient ingredient(Object json) {
        if (json instanceof List<?> alternatives) {
            List<ItemStack> stacks = new ArrayList<>();
            for (Object a : alternatives) stacks.add(stack((Map<String, Object>) a, false));
            return Ingredient.func_193369_a(stacks.toArray(new ItemStack[0]));
        }
        return Ingredient.func_193369_a(stack((Map<String, Object>) json, false));
    }

    private static ItemStack stack(Map<String, Object> json, boolean withCount) {
        // Only the item, data and count keys are read: a result's nbt key is ignored here though
        // Forge applies it, and an ingredient of type forge:ore_dict, which Forge matches by ore
        // name, is not understood by this stub.
        String id = String.valueOf(json.get("item"));
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("unknown item " + id);
        int data = json.get("data") instanceof Number n ? n.intValue() : 0;
        int count = withCount && json.get("count") instanceof Number n ? n.intValue() : 1;
        return new ItemStack(item, count, data);
    }

    /** A small JSON reader: objects, arrays, strings, numbers, true, false, null. */
    private static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.skip();
            if (j.i != text.length()) throw j.error("trailing text");
            return v;
        }

        private Object value() {
            skip();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            switch (c) {
                case '{': {
                    Map<String, Object> m = new LinkedHashMap<>();
                    i++;
                    skip();
                    if (peek('}')) return m;
                    do {
                        skip();
                        String k = string();
                        skip();
                        expect(':');
                        m.put(k, value());
                        skip();
                    } while (peek(','));
                    expect('}');
                    return m;
                }
                case '[': {
                    List<Object> l = new ArrayList<>();
                    i++;
                    skip();
                    if (peek(']')) return l;
                    do {
                        l.add(value());
                        skip();
                    } while (peek(','));
                    expect(']');
                    return l;
                }
                case '"':
                    return string();
                default:
                    int start = i;
                    while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
                    String word = s.substring(start, i);
                    switch (word) {
                        case "true": return Boolean.TRUE;
                        case "false": return Boolean.FALSE;
                        case "null": return null;
                        default:
                            try {
                                return Double.valueOf(word);
                            } catch (NumberFormatException e) {
                                throw error("bad value " + word);
                            }
                    }
            }
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (i < s.length() && s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c == '\\') {
                    char e = s.charAt(i++);
                    switch (e) {
                        case 'n' -> b.append('\n');
                        case 't' -> b.append('\t');
                        case 'r' -> b.append('\r');
                        case 'b' -> b.append('\b');
                        case 'f' -> b.append('\f');
                        case 'u' -> {
                            b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                            i += 4;
                        }
                        default -> b.append(e);
                    }
                } else {
                    b.append(c);
                }
            }
            expect('"');
            return b.toString();
        }

        private boolean peek(char c) {
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw error("expected '" + c + "'");
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at " + i);
        }
    }
}
