/*
 * Holds the mod's settings as public static objects that Forge's annotation config system maps to
 * the dalnelix config file. Each static field becomes a category, and each public field inside it
 * becomes an entry whose initializer is the default. The range annotations bound the values Forge
 * accepts from the file or the in-game config screen. When that screen is saved, the handler at
 * the bottom re-syncs the fields, so later reads see the edits without a restart.
 */
package com.dalnelix;

import com.dalnelix.config.ArmourConfig;
import com.dalnelix.config.EngineeringConfig;
import com.dalnelix.config.FoundationConfig;
import com.dalnelix.config.LinksConfig;
import com.dalnelix.config.ProductionsConfig;
import com.dalnelix.config.StreetConfig;
import com.dalnelix.config.WireWorldConfig;
import com.dalnelix.config.WireverseConfig;

import net.minecraftforge.common.config.Config;
import net.minecraftforge.common.config.ConfigManager;
import net.minecraftforge.fml.client.event.ConfigChangedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * All tunable constants of the mod, grouped as nested config blocks.
 */
@Config(modid = "dalnelix", name = "dalnelix")
@Mod.EventBusSubscriber(modid = "dalnelix")
public class ModConfig {

    /**
     * Final fixes only the object reference. Forge writes into this object's fields, so the values
     * inside can still change while the game runs.
     */
    @Config.Comment("Who and what The Wire goes after")
    public static final General general = new General();

    @Config.Comment("A Wire TV on its own")
    public static final WireTV wireTV = new WireTV();

    @Config.Comment("A Transmitter linked to a Wire TV by coax cable")
    public static final Transmitter transmitter = new Transmitter();

    @Config.Comment("How The Wire spreads into ordinary televisions")
    public static final Infection infection = new Infection();

    @Config.Comment("Channels, signal strength, transmitters and Coronation Day")
    public static final Broadcast broadcast = new Broadcast();

    @Config.Comment("The handheld television")
    public static final Portable portable = new Portable();

    @Config.Comment("Client-side visuals (only read on your own computer)")
    public static final Visuals visuals = new Visuals();

    @Config.Comment("More villages, and villages that have been wired up for television "
            + "(applies to newly generated chunks)")
    public static final Villages villages = new Villages();

    @Config.Comment("Performance options")
    public static final Performance performance = new Performance();

    @Config.Comment("Other mods")
    public static final Integration integration = new Integration();

    @Config.Comment("Ways to keep The Wire out (Earthing Rod, Faraday Cage)")
    public static final Counterplay counterplay = new Counterplay();

    /**
     * The config-package blocks from here on work like the nested classes below: their own public
     * fields become the entries of this category.
     */
    @Config.Comment("Lantern Productions: generated serials and plays")
    public static final ProductionsConfig productions = new ProductionsConfig();

    @Config.Comment("Transmitter engineering: power, heat, trips and the Control Desk")
    public static final EngineeringConfig engineering = new EngineeringConfig();

    @Config.Comment("Microwave links and Network Control Nodes")
    public static final LinksConfig links = new LinksConfig();

    @Config.Comment("The Wire's hunger, the Coronation seizure and Mr Magpie")
    public static final WireWorldConfig wireWorld = new WireWorldConfig();

    @Config.Comment("The Obsidian Foundation: research, the Containment Tank, experiments, "
            + "jamming, the inversion carrier and the ruins")
    public static final FoundationConfig foundation = new FoundationConfig();

    @Config.Comment("The detector van, and the crowds round the set")
    public static final StreetConfig street = new StreetConfig();

    @Config.Comment("Wire Armour: the Ministry's Wire-proof suit")
    public static final ArmourConfig wireArmour = new ArmourConfig();

    @Config.Comment("The Wireverse: the hidden land of The Wire, through the screen with the Wire Dimension Remote")
    public static final WireverseConfig wireverse = new WireverseConfig();

    /**
     * Field names are the keys in the config file, so renaming one makes its stored value be
     * ignored and the default be used.
     */
    public static class Performance {
        /**
         * 0 turns the idle slowdown off; the upper bound of 512 blocks is well past normal view
         * distance.
         */
        @Config.Comment({"A television with no player within this many blocks re-tunes (and searches for victims) far less often.",
                "Saves a lot of work in wired villages nobody is standing in. 0 = always full rate."})
        @Config.RangeInt(min = 0, max = 512)
        public int idleRange = 96;

