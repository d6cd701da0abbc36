// Stand-in for Minecraft 1.12.2 (host), written from the mod's calls: not the real class.
package net.minecraft.advancements;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.TextComponentTranslation;

/** The server's advancement list: every assets/<namespace>/advancements/<path>.json on the classpath. */
public class AdvancementManager
{
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /**
     * Only classpath assets are read here; the game's manager also takes a world advancements
     * folder in its constructor and loads files from it.
     */
    public AdvancementManager()
    {
        func_192779_a();
    }

    public void func_192779_a()
    {
        advancements.clear();
        Map<String, String> files = new LinkedHashMap<>();
        try
        {
            Enumeration<URL> roots = AdvancementManager.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements())
            {
                collect(roots.nextElement(), files);
            }
        }
        catch (IOException | URISyntaxException e)
        {
            throw new IllegalStateException("cannot list advancements", e);
        }
        Map<ResourceLocation, ResourceLocation> parents = new LinkedHashMap<>();
        for (Map.Entry<String, String> f : files.entrySet())
        {
            advancements.put(new ResourceLocation(f.getKey()), parse(new ResourceLocation(f.getKey()), f.getValue(), parents));
        }
        // as the game does, one whose parent is not loaded is dropped, and so are its children
        boolean dropped;
        do
        {
            dropped = advancements.keySet().removeIf(id -> parents.containsKey(id) && !advancements.containsKey(parents.get(id)));
        }
        while (dropped);
    }

    /** Fills id ("ns:path") to file text for each advancement file under one classpath "assets" root. */
    private static void collect(URL root, Map<String, String> out) throws IOException, URISyntaxException
    {
        if ("file".equals(root.getProtocol()))
        {
            Path assets = Paths.get(root.toURI());
            try (Stream<Path> walk = Files.walk(assets))
            {
                for (Path p : (Iterable<Path>) walk::iterator)
                {
                    String rel = assets.relativize(p).toString().replace('\\', '/');
                    String id = idOf(rel);
                    if (id != null && Files.isRegularFile(p))
                    {
                        out.putIfAbsent(id, new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        else if ("jar".equals(root.getProtocol()))
        {
            JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
            for (JarEntry entry : Collections.list(jar.entries()))
            {
                if (!entry.getName().startsWith("assets/"))
                {
                    continue;
                }
                String id = idOf(entry.getName().substring("assets/".length()));
                if (id != null && !entry.isDirectory())
                {
                    try (InputStream in = jar.getInputStream(entry))
                    {
                        out.putIfAbsent(id, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }

    /** "ns/advancements/a/b.json" gives "ns:a/b"; anything else null. */
    @Nullable
    private static String idOf(String rel)
    {
        int slash = rel.indexOf('/');
        String prefix = "/advancements/";
        if (slash < 0 || !rel.startsWith(prefix, slash) || !rel.endsWith(".json"))
        {
            return null;
        }
        return rel.substring(0, slash) + ":" + rel.substring(slash + prefix.length(), rel.length() - ".json".length());
    }

    @SuppressWarnings("unchecked")
    private static Advancement parse(ResourceLocation id, String text, Map<ResourceLocation, ResourceLocation> parents)
    {
        Map<String, Object> json = (Map<String, Object>) new Json(text).value();
        if (json.get("parent") instanceof String)
        {
            parents.put(id, new ResourceLocation((String) json.get("parent")));
        }
        // the display's title: a translation key ({"translate": key}) or plain text
        Map<String, Object> display = (Map<String, Object>) json.get("display");
        ITextComponent title = null;
        if (display != null)
        {
            Object t = display.get("title");
            // Only a {"translate": key} object or a plain value becomes a title here, so any other
            // text component fields are dropped; the game reads the title as a full text
            // component.
            title = t instanceof Map ? new TextComponentTranslation(String.valueOf(((Map<String, Object>) t).get("translate")))
                    : new TextComponentString(String.valueOf(t));
        }
        // Criteria are kept as names only, and a file with none still loads here; the game reads
        // each criterion's trigger and conditions and rejects an advancement whose criteria are
        // empty.
        Map<String, Object> criteria = (Map<String, Object>) json.getOrDefault("criteria", Collections.emptyMap());
        Set<String> names = new LinkedHashSet<>(criteria.keySet());
        List<List<String>> requirements = new ArrayList<>();
        if (json.get("requirements") instanceof List)
        {
            for (Object group : (List<Object>) json.get("requirements"))
            {
                List<String> any = new ArrayList<>();
                for (Object name : (List<Object>) group)
                {
                    any.add((String) name);
                }
                requirements.add(any);
            }
        }
        else
        {
            for (String name : names)
            {
                requirements.add(Collections.singletonList(name));
            }
        }
        return new Advancement(id, names, requirements, title, display == null || !Boolean.FALSE.equals(display.get("announce_to_chat")));
    }

    @Nullable
    public Advancement func_192778_a(ResourceLocation id)
    {
        return advancements.get(id);
    }

    /** A small reader for the JSON these files hold: objects, arrays, strings, numbers, true/false/null. */
    private static final class Json
    {
        private final String s;
        private int i;

        Json(String s)
        {
            this.s = s;
        }

        Object value()
        {
            skip();
            char c = s.charAt(i);
            if (c == '{')
            {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}')
                {
                    i++;
                    return map;
                }
                while (true)
                {
                    skip();
                    String key = string();
                    skip();
                    i++; // ':'
                    map.put(key, value());
                    skip();
                    if (s.charAt(i++) == '}')
                    {
                        return map;
                    }
                }
            }
            if (c == '[')
            {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']')
                {
                    i++;
                    return list;
                }
                while (true)
                {
                    list.add(value());
                    skip();
                    if (s.charAt(i++) == ']')
                    {
                        return list;
                    }
                }
            }
            if (c == '"')
            {
                return string();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
            {
                i++;
            }
            String word = s.substring(start, i);
            switch (word)
            {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default: return Double.parseDouble(word);
            }
        }

        private String string()
        {
            StringBuilder b = new StringBuilder();
            i++; // opening quote
            while (true)
            {
                char c = s.charAt(i++);
                if (c == '"')
                {
                    return b.toString();
                }
                if (c == '\\')
                {
                    char e = s.charAt(i++);
                    switch (e)
                    {
                        case 'n': b.append('\n'); break;
                        case 't': b.append('\t'); break;
                        case 'r': b.append('\r'); break;
                        case 'b': b.append('\b'); break;
                        case 'f': b.append('\f'); break;
                        case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                        default: b.append(e);
                    }
                }
                else
                {
                    b.append(c);
                }
            }
        }

        private void skip()
        {
            while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            {
                i++;
            }
        }
    }
}