        /**
         * The minimum of 40 equals the normal re-tune rate, so an idle set never refreshes faster
         * than an active one. The default of 400 is ten times slower: once every 20 seconds at 20
         * ticks a second.
         */
        @Config.Comment("Ticks between re-tunes for a television nobody is near (normal sets re-tune every 40 ticks)")
        @Config.RangeInt(min = 40, max = 6000)
        public int idleRefreshTicks = 400;

        @Config.Comment("Don't send a tile-sync packet when nothing in it has changed since the last one (a full copy is still re-sent every 100 ticks)")
        public boolean dedupeTileSync = true;

        /**
         * The two sync switches are separate entries; the comment ties this one to dedupeTileSync,
         * so turning the latter off is the simple way to go back to full copies.
         */
        @Config.Comment("Send only the changed fields of a tile sync, not the whole tile. Needs dedupeTileSync.")
        public boolean deltaTileSync = true;

        /**
         * The default of 10 ticks is half a second; the cap of 100 keeps a stale scan from lasting
         * more than five seconds.
         */
        @Config.Comment("Ticks a coax network scan is reused by sets plugged into the same cable. 0 = always scan afresh.")
        @Config.RangeInt(min = 0, max = 100)
        public int coaxCacheTicks = 10;

        /**
         * A 32-block cell is two chunks wide on each side.
         */
        @Config.Comment("Share one entity search between all Wire-hungry sets in the same 32-block cell instead of one search each")
        public boolean sharedVictimScan = true;
    }

    public static class Integration {
        /**
         * Consulted alongside general.entityBlacklist, which lists single ids, while this covers a
         * whole namespace at once.
         */
        @Config.Comment({"Daleks have no faces to eat. If true, entities from the Dalek Mod (see dalekModId) are ignored by The Wire.",
                "For finer control use general.entityBlacklist."})
        public boolean daleksImmune = true;

        /**
         * Must match the other mod's namespace exactly; if that mod registers under a different
         * one, change this, or Daleks are treated as ordinary mobs.
         */
        @Config.Comment("Namespace of the Dalek Mod's entities (an entity counts as a Dalek if its id is in this namespace and contains 'dalek')")
        public String dalekModId = "dalekmod";
    }

    public static class Counterplay {
        /**
         * 0 disables rods; the cap is 24 blocks.
         */
        @Config.Comment("Lightning within this many blocks of an Earthing Rod is carried harmlessly to ground: no televisions are infected. 0 = rods do nothing.")
        @Config.RangeInt(min = 0, max = 24)
        public int earthingRadius = 12;

        /**
         * A smaller range than rods, capped at 16; 0 disables cages.
         */
        @Config.Comment("Televisions within this many blocks of a Faraday Cage cannot be infected. 0 = cages do nothing.")
        @Config.RangeInt(min = 0, max = 16)
        public int faradayRadius = 6;

        /**
         * With 11, roughly one night in eleven is stormy.
         */
        @Config.Comment({"Every Nth Minecraft night is a Wire storm: thunder, lightning, and a ravenous Wire (like Coronation Day, but only after dark).",
                "Never lands on Coronation Day. 0 = never."})
        @Config.RangeInt(min = 0, max = 1000)
        public int wireStormEvery = 11;

        /**
         * 0 gives no experience; the cap is 500 points per set.
         */
        @Config.Comment("Experience points dropped when a Wire TV that the storm's own lightning infected is cleansed during a Wire storm (once per set; Wire a player moved never pays)")
        @Config.RangeInt(min = 0, max = 500)
        public int stormCleanseXp = 30;
    }

    public static class Villages {
        @Config.Comment("Make villages far more common. Vanilla places one roughly every 32 chunks; see villageDistance.")
        public boolean moreVillages = true;

        /**
         * Village count scales roughly with the inverse square of the grid size: (32 / 12)^2 ≈
         * 7.1, which is where "roughly seven times" comes from. The maximum of 32 matches vanilla
         * spacing.
         */
        @Config.Comment({"Villages are placed on a grid of this many chunks (vanilla 32, smallest 9). 12 gives roughly seven times as many",
                "villages as vanilla. Applies to the overworld (including a village generator another mod has swapped in), and only",
                "to chunks not generated yet."})
        @Config.RangeInt(min = 9, max = 32)
        public int villageDistance = 12;

        @Config.Comment("Give village houses a television, a Yagi aerial on the roof and coax cable between them")
        public boolean televisionKit = true;
    }

    public static class Broadcast {
        @Config.Comment("Channels 1 and 2 (Lantern One and Lantern Two) broadcast everywhere without a transmitter")
        public boolean nationalChannels = true;

        @Config.Comment("The Band III national channels: 10 Newsreel, 11 Picture Palace, 12 Lantern Sport, 13 Schools / Nightlight")
        public boolean bandThree = true;

        @Config.Comment("Hills, buildings and trees between a transmitter and an aerial weaken the signal")
        public boolean terrainBlocksSignal = true;

        /**
         * Loss in decibels adds up along the run: 300 blocks of cable lose 7.5 dB, which is about
         * 18% of the power left (10^(-0.75) ≈ 0.18).
         */
        @Config.Comment("Signal lost in coax cable, in dB per 100 blocks of cable run")
        @Config.RangeDouble(min = 0.0, max = 20.0)
        public double cableLossPer100 = 2.5;

        /**
         * 9 dB is close to an eightfold power gain (10^0.9 ≈ 7.9).
         */
        @Config.Comment("Extra power (dB) a relay transmitter carrying a national channel puts out, so it fills weak spots")
        @Config.RangeDouble(min = 0.0, max = 30.0)
        public double relayBoostDb = 9.0;

        /**
         * A fraction of full strength, not decibels, unlike the two entries above.
         */
        @Config.Comment("Signal strength of the national channels for a good roof aerial (0-1)")
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double nationalStrength = 0.72;

        /**
         * A base value; mast blocks add to it, so the reach actually seen can be larger than this.
         */
        @Config.Comment("Range in blocks of a player-built transmitter")
        @Config.RangeInt(min = 16, max = 4096)
        public int transmitterRange = 160;

        /**
         * By the stated rule, a full mast of transmitter.maxMastHeight = 24 blocks adds 24 × 12 =
         * 288, taking the default 160 to 448 blocks.
         */
        @Config.Comment("Extra range per block of mast (iron bars / aerials stacked on the transmitter)")
        @Config.RangeInt(min = 0, max = 256)
        public int rangePerMastBlock = 12;

        /**
         * A multiplier, not a subtraction: a 0.72 national signal in rain becomes 0.72 × 0.8 =
         * 0.576.
         */
        @Config.Comment("Signal multiplier while it rains")
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double rainLoss = 0.8;

        /**
         * Likewise 0.72 × 0.45 ≈ 0.32 in a thunderstorm.
         */
        @Config.Comment("Signal multiplier during a thunderstorm")
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double thunderLoss = 0.45;

        @Config.Comment("Thunderstorms make pictures break up, roll and flash to snow when lightning strikes (The Wire's broadcasts are immune)")
        public boolean stormInterference = true;

        /**
         * 0 disables it; with 8, one Minecraft day in eight.
         */
        @Config.Comment({"Every Nth Minecraft day is Coronation Day: both national channels carry the procession, and The Wire",
                "is ravenous (bigger range, faster spread). 0 = never."})
        @Config.RangeInt(min = 0, max = 1000)
        public int coronationEvery = 8;

        /**
         * 0 turns watcher draining off; 16 blocks is the cap.
         */
        @Config.Comment({"When The Wire controls a broadcast, every television tuned to it with a decent picture drains the",
                "people watching it (within this many blocks, in front of the screen). 0 = off."})
        @Config.RangeInt(min = 0, max = 16)
        public int wireWatcherRadius = 5;

        /**
         * A Minecraft day is 24000 ticks, so the maximum of 12000 is half a day per item.
         */
        @Config.Comment({"How long a Continuity Desk plays each item of its running order, in ticks (500 = half an hour on the",
                "Minecraft clock, 30 seconds of real time)."})
        @Config.RangeInt(min = 100, max = 12000)
        public int continuityItemTicks = 500;

        @Config.Comment({"A transmitter with nothing of its own to show rebroadcasts whatever a television on its coax cable is",
                "receiving (an off-air relay), so transmitters can be chained across the country."})
        public boolean offAirRelay = true;
    }

    public static class Portable {
        /**
         * Kept between 2 and 32 blocks.
         */
        @Config.Comment("How far a handheld Wire TV reaches when you point it at something")
        @Config.RangeInt(min = 2, max = 32)
        public int reach = 10;

        /**
         * The default of 40 ticks is two seconds.
         */
        @Config.Comment("Ticks for a handheld Wire TV to drain its target")
        @Config.RangeInt(min = 1, max = 1200)
        public int drainTicks = 40;

        /**
         * 2400 ticks is two real minutes; the cap of 720000 is ten hours.
         */
        @Config.Comment("Ticks without feeding before a handheld Wire gets hungry and bites whoever carries it (0 = never)")
        @Config.RangeInt(min = 0, max = 720000)
        public int hungerTicks = 2400;

        /**
         * Half-point units as in vanilla health, so 3.0 is one and a half hearts.
         */
        @Config.Comment("Damage a hungry handheld Wire does to its carrier")
        @Config.RangeDouble(min = 0.0, max = 100.0)
        public double hungerBite = 3.0;
    }

    /**
     * Client-side entries; a server's copy of these values does not change what players see.
     */
    public static class Visuals {
        @Config.Comment({"Scatter red sparks along The Wire's lightning. Shader packs (e.g. Complementary) make these glow, and",
                "they keep the lightning visible even with packs that hide custom rendering."})
        public boolean sparkParticles = true;

        @Config.Comment({"Also draw the lightning at the end of the frame (after all world rendering). Try this if a shader pack",
                "still hides the lightning."})
        public boolean drawLightningLate = false;

        @Config.Comment("Show the channel picture on televisions (turn off for a small performance gain; screens show a plain animation instead)")
        public boolean livePictures = true;

        @Config.Comment("Televisions play their programme's soundtrack (uses the Jukebox/Note Blocks volume slider)")
        public boolean tvSound = true;

        /**
         * A fraction of full volume from 0 to 1; how it combines with the game's slider is not set
         * here.
         */
        @Config.Comment("Television volume")
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double tvVolume = 0.7;

        @Config.Comment("How far away (blocks) television pictures are drawn")
        @Config.RangeInt(min = 8, max = 256)
        public int pictureDistance = 48;

        @Config.Comment("How far away (blocks) Network Monitor walls are drawn")
        @Config.RangeInt(min = 16, max = 256)
        public int monitorDistance = 96;

        /**
         * The pixel count grows with the square: level 2 traces 192 × 144 = 27648 pixels, four
         * times the 6912 of level 1.
         */
        @Config.Comment({"Studio camera picture resolution, as a multiple of the 96x72 television picture: 1 = 96x72, 2 = 192x144,",
                "3 = 288x216, 4 = 384x288. Higher is sharper but costs more to trace (interlacing halves the cost)."})
        @Config.RangeInt(min = 1, max = 4)
        public int cameraResolution = 2;

        @Config.Comment("Interlace the camera picture: each frame traces every other line, like a 405-line set. Halves the cost.")
        public boolean cameraInterlace = true;

        /**
         * At 20 ticks a second, the default of 3 gives about 6.7 frames a second.
         */
        @Config.Comment("Ticks between camera frames (2 = 10 frames a second, 4 = 5 a second)")
        @Config.RangeInt(min = 2, max = 10)
        public int cameraFrameTicks = 3;
    }

    public static class General {
        /**
         * Switches between a lethal drain and a survivable one.
         */
        @Config.Comment({"true: victims are killed once drained (default).",
                "false: victims survive but are left Faceless (blind, slow, weak, blank face) until The Wire is trapped on a Betamax tape."})
        public boolean killVictims = true;

        /**
         * The creative and spectator exemption stated in the comment does not depend on this
         * switch.
         */
        @Config.Comment("Can The Wire attack survival/adventure players? Creative and spectator players are never touched.")
        public boolean affectPlayers = true;

        @Config.Comment("Can The Wire attack boss mobs (Wither, Ender Dragon, modded bosses)?")
        public boolean affectBosses = false;

        @Config.Comment("Can The Wire attack mobs that have a name tag?")
        public boolean affectNamedMobs = true;

        /**
         * Empty by default, so nothing is excluded by id; entries are full namespace:path ids.
         */
        @Config.Comment("Entity ids The Wire ignores, e.g. minecraft:villager or dalekmod:dalek")
        public String[] entityBlacklist = new String[0];

        @Config.Comment("Show The Wire's taunts on a victim's screen")
        public boolean taunts = true;
    }

    public static class WireTV {
        /**
         * Capped at 32 blocks.
         */
        @Config.Comment("Hunting radius in blocks")
        @Config.RangeInt(min = 1, max = 32)
        public int radius = 10;

        /**
         * The default of 50 ticks is two and a half seconds.
         */
        @Config.Comment("Ticks it takes to drain a victim (20 ticks = 1 second)")
        @Config.RangeInt(min = 1, max = 1200)
        public int drainTicks = 50;

        /**
         * Between 1 and 64 victims at once.
         */
        @Config.Comment("How many victims one Wire TV can drain at once")
        @Config.RangeInt(min = 1, max = 64)
        public int maxVictims = 4;

        @Config.Comment("The Wire TV can only take victims it can see from its screen (it can't see through walls or behind itself)")
        public boolean requireLineOfSight = true;
    }

    public static class Transmitter {
        /**
         * The covered square is 2 × chunkRadius + 1 chunks wide: 2 gives 5 chunks or 80 blocks,
         * and the maximum of 8 gives 17 chunks or 272 blocks.
         */
        @Config.Comment({"Range of a linked Transmitter in chunks around its own chunk, full world height.",
                "0 = only the Transmitter's own chunk (16x16), 1 = 3x3 chunks, 2 = 5x5 chunks (80x80 blocks), ..."})
        @Config.RangeInt(min = 0, max = 8)
        public int chunkRadius = 2;

        /**
         * The default of 80 ticks is four seconds, slower than the Wire TV's 50.
         */
        @Config.Comment("Ticks the red lightning takes to drain a victim")
        @Config.RangeInt(min = 1, max = 2400)
        public int drainTicks = 80;

        /**
         * Defaults to four times the Wire TV's limit, and can be raised to 256.
         */
        @Config.Comment("How many victims the Transmitter drains at once")
        @Config.RangeInt(min = 1, max = 256)
        public int maxVictims = 16;

        /**
         * Off by default, unlike the Wire TV's line-of-sight check.
         */
        @Config.Comment("Lightning only hits victims with a clear line to the top of the mast (false = walls don't protect you)")
        public boolean requireLineOfSight = false;

        @Config.Comment("A redstone signal switches the Transmitter off")
        public boolean redstoneShutsOff = true;

        /**
         * 0 means no mast counts; the default of 24 sets the 288-block bonus worked out under
         * rangePerMastBlock.
         */
        @Config.Comment("Iron bars or Yagi Antennas stacked on top of the Transmitter form a mast. Maximum mast height in blocks.")
        @Config.RangeInt(min = 0, max = 64)
        public int maxMastHeight = 24;
    }

    public static class Infection {
        /**
         * The other infection entries only matter while this is on.
         */
        @Config.Comment("Master switch for The Wire spreading into ordinary televisions")
        public boolean enabled = true;

        /**
         * The default of 100 ticks is five seconds; the minimum of 20 keeps attempts at most once
         * a second.
         */
        @Config.Comment("Ticks between infection attempts")
        @Config.RangeInt(min = 20, max = 72000)
        public int interval = 100;

        @Config.Comment("Radius around a Wire TV where switched-on televisions can be infected")
        @Config.RangeInt(min = 0, max = 32)
        public int nearbyRadius = 8;

        /**
         * At one attempt every 5 seconds, the odds that a given set is infected within a minute
         * (12 attempts) are 1 − 0.96^12 ≈ 39%.
         */
        @Config.Comment("Chance per attempt for each switched-on TV near a Wire TV")
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double nearbyChance = 0.04;

        /**
         * Double the nearby chance.
         */
        @Config.Comment("Chance per attempt for each TV on the same coax cable network as a Wire TV")
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double cableChance = 0.08;

        /**
         * The highest of the three chances.
         */
        @Config.Comment("Chance per attempt for each TV receiving the broadcast (TV on + roof antenna) inside a live Transmitter's range")
        @Config.RangeDouble(min = 0.0, max = 1.0)
        public double broadcastChance = 0.10;

        /**
         * Caps the count from one attempt, however many of the per-TV rolls succeed.
         */
        @Config.Comment("Most televisions one Wire TV or Transmitter can infect per attempt")
        @Config.RangeInt(min = 1, max = 64)
        public int maxPerAttempt = 2;

        @Config.Comment("Lightning striking near a TV or an antenna turns the connected televisions into Wire TVs")
        public boolean lightningCreatesWire = true;

        /**
         * Between 1 and 16 blocks.
         */
        @Config.Comment("How close (blocks) lightning must strike")
        @Config.RangeInt(min = 1, max = 16)
        public int lightningRadius = 4;

        /**
         * 0 turns fleeing off; 64 blocks is the cap.
         */
        @Config.Comment("When a Wire TV is broken, The Wire jumps into the nearest switched-on TV within this many blocks (0 = it just dies out)")
        @Config.RangeInt(min = 0, max = 64)
        public int fleeRadius = 16;
    }

    /**
     * Static, so the EventBusSubscriber annotation on the class can register it with Forge without
     * an instance.
     */
    @SubscribeEvent
    public static void onConfigChanged(ConfigChangedEvent.OnConfigChangedEvent event) {
        // The event fires for every mod's config screen. Checking the id keeps other mods' saves
        // from triggering a sync here. INSTANCE selects the annotation-based kind of config this
        // class uses.
        if ("dalnelix".equals(event.getModID())) {
            // Copy the edited values back into the config fields.
            ConfigManager.sync("dalnelix", Config.Type.INSTANCE);
        }
    }
}
