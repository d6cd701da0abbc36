/*
 * Holds the handbook's content as static data and turns it into plain-text pages. build() creates
 * every chapter once, on the first call to chapters(), by chaining Chapter builder calls, so each
 * chapter's element list keeps the order of those calls. howTo() lazily builds one more chapter
 * that stays outside that list. Readers either walk each chapter's Element list or call
 * plainPages(), which flattens every chapter through plain() and prettyName() and packs the result
 * into pages of at most 180 characters with the help of split(). Chapter ids also serve as link
 * targets and as the keys indexOf() searches, so the list order fixes each chapter's index.
 */
package com.dalnelix.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Engineer's Handbook: the mod's own documentation, as a list of
 * chapters built from headings, paragraphs, lists, tips, examples,
 * recipes, item tables and diagrams. The same data is also flattened
 * into plain-text pages.
 *
 * Formatting of any text: *emphasis* is marked with asterisks. Cross
 * references are [[slug|Label]] (a link) or [[slug]] (labelled with the
 * slug itself). Item icons in the "items" tables are written
 * "registryname|caption" (caption optional).
 */
public final class Handbook {

    /**
     * Every member used from outside is static, so the private constructor keeps the class from
     * being instantiated. Content is reached through chapters(), howTo(), indexOf() and
     * plainPages().
     */
    private Handbook() {}

    /**
     * Each kind fixes how the Chapter builders fill an Element's two arrays. HEADING, TEXT, TIP
     * and WARNING carry one string in text and no refs. BULLETS, STEPS and EXAMPLE carry one
     * string per line. ITEMS keeps captions in text and registry names in refs at matching
     * indices. RECIPE has empty text and the output name in refs[0]. DIAGRAM keeps its caption in
     * text[0] and its diagram id in refs[0]. BREAK has both arrays empty.
     */
    public enum Kind { HEADING, TEXT, BULLETS, STEPS, TIP, WARNING, EXAMPLE, RECIPE, ITEMS, DIAGRAM, BREAK }

    /**
     * One block of content. Within this class elements are made only by Chapter.add, so their text
     * and refs follow the Kind rules above. The fields are final, but the arrays they point at are
     * the ones the builders passed in.
     */
    public static final class Element {
        public final Kind kind;
        /**
         * Display strings that still hold the asterisk and link markup plain() removes. For ITEMS
         * these are the captions, which can be empty when an entry had no bar.
         */
        public final String[] text;
        /**
         * Registry names or ids that go with the text. This is never null when built through
         * add(), because an omitted varargs list arrives as a zero-length array.
         */
        public final String[] refs;

        Element(Kind kind, String[] text, String[] refs) {
            this.kind = kind;
            this.text = text;
            this.refs = refs;
        }
    }

    /**
     * A titled chapter whose package-private builders each append one Element and return the same
     * Chapter. This lets build() write a whole chapter as one chained expression, with the call
     * order as the reading order.
     */
    public static final class Chapter {
        /**
         * Short slug used as the target of [[id|Label]] links in the text, and the key indexOf()
         * compares with equals.
         */
        public final String id;
        public final String title;
        /**
         * Registry name of the item that pictures the chapter. Most are MOD-prefixed; the recipes
         * chapter uses the vanilla crafting table.
         */
        public final String icon;
        /**
         * Grows only through add(). Outside the class it is seen through elements(), while
         * plainPages reads the field directly.
         */
        private final List<Element> elements = new ArrayList<>();

        Chapter(String id, String title, String icon) {
            this.id = id;
            this.title = title;
            this.icon = icon;
        }

        /**
         * Wraps the live list instead of copying it, so the view always reflects the current
         * elements. Calls that try to add or remove through it throw
         * UnsupportedOperationException.
         */
        public List<Element> elements() {
            return Collections.unmodifiableList(elements);
        }

        /**
         * Shared by every builder: it wraps the kind and arrays in a new Element, appends it at
         * the end and returns this for chaining. Builders that pass no refs get a zero-length refs
         * array from varargs.
         */
        private Chapter add(Kind kind, String[] text, String... refs) {
            elements.add(new Element(kind, text, refs));
            return this;
        }

        /**
         * plainPages uppercases heading text without passing it through plain(), so an asterisk or
         * link written in a heading would show literally in the plain pages.
         */
        Chapter h(String heading) {
            return add(Kind.HEADING, new String[] {heading});
        }

        /**
         * One paragraph, which may use emphasis and links. plainPages strips both through plain()
         * before paging.
         */
        Chapter p(String paragraph) {
            return add(Kind.TEXT, new String[] {paragraph});
        }

        /**
         * Each argument becomes one line of the element, and the varargs array itself is stored as
         * the element's text. plainPages prefixes each line with "- " and treats it as a separate
         * paragraph.
         */
        Chapter bullets(String... items) {
            return add(Kind.BULLETS, items);
        }

        /**
         * Stored the same way as bullets, but plainPages numbers the lines from 1. Three steps
         * come out as "1. ", "2. " and "3. " in front of their text.
         */
        Chapter steps(String... items) {
            return add(Kind.STEPS, items);
        }

        /**
         * A single-string note that plainPages prefixes with "Tip: " after stripping its markup.
         */
        Chapter tip(String text) {
            return add(Kind.TIP, new String[] {text});
        }

        /**
         * Stored like a tip, but plainPages prefixes it with "Caution: ".
         */
        Chapter warn(String text) {
            return add(Kind.WARNING, new String[] {text});
        }

        /**
         * Lines of a worked example, stored exactly as given. Rows in build() use '|' between
         * columns, such as "10-block mast|280". plainPages joins the lines with newlines and
         * neither strips markup nor touches the bars.
         */
        Chapter example(String... lines) {
            return add(Kind.EXAMPLE, lines);
        }

        /**
         * Carries no text of its own; the output's full registry name goes in refs[0]. plainPages
         * turns that name into a readable one with prettyName.
         */
        Chapter recipe(String output) {
            return add(Kind.RECIPE, new String[0], output);
        }

        Chapter items(String... entries) {
            // Each entry is split at its first '|' only. "dalnelix:television|Television"
            // gives ref "dalnelix:television" and caption "Television". An entry with no bar
            // keeps its whole text as the ref and an empty caption. A caption may itself contain
            // further bars.
            String[] refs = new String[entries.length];
            String[] labels = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                int bar = entries[i].indexOf('|');
                refs[i] = bar < 0 ? entries[i] : entries[i].substring(0, bar);
                labels[i] = bar < 0 ? "" : entries[i].substring(bar + 1);
            }
            // Captions go into text and names into refs, index for index, so text[i] labels the
            // icon named by refs[i]. plainPages leaves ITEMS elements out altogether.
            return add(Kind.ITEMS, labels, refs);
        }

        /**
         * The caption is stored as text[0] and the diagram id as refs[0]. Several calls in build()
         * pass "" as the caption. plainPages leaves diagrams out.
         */
        Chapter diagram(String id, String caption) {
            return add(Kind.DIAGRAM, new String[] {caption}, id);
        }

        /**
         * Adds a BREAK with empty text and refs. plainPages ignores it and breaks pages only by
         * length.
         */
        Chapter page() {
            return add(Kind.BREAK, new String[0]);
        }
    }

    /**
     * Prefix put in front of the mod's registry paths throughout build() and howTo(). prettyName
     * drops everything up to the first colon again.
     */
    private static final String MOD = "dalnelix:";
    /**
     * Filled on the first chapters() call and reused afterwards. It is read and written only
     * inside chapters(), under the class lock.
     */
    private static List<Chapter> chapters;
    /**
     * Same lazy pattern for the front chapter, read and written only inside howTo() under the
     * class lock.
     */
    private static Chapter howTo;

    /**
     * Both this and howTo() are synchronized on the class, so two threads calling at once cannot
     * both run build(). This variable is assigned only here, and only while null. Every later call
     * therefore returns the same unmodifiable list, whose order and size do not change after the
     * first call.
     */
    public static synchronized List<Chapter> chapters() {
        if (chapters == null) chapters = Collections.unmodifiableList(build());
        return chapters;
    }

    /** A separate front chapter explaining the book itself (not in the chapter list). */
    public static synchronized Chapter howTo() {
        // Built on first use and then kept. It is never added to the chapters list, so
        // indexOf("howto") returns -1 and plainPages does not include it.
        if (howTo == null) howTo = new Chapter("howto", "How to use this book", MOD + "handbook")
                .h("How to use this book")
                .bullets("*Arrows*, arrow keys, *A*/*D* or the wheel turn the page.",
                         "*Tabs* open chapters; the *ribbon* comes back here.",
                         "Click underlined words to follow them.");
        return howTo;
    }

    /**
     * Linear search by id over chapters(), which builds the list if needed. It returns the first
     * matching position, or -1 when nothing matches, including for a null id, since
     * String.equals(null) is false. For example, indexOf("aerials") is 1, because that is the
     * second chapter build() adds.
     */
    public static int indexOf(String id) {
        List<Chapter> list = chapters();
        for (int i = 0; i < list.size(); i++) if (list.get(i).id.equals(id)) return i;
        return -1;
    }

    /**
     * Creates every chapter in display order; that order sets each chapter's index for indexOf and
     * the order of plainPages. It is called only from chapters(), inside its lock. The link slugs
     * in the text (station, aerials, desk, studio, productions, trapping, links and instruments)
     * are all ids defined below, so renaming an id means updating every link that names it.
     */
    private static List<Chapter> build() {
        List<Chapter> list = new ArrayList<>();

        // Index 0; it links to the station and aerials chapters by id. Its dB figures are measured
        // against the grades listed in the aerials chapter. On rabbit ears, channels 10 to 13 sit
        // 8 + 3 = 11 dB below what an aimed Yagi gets on channels 1 and 2.
        list.add(new Chapter("picture", "Getting a Picture", MOD + "television")
            .p("A television installation needs three things: the *set*, an *aerial* to catch the signal, and *Coax Cable* to carry it from one to the other.")
            .items(MOD + "television|Television", MOD + "yagi_antenna|Yagi Aerial", MOD + "coax_cable|Coax Cable")
            .h("Putting it up")
            .steps("Place the Television where you will watch it.",
                   "Put the Yagi TV Antenna on the roof with *nothing above it*: the top of the aerial must see the sky.",
                   "Run Coax Cable from the aerial down to the set. Every device must touch a cable block.",
                   "*Sneak-right-click* the set to switch it on, and *right-click* to change channel.")
            .tip("Signals travel only along cable. Devices do not pass the signal through one another, so give each its own tap on the line.")
            .h("The channels")
            .p("Six national services are on the air everywhere, with nothing to build:")
            .bullets("*1 Lantern One*: the main service. Test card overnight.",
                     "*2 Lantern Two*: children's and family programmes. It closes down at night.",
                     "*10 Newsreel*: news, the weather on the hour and market prices.",
                     "*11 Picture Palace*: films and the serial omnibus.",
                     "*12 Lantern Sport*: football on Saturdays.",
                     "*13 Schools / Nightlight*: lessons by day, the overnight service after dark.")
            .p("Channels *3 to 9* belong to transmitters you build yourself (see [[station|Your own station]]). Channel *0* is *AV*: the picture from a Betamax Recorder or vision mixer on the set's own cable.")
            .tip("Day 1 of a world is a Monday. The schedules follow the Minecraft clock and change through the week.")
            .h("Rabbit ears")
            .p("With no roof aerial on its cable a set falls back on its own *rabbit ears*. They hear about *8 dB* less than a properly aimed Yagi: enough for Lantern One and Two in the open, rarely enough for channels 10 to 13, which arrive *3 dB* weaker than 1 and 2.")
            .warn("An aerial with a roof over it loses another *10 dB* on the national channels. If the picture is all snow, make sure the aerial can see the sky.")
            .h("The Signal Strength Meter")
            .items(MOD + "signal_meter|Signal Meter")
            .p("Hold a *Signal Strength Meter* to see how each channel comes in where you stand. It draws a live map with a compass, points you towards transmitters and warns of Wire activity nearby. *Right-click* it to choose the channel it tracks.")
            .h("Weather")
            .p("Rain raises the noise by about *6 dB* and a thunderstorm by about *16 dB*; lightning flashes every set to snow for a moment. A picture that is only just watchable on a fine day will fail in a storm, so build in some margin (see [[aerials|Aerials & signal]]).")
            .h("If it goes wrong")
            .bullets("*Only snow:* is the set switched on? Is it joined by coax to an aerial that can see the sky?",
                     "*Blank at night:* Lantern Two closes down after dark. Try channel 1.",
                     "*Rolling or snowy:* the signal is weak. Read [[aerials|Aerials & signal]].")
        );

        // Index 1, the target of the aerials links. The worked example runs 10 + 4 = 14, then +
        // 2.4 = 16.4 (grade 3, from 12 dB). Then −1.5 for 60 blocks at 2.5 dB per 100 and +8 for
        // clearing the ridge give 22.9, rounded to 23 (grade 4, from 18 dB). The stacking gains
        // match 8 × log10 of the count, for example 8 × log10 2 ≈ 2.4 and 8 × log10 6 ≈ 6.2.
        list.add(new Chapter("aerials", "Aerials & Signal", MOD + "yagi_antenna")
            .p("Reception is worked out as a proper *link budget* in decibels. The meter and the Signal Analyser read *signal-to-noise* (SNR): *30 dB* is a perfect picture, and every 3 dB is twice or half the power.")
            .diagram("grades", "Picture grade against signal-to-noise.")
            .bullets("*Grade 5, excellent:* 26 dB and over.",
                     "*Grade 4, good:* 18 dB. A clean picture.",
                     "*Grade 3, fair:* 12 dB. A little snow.",
                     "*Grade 2, poor:* 7.5 dB. The picture rolls.",
                     "*Grade 1, bad:* 2.4 dB. Mostly snow.")
            .h("Height is range")
            .p("Near the transmitter the signal falls gently (20 dB for ten times the distance). Beyond a break point set by the *heights of both aerials* it falls twice as fast (40 dB). Raise either end and the steep fall starts further out, so tall masts and high roof aerials reach far further than low ones.")
            .p("Heights count from sea level. A transmitter's quoted range is where an aerial ten blocks above the sea still gets a just-watchable picture.")
            .h("Aiming a Yagi")
            .p("A Yagi points the way you are facing when you place it. Its main beam is about *30°* either side of straight ahead. Side-on or backwards it hears about *15 dB less*.")
            .diagram("yagi", "Plan view: the same aerial three ways.")
            .bullets("*30° off:* about 2 dB lost.",
                     "*45° off:* about 4 dB lost.",
                     "*Side-on or behind:* 15 dB lost.")
            .p("Aim matters for your own transmitters and relays. The national channels come \"from everywhere\", so the direction of the aerial makes no difference to them.")
            .h("Stacking aerials")
            .p("Yagis stacked on one mast add gain: two give about *+2.4 dB*, three *+3.8*, four *+4.8* and six (the most that counts) *+6.2 dB*. Several aerials on one coax line add their power together even when pointed at different transmitters, which suits a set that must receive two stations.")
            .h("Things in the way")
            .p("The path from mast to aerial is traced through the world. The *first solid block* costs about *8 dB* as the signal bends over the edge, and each block after it a little more. Leaves and water cost less than stone. A hill in the path can cost more than your whole margin.")
            .h("Coax loss")
            .p("Cable loses *2.5 dB per 100 blocks* of run (about 1 dB every 40), never more than 10 dB in all. Keep the aerial near the set, or put the set on the hill with the aerial.")
            .h("Interference and relays")
            .p("Two different programmes on one channel spoil each other. A relay carrying a *national* channel never does: it adds *9 dB* to that channel around it. See [[station|Your own station]].")
            .h("Worked example")
            .p("A cottage in a valley 200 blocks from your mast reads *10 dB*: grade 2, rolling.")
            .steps("Turn the Yagi 45° to face the mast: +4 dB, so 14 dB.",
                   "Stack a second Yagi on the pole: +2.4 dB, so 16.4 dB, grade 3.",
                   "Move the pair up onto the ridge and run 60 blocks of coax down (-1.5 dB). Clearing the ridge saves its 8 dB: about 23 dB, grade 4.")
            .tip("Use the Signal Analyser for this: it tells you which way each aerial points and how many degrees to turn it.")
        );

        // Range is 160 + 12 per mast block, up to 24 blocks, and the example rows check it: 160 +
        // 12 × 10 = 280 and 160 + 12 × 24 = 448. The source order in the paragraph on what goes
        // out matches the AUTO order in the desk chapter, with the hijacking entry placed first.
        list.add(new Chapter("station", "Your Own Station", MOD + "transmitter")
            .p("Your own channel starts with a *Broadcast Transmitter*. Place it and stack *Lattice Mast* sections on top (iron bars and Yagis count too). The top of the mast must see the sky.")
            .diagram("transmitter", "A complete station: mast, Yagis, and a Control Desk on the coax.")
            .h("Range")
            .p("A transmitter reaches *160 blocks*, and every block of mast adds *12* more, up to a *24-block* mast.")
            .example("160 + 12 per block:", "10-block mast|280", "24-block mast|448")
            .h("Choosing a channel")
            .p("*Sneak-right-click* the transmitter empty-handed to step its channel, in the order 3 to 13, then 1 and 2. Channels *3 to 9* carry your own programme. (The Control Desk has a proper channel selector: see [[desk|The Control Desk]].)")
            .h("Relaying a national channel")
            .p("Step a transmitter round to 1, 2 or 10 to 13 and it becomes a *relay*: it carries that national channel with *9 dB* extra around it and has no programme of its own. Relays rescue basements, valleys and far-flung bases.")
            .h("Giving it a programme")
            .bullets("*Book & Quill or Written Book:* right-click the transmitter with it. Its pages go out as captions and its title becomes the channel name.",
                     "*Recorded Betamax tape:* right-click to load it, and it plays the tape.",
                     "*A studio* on its coax: see [[studio|The studio]].",
                     "*A Continuity Desk* on its coax runs a whole evening's schedule.",
                     "*A script book* titled SERIAL: makes your own serial: see [[productions|Serials & plays]].")
            .p("What goes out, in order: The Wire if it has it, a live studio, a Continuity Desk, the book or tape in the slot, an off-air relay, and otherwise your *test card*. A Control Desk can force any one source.")
            .h("Off-air relays")
            .p("A transmitter with nothing of its own to show rebroadcasts whatever a *television on its cable* is receiving. Put a set with a good aerial on the transmitter's coax, tune it to a distant station, and the transmitter carries that station on. Chain them across the country; loops are refused.")
            .h("Yagis as transmitting aerials")
            .p("Yagi antennas on a transmitter's coax become its aerials. Each radiates the signal the way it points with about *6 dB* of gain, and the power is shared between them. Two back to back cover a long valley; four facing outwards cover the compass.")
            .h("Redstone")
            .bullets("A redstone signal into the transmitter holds it *off the air*.",
                     "A *comparator* beside it reads *15* while The Wire has it, even with the carrier off, so it is safe to wire back into the transmitter.",
                     "Top the mast with a *Mast Beacon*, the red aviation warning lamp.")
            .warn("Lightning within *16 blocks* of the mast can trip the transmitter off the air. Put an *Earthing Rod* within *12 blocks* of it.")
        );

        // Linked from the station chapter; its own links point to the trapping and instruments
        // chapters. The final ITEMS row gives four icons with captions, each split at its bar by
        // items().
        list.add(new Chapter("studio", "The Studio", MOD + "studio_camera")
            .p("A live studio is a set of devices on *one coax line* with your transmitter: cameras, a Vision Mixer and a Transmit Switch. Signals only travel along cable, so every device must touch a cable block.")
            .diagram("studio", "Everything on one line of coax.")
            .h("Going on the air")
            .steps("Build a transmitter and choose its channel. It needs no book or tape.",
                   "Run one coax line from it past a *Vision Mixer*, a *Transmit Switch* and one or more *Studio Cameras*.",
                   "Face each camera at your set, and light the set with *Studio Lamps*.",
                   "*Right-click the Transmit Switch* to go ON AIR. The live camera's red tally and any ON AIR sign light up.",
                   "Tune a television within range, with its aerial aimed at the mast, to your channel.")
            .h("Studio Cameras")
            .p("A camera looks the way you face when you place it and shows the real scene, live, in black and white. *Right-click* tilts it. *Sneak-right-click* changes lens: very wide, wide, normal, close-up and telephoto. Holding a *stick*, right-click pans right and sneak-right-click pans left.")
            .tip("The picture shows the real light levels, so use Studio Lamps. Viewers must be near enough for the studio to be loaded; if not, they see \"Outside Broadcast\".")
            .h("The Vision Mixer")
            .bullets("*Right-click* cuts to the next source; *sneak-right-click* cuts back.",
                     "Right-click holding a *stick* to choose *cut*, *mix* or *wipe*.",
                     "Its sources are the cameras, a Betamax Recorder playing a tape (a VT insert) and the Studio Clock.",
                     "Right-click with a book to add captions; with a book loaded, sneak-right-click takes it out.",
                     "A *redstone pulse* cuts to the next source, so a redstone clock can run a multi-camera show by itself.")
            .h("Transmit Switch and ON AIR Sign")
            .p("Right-click the switch for ON AIR or OFF AIR. It gives out a redstone signal while live, and a redstone signal can switch it on. An *ON AIR Sign* on the cable lights whenever the studio is live.")
            .h("Studio Clock")
            .p("A wall clock the mixer can cut to for the countdown before a programme. It also puts the time on the camera picture, and lights while the studio is live.")
            .h("Caption Generator")
            .p("Load a book (right-click with it), then right-click empty-handed to choose a style: a *strap* along the bottom, a *name super* (the book's title as a lower third), a scrolling *ticker*, or full-screen *slides*. Sneak-right-click takes the book out. The mixer uses it in place of its own book.")
            .h("Monitors")
            .p("Any television on the studio cable tuned to channel *0 (AV)* shows the mixer's output, even in rehearsal. For a master-control wall, see the Network Monitor in [[instruments|Instruments]].")
            .h("Continuity Desk")
            .p("The heart of a self-running channel. Right-click it with up to *nine* recorded tapes and books to build a running order. It plays them in turn, each for half an hour on the Minecraft clock, with a station ident between and proper title cards and NEXT captions.")
            .bullets("Right-click empty-handed to see what's on; sneak-right-click takes the last item out.",
                     "Name the station with a named *name tag*.",
                     "A redstone pulse skips to the next item.")
            .h("Betamax Recorder")
            .p("Load a tape (right-click with it) and give the recorder a *redstone pulse*:")
            .bullets("*Blank tape:* records whatever a television on the cable is showing.",
                     "*Recorded tape:* plays or stops it. Televisions on the cable switch to AV.",
                     "*Blank, with The Wire on the line:* traps it. See [[trapping|Traps & wards]].",
                     "*A Wire tape:* releases The Wire onto the line.")
            .h("Dressing the set")
            .items(MOD + "studio_lamp|Studio Lamp", MOD + "microphone|Microphone", MOD + "news_desk|News Desk", MOD + "on_air_sign|ON AIR Sign")
        );

        // The desk figures follow from one another. Range grows with the fourth root of power:
        // 1.5^0.25 ≈ 1.107 (about 11% more) and 0.5^0.25 ≈ 0.84. Heat grows with the square: 1.5²
        // = 2.25. Valve temperature is 20 plus the 70-degree rise times the heat factor, divided
        // by 1 + 0.25 × coolant. That gives 20 + 157.5 ≈ 178 with no coolant, 20 + 157.5 / 1.75 =
        // 110 with three water, and 20 + 157.5 / 2 ≈ 99 with four. A 3:1 match returning a quarter
        // gives 20 + 70 × 1.25 ≈ 108.
        list.add(new Chapter("desk", "The Control Desk", MOD + "control_desk")
            .p("The *Transmitter Control Desk* is a 1950s transmitter-hall panel of meters, lamps and switches. Run coax from it to one or more transmitters, or place it beside one, and right-click it. If several transmitters share the cable, step between them with the arrows at the top right. Stay within *8 blocks* to keep the panel open.")
            .h("STATUS")
            .p("Four meters: *Forward Power*, *Valve Temp*, *Aerial Match* (VSWR) and *Signal ERP*. Lamps for ON AIR, TRIP, WIRE, LINK, OVERHEAT and MISMATCH; LAMP TEST lights them all. The screen gives station, channel, what's showing, source, range, mast, aerials, viewers, uptime and power.")
            .warn("\"*** WIRE ON CARRIER ***\" means The Wire is on your signal. Read [[trapping|Traps & wards]] at once.")
            .h("CONTROL")
            .bullets("*ON AIR / OFF AIR.* Redstone into the transmitter still holds it off; the desk says so.",
                     "*Channel:* brown keys 3 to 9 carry your own programme; blue keys relay a national channel.",
                     "*Power:* a fader from 10 to 150%.",
                     "*Station name:* type it and press Enter. Blank goes back to \"Channel 5\" and so on.",
                     "*RESET* after a trip.")
            .h("Power")
            .p("Range grows only with the *fourth root* of the power, but heat grows with its *square*. Running at 150% buys about *11%* more range for *2.25 times* the heat; 50% keeps 84% of the range at a quarter of the heat.")
            .h("Valves and cooling")
            .p("At 100% with a matched aerial and nothing around it, the valves settle near *90°C*: the air at 20°C plus a 70°C rise. The log warns VALVE TEMP HIGH at *105°C*, and at *120°C* the transmitter *trips* off the air.")
            .bullets("*120% power:* about 100 seconds from running heat to a trip.", "*150% power:* about 20 seconds, even from cold.")
            .diagram("cooling", "One layer of the 3 x 3 x 3 blocks around the cabinet.")
            .p("Water, ice, packed ice and snow in the *3 x 3 x 3* around the cabinet cool it. Blocks touching a face count fully, edges half and corners a quarter; the blocks above and below count too. The rise is divided by *1 + 0.25 x coolant*: water counts 1, ice 1.5, packed ice 2, a snow block 1 and a snow layer 0.4. Rain on the site helps a little; lava, fire or magma beside it make it hotter.")
            .example("At 150% power:", "No coolant|178°|TRIP", "3 water|110°|HOT", "4 water|99°|SAFE")
            .tip("Ordinary ice touching valves above 80°C sometimes melts. The water still cools, but packed ice never melts.")
            .h("Trips and RESET")
            .p("A tripped transmitter stays off until its valves have cooled below *60°C* and someone presses *RESET* on a desk or a Network Control Node. Off the air with no coolant, cooling from 120 to 60 takes about a minute; four water faces halve that.")
            .h("Aerial match")
            .bullets("*Yagis on the coax:* 1.1 to 1, well matched.", "*A bare mast:* 1.3 to 1.",
                     "*No mast and no aerials:* 3 to 1. A quarter of the power comes back and heats the valves, about 108°C at full power. MISMATCH lights from 2 to 1.")
            .p("The Wire on the carrier makes the needle wander.")
            .h("Lightning and earthing")
            .p("Lightning within *16 blocks* of a transmitter or its mast surges through it. Unearthed, it *trips* (TRIP: LIGHTNING SURGE), and a surge always needs RESET. With an *Earthing Rod* within *12 blocks* of the transmitter the log reads LIGHTNING SURGE - EARTHED, NO HARM.")
            .h("PROGRAMME")
            .p("*AUTO* takes the studio, then the Continuity Desk, then the slot, then an off-air relay, then the test card. Or force one source:")
            .bullets("*STUDIO, CONTINUITY, SLOT* (the book or tape in the transmitter) or *RELAY*.",
                     "*LINK:* a feed from another site (see [[links|Microwave links]]).",
                     "*SERIAL:* a generated serial (see [[productions|Serials & plays]]).",
                     "*TEST CARD* or *INTERLUDE*: the Windmill, the Waves or the Spinning Wheel.",
                     "*CAPTION:* \"Normal service will be resumed\", an apology, or closedown.")
            .p("If the chosen source has nothing, your test card goes out instead.")
            .h("LOG")
            .p("Every switch, trip, surge, link loss, Wire alarm and operator command, with the time and the operator's name. The last 24 entries are kept.")
            .tip("A good shift routine: LAMP TEST, check the valves are under 100°C and MISMATCH is dark, then read the LOG for surges and trips since the last shift.")
        );

        // The example follows the stated budget. 66 − 20 × log10 300 ≈ 16.5, which leaves about 2
        // dB of height bonus for the 18.5 at y 96. Each later row subtracts from the row above it:
        // 18.5 − 10 = 8.5, then 8.5 − 12 = −3.5. The clear-path bullets use the same formula: 66 −
        // 40 = 26 at 100 blocks, 66 − 46 ≈ 20 at 200, and 66 − 51.7 ≈ 14 at 384.
        list.add(new Chapter("links", "Microwave Links", MOD + "microwave_dish")
            .p("Microwave links join your sites into one network. Every site has a *Network Control Node*: a rack cabinet on the same coax as the site's transmitters, studio, continuity desk, recorders and dishes.")
            .items(MOD + "network_node|Control Node", MOD + "microwave_dish|Link Dish")
            .p("The node names the site (rename it on the TALKBACK tab, or name the item in an anvil) and keeps the site's chunks loaded.")
            .h("Building a link")
            .steps("Put a *Network Control Node* on each site's coax.",
                   "Put a *Microwave Link Dish* on each site's coax, high up with a clear view.",
                   "A dish faces the way you look when you place it. *Sneak-right-click* turns it a quarter.",
                   "Two dishes link when each lies within *12°* of the other's facing and they are within *384 blocks* (up to a quarter further from high ground).",
                   "*Right-click* a dish to see its partner, distance, bearing and margin, or why it has none.")
            .diagram("microwave", "Plan: each dish inside the other's beam. Profile: a clear path.")
            .h("The link budget")
            .p("Margin = *66 dB*, less 20 log of the distance, less 1.5 x terrain loss, less rain fade, plus a height bonus.")
            .bullets("A clear path of 100 blocks: *26 dB*; 200 blocks: *20 dB*; 384 blocks: *14 dB*.",
                     "Rain costs *4 dB*, a thunderstorm *10 dB*.",
                     "Dishes above y 64 gain up to *4 dB* (the lower dish counts; the full bonus at y 128).",
                     "Under *6 dB* a link is MARGINAL (amber); at 0 or below it is DOWN.")
            .p("Microwaves suffer *one and a half times* as much as television from things in the way: one hilltop in the beam costs about 12 dB.")
            .h("Worked example")
            .example("300 blocks, y 96:", "Clear|18.5|UP", "Storm, -10|8.5|UP", "Hill, -12|-3.5|DOWN")
            .h("Relay sites")
            .p("For a site off at an angle, or more than 384 blocks away, build a relay site between: a node with *two dishes* on its coax, one facing each way.")
            .h("The node's panel")
            .bullets("*MAP:* every site, north up, with links coloured by margin. The Wire flashes red.",
                     "*STATIONS:* every transmitter on the network, with live telemetry and remote control: on or off air, channel, power, source, RESET and TAKE OUR FEED.",
                     "*FEED:* what your site offers: OFF, AUTO, a chosen TRANSMITTER, STUDIO, CONTINUITY or TAPE.",
                     "*LINKS:* each dish's partner, distance, bearing, margin, terrain loss and rain fade, with ISOLATE and RESTORE.",
                     "*TALKBACK:* send a message to another site's control room, read the event log, and rename the site.")
            .h("NETWORK JOIN")
            .p("Press *NETWORK JOIN* on the FEED tab and every other station on the network takes your feed: the national hook-up, for the big night. *OPT OUT* hands them back. A station can also take your feed alone with TAKE OUR FEED, or by setting its source to LINK.")
            .h("Talkback")
            .p("Players within *16 blocks* of a node hear its talkback messages and network alarms in chat.")
            .h("Chunk loading")
            .p("Each node keeps its own chunk and the ring around it (*3 x 3 chunks*) loaded, so links, telemetry and talkback work while nobody is there.")
            .warn("The Wire travels down links. About *once a minute* a site with a possessed transmitter may send it to the next site, more often the hungrier it is. *ISOLATE* the link, or put a *Faraday Cage* within *3 blocks* of the receiving dish.")
        );

        // Reached through the productions links from the station and desk chapters. The EXAMPLE
        // card stores each wrapped CAST line as its own string, so plainPages shows the card
        // broken across lines exactly as listed here.
        list.add(new Chapter("productions", "Serials & Plays", MOD + "programme_tape")
            .p("The national channels carry *serials made for your world*, a new part every day: recurring casts with their own faces and names, two dozen sets, dialogue, mood music, \"PREVIOUSLY...\" recaps and cliffhangers. A story runs *3 to 6 parts*, then a new one begins.")
            .h("In the Radio Times")
            .bullets("*The Fog Street Mysteries* (detective): Lantern One, 8.00 pm.",
                     "*Number Nine, Paradise Row* (boarding house): Lantern One, 12.50 pm.",
                     "*Lantern Playhouse* (a complete play): Lantern One, 10.30 pm nightly.",
                     "*Journey Beyond the Moon* (space): Lantern Two, 6.00 pm; repeated next morning.",
                     "*The King's Highway* (highwaymen): Lantern Two, 2.00 pm.",
                     "*Operation Nightingale* (spies): Picture Palace, 5.20 pm.",
                     "*Shadows at Midnight* (ghost story): Nightlight, 11.10 pm.",
                     "*The Set in the Window* (if you dare): Nightlight, 1.40 am.")
            .h("A serial on your own channel")
            .p("Set a Control Desk's source to *SERIAL* and pick one. Your transmitter gets its own run of it, with stories nobody else will see. The part buttons move on; *NEW STORY* starts the next tale. A new part comes each in-game day, and each part runs five minutes.")
            .h("Writing your own")
            .p("Title a written book (or a Book & Quill) *SERIAL: Your Title*. On its pages give the cast and the places, one line each:")
            .example("SERIAL: Lighthouse", "CAST: Inspector Plum,", "  Miss Daisy,", "  Mrs Bloggs,", "  Lord Grimwood", "PLACE: Little Snoring", "GENRE: ghost")
            .p("Each CAST: or PLACE: list must be a single line in the book; the card above wraps only to fit this page.")
            .bullets("The cast runs *hero, companion, a regular, then the villains*.",
                     "*GENRE:* is optional. Words such as murder, rocket, castle, landlady, ghost, spy or aerial choose the kind of story.",
                     "Or just tell the story: capitalised names after \"at\", \"in\", \"to\" or \"from\" become places, other names become people.")
            .p("Put the book in the transmitter (right-click with it). *The same book always makes the same serial.*")
            .h("Recording on Betamax")
            .p("Record a serial on a blank tape and the tape keeps that exact episode. Played back, it starts from the opening titles.")
            .tip("Missed a part of Journey Beyond the Moon? Lantern Two repeats it at 9.20 the next morning.")
        );

        // Its only link points to the links chapter. The hunger diagram has an empty caption; like
        // the ITEMS row further down, it is left out of plainPages, leaving only the paragraphs,
        // lists, tips and warning.
        list.add(new Chapter("wire", "The Wire", MOD + "wire_tv")
            .p("The Wire is a crackle of red electricity that lives in television sets and *feeds on faces*. Above all, it wants a transmitter.")
            .h("Wire TVs")
            .p("A *Wire TV* drains anyone it can see within *10 blocks*, up to four at once: red lightning is drawn from the victim's face into the screen until nothing is left. It can only take victims it can see from its screen. Creative and spectator players are always safe, and Daleks have no faces to eat.")
            .bullets("It *spreads* into switched-on televisions nearby, and along coax.",
                     "Lightning near an aerial can turn the sets on it.",
                     "*Breaking* a Wire TV drops a plain television, and The Wire jumps into the nearest switched-on set.")
            .h("Taking a transmitter")
            .p("If The Wire reaches a transmitter it hijacks *every channel in range* with a perfect picture. Red lightning pours from the mast, and every set showing the broadcast feeds on the people watching it: anyone within 5 blocks of the screen.")
            .h("Hunger")
            .p("Every face it takes makes it hungrier, and the hungrier it is the faster it drains, the faster it spreads and the louder its masts crackle.")
            .diagram("hunger", "")
            .p("It fades by one face for each day it goes unfed, and trapping it knocks off *half* its hunger (at least five).")
            .h("Wire storms")
            .p("Every *11th night* (never on Coronation Day) thunder rolls in and The Wire is as ravenous as on Coronation Day. Cleansing a set the storm itself infected pays *30 experience*, once per set. Players online at dawn earn an advancement.")
            .h("Coronation Day")
            .p("Every *8th day* is Coronation Day: the Royal Procession and street-party specials on channels 1 and 2, with bunting and fireworks.")
            .p("At *10.30* that morning, if The Wire is about, it seizes your *greatest transmitter*: the one that reaches furthest. Its reach grows by *half*, and every set on channel 1 or 2 inside it shows The Wire instead of the procession, feeding faster still.")
            .tip("Climb the mast and trap it. Everyone gets their face back, and you earn *Long Live the Queen!* Otherwise it lets go at the end of the day.")
            .h("Down the links")
            .p("A station taking a feed with The Wire on it broadcasts The Wire. A site with a possessed transmitter may also send The Wire down a link into the next site. See [[links|Microwave links]].")
            .h("Magpie Electricals")
            .items(MOD + "magpie_television|Cut-price TV", MOD + "magpie_sign|Magpie Sign")
            .p("The *TV Repairman* villager sells *Cut-price Televisions* for one to three emeralds. They work like any set for a day or three. Then one night, while someone is watching within 8 blocks, The Wire shows its face.")
            .tip("A Faraday Cage stops a Magpie set turning.")
            .h("Faceless victims")
            .p("If the server sets The Wire to leave victims alive, they keep a *blank face* made from their own skin: players, villagers, zombies, animals and most modded mobs. A faceless villager cannot trade. Trapping The Wire gives the faces back.")
        );

        list.add(new Chapter("trapping", "Traps & Wards", MOD + "betamax_tape")
            .h("Catching it on tape")
            .p("Right-click a Wire TV or a possessed transmitter with a *blank Betamax tape*. The Wire is trapped on the tape, its hunger is knocked back, and anyone it left faceless gets their face back.")
            .h("From a safe distance")
            .p("A *Betamax Recorder* with a blank tape, on the same coax, traps The Wire from every Wire TV and possessed transmitter on the cable when it gets a redstone pulse. If a set on the cable is watching The Wire's broadcast, it traps The Wire from that distant transmitter too.")
            .tip("A Wire trap: a set tuned to the possessed channel, a recorder with a blank tape on the same coax, and a long run of redstone to a button out of sight of the screen.")
            .h("The Portable Television")
            .items(MOD + "portable_tv|Portable TV")
            .bullets("*Sneak-right-click* a Wire TV, or right-click a possessed transmitter, to catch The Wire in it.",
                     "*Hold right-click* to feed it on whatever you point at, up to 10 blocks away.",
                     "Unfed for two minutes it gets hungry, and *bites whoever carries it*.",
                     "Sneak-right-click a television to let it out, or a transmitter to put it on the air.")
            .h("Letting it out")
            .p("A Wire tape can be used on a television, or played in a recorder, where a pulse releases The Wire into the sets on the cable or into a transmitter, which puts it on the air.")
            .h("Earthing Rod")
            .items(MOD + "earthing_rod|Earthing Rod", MOD + "faraday_cage|Faraday Cage")
            .p("Lightning that strikes within *12 blocks* of a rod is carried to ground: it turns no sets into Wire TVs, and a transmitter within 12 blocks of a rod shrugs off the surge.")
            .h("Faraday Cage")
            .p("Televisions within *6 blocks* of a cage cannot be infected, however The Wire tries: spreading, lightning, a portable set or a Magpie set. Within *3 blocks* of a receiving dish, a cage stops The Wire hopping down a microwave link.")
            .warn("A cage keeps sets from turning. It does not stop a Wire TV that is already there, or a set tuned to a possessed station.")
            .h("Coax Switch")
            .p("A length of coax with a knife switch in it. Right-click to cut or restore the line, or feed it redstone to cut it automatically. Everything on the line re-tunes at once. Use one to isolate a studio, take a set off its aerial, switch a transmitter's Yagis in and out, or cut a set off from a Wire TV on its cable.")
            .h("Coax Router")
            .p("A patch-bay block. Of its six faces exactly *two are joined*: signal entering one leaves by the other, and the other four are dead. Click a joined face to step its partner round the other faces, or click a dead face to join it to the face opposite. Only the joined faces show a cable arm.")
            .h("Isolating links")
            .p("On a node's LINKS tab, *ISOLATE* takes a dish's link out of service until you RESTORE it.")
            .h("Outbreak drill")
            .steps("Cut the affected line with a Coax Switch to stop the spread.",
                   "Check the Network Monitor and your comparators: which station has it?",
                   "ISOLATE every link out of that site.",
                   "Trap it from a distance with a recorder, or up close with a blank tape.",
                   "Restore the links and lines; RESET any tripped transmitters.")
        );

        // Several ITEMS captions, such as "Scope" for the oscilloscope, differ from what
        // prettyName would make of the registry name. This is because items() takes the caption
        // from the text after the bar, not from the name.
        list.add(new Chapter("foundation", "The Foundation", MOD + "containment_tank")
            .p("The *Obsidian Foundation* studies The Wire so that one day it can be destroyed. Build your own laboratory: a *Containment Tank* to hold The Wire, instruments on the same coax to measure it, and a console to run the experiments.")
            .diagram("laboratory", "")
            .h("The Containment Tank")
            .items(MOD + "containment_tank|Containment Tank", MOD + "experiment_console|Console")
            .bullets("*Load it* from a Wire tape (or a handheld set with The Wire in it). A blank tape takes it out again.",
                     "Its *containment field* needs a *redstone signal*. Without one the tank loses integrity fast.",
                     "An *Earthing Rod* within 12 blocks and a *Faraday Cage* within 6 steady it. An agitated, hungry Wire wears it down.",
                     "A comparator reads its *integrity*, 1 to 15.")
            .warn("At 0% integrity the tank *breaches*: The Wire is loose in your laboratory and hunts like a Wire TV until someone traps it on a blank tape.")
            .h("The instruments")
            .items(MOD + "oscilloscope|Scope", MOD + "spectrum_receiver|Spectrum", MOD + "chart_recorder|Recorder", MOD + "speech_decoder|Decoder")
            .bullets("*Oscilloscope:* its waveform, then its phase.",
                     "*Spectrum Receiver:* the frequency of its carrier.",
                     "*Chart Recorder:* every sample is recorded on its paper. *No paper, no research.* Each sheet comes out as a chart strip.",
                     "*Speech Decoder:* what The Wire says, heard through a *faceless subject* on an Observation Bed nearby.")
            .p("Put them anywhere on the tank's coax. Every few seconds the tank is *sampled* and each kind of instrument records its data; their screens show what they see.")
            .h("Experiments")
            .p("Choose one on the *Experiment Console*:")
            .bullets("*OBSERVE:* steady, safe data.",
                     "*TEST TONES:* three times the spectral data. It doesn't like them.",
                     "*PROGRAMMES:* behaviour and a little speech. It calms down.",
                     "*STARVATION:* behaviour data grows as it gets agitated, and so does the risk.",
                     "*DISCHARGE:* press DISCHARGE (or pulse the console) for a burst of data and a jolt to the tank.")
            .h("The Feeding Lock")
            .items(MOD + "feeding_lock|Feeding Lock", MOD + "restraint_straps|Straps", MOD + "observation_bed|Bed")
            .p("Set a lock against the tank, or anywhere on its *coax*: The Wire comes down the cable to it, however far. Lead a creature to it with *Restraint Straps* and right-click the lock: The Wire feeds on whatever stands inside. Right-click the lock to switch between *FEED* (it takes everything) and *SAMPLE* (it leaves the subject *faceless*, alive).")
            .p("Animals give a little data, monsters more; *villagers* the most of all.")
            .warn("Feed a villager to The Wire and the village hears of it: nobody will trade with you for days, your standing falls, and the golems may turn on you. It was for the good of the nation.")
            .h("The Observation Bed")
            .p("Strap a faceless subject to the bed (right-click it with the straps). The Wire still speaks through them, and a *Speech Decoder* within 8 blocks hears it. Sneak-right-click with an empty hand to unstrap them.")
            .h("Alarms")
            .items(MOD + "containment_alarm|Alarm")
            .p("A *Containment Alarm* on the coax gives out a redstone signal on *BREACH*, *LOW INTEGRITY*, *SURGE*, *EXPERIMENT RUNNING*, *WIRE CONTAINED* or *ANY ALARM* (right-click to choose). Wire it to whatever alarms, cameras and doors you like.")
            .h("What research reveals")
            .bullets("*Carrier:* a digit at a time (40, 90, 160, 250 and 360 spectral points).",
                     "*Waveform:* the wrong families are ruled out every 20 points; identified at 120.",
                     "*Phase:* once the waveform is known, the window narrows to the exact degree.",
                     "*Behaviour:* feeding pattern (60), jamming pattern (150), *inversion theory* (250).",
                     "*Speech:* a fragment every 30 points; all eight extend the inversion carrier's reach.")
            .tip("Read it all in the *Dossier* (a book, paper, an ink sac and obsidian). Every copy reads the same file.")
        );

        list.add(new Chapter("inversion", "The Inversion", MOD + "inversion_generator")
            .h("The Jamming Transmitter")
            .items(MOD + "jamming_transmitter|Jamming Transmitter")
            .p("Once the Foundation knows The Wire's *jamming pattern* (and its waveform), a powered Jamming Transmitter floods the band for *16 blocks*: Wire TVs inside can't take anyone, spread, or turn a Magpie set. A possessed transmitter is too strong to jam.")
            .h("The inversion carrier")
            .items(MOD + "inversion_generator|Inversion Carrier Generator")
            .p("The Wire's own song, sung back at it. With the *inversion theory* established and the whole *signature* known, The Wire can be destroyed.")
            .steps("Put the *Inversion Carrier Generator* on a transmitter's coax.",
                   "Set the *five digits* of the carrier, the *phase* and the *waveform* from the Dossier.",
                   "Run the transmitter *on the air at 100% power* or more.",
                   "Turn the *key*, press *FIRE*, and keep the carrier on the air for 30 seconds.")
            .p("Everywhere the transmitter reaches, Wire TVs become ordinary sets, possessed transmitters are freed, Wire in tanks and handheld sets burns out, every face comes back and its hunger is gone.")
            .warn("Set it wrong and *The Wire drinks the carrier*: it grows hungrier and takes the transmitter you fired from.")
            .h("New strains")
            .p("If nothing of The Wire is left anywhere, the next Wire to appear (from a tape, a lightning strike, a Magpie set) is a *new strain*, on a new carrier and phase. Its waveform and its speech stay the same.")
            .h("They tried before")
            .p("Somewhere, very rarely, lie the ruins of an earlier Foundation laboratory: a half-sunken bunker of cracked stone and obsidian, a breached tank, and a filing chest of *burnt pages*. Read them. They never had the phase.")
        );

        // The triangulation diagram has no caption and, like the ITEMS row, is dropped from the
        // plain pages. The three STEPS lines are numbered there.
        list.add(new Chapter("van", "The Detector Van", MOD + "detector_van")
            .items(MOD + "detector_van|Detector Van")
            .p("A 1950s van with a direction-finding loop on its roof. Right-click to get in (two seats; the driver sits on the right). *W/S* drive and brake, *A/D* steer.")
            .h("The dashboard")
            .bullets("A *map* of the area, with your bearings drawn on it.",
                     "A *compass* whose red needle swings to the strongest trace of The Wire in range.",
                     "A *signal meter*: the louder the trace, the closer (or the bigger) it is.",
                     "*SETS ON:* the television sets switched on around you.",
                     "The *WIRE* lamp, and how far the receiver is *TUNED* to The Wire's carrier.")
            .h("Finding The Wire")
            .diagram("triangulation", "")
            .steps("Drive near where you think it is. Press *B* to take a bearing.",
                   "Drive off at an angle across the line and take another.",
                   "Where the lines cross is the *fix*. Press *N* (with paper) to print a *survey map*; *G* clears the bearings.")
            .p("Possessed transmitters are loudest, then Wire TVs and breached tanks; a contained tank is faint, and so is a handheld set.")
            .tip("Every digit of The Wire's carrier the Foundation measures *sharpens the needle* and *lengthens the range* (96 blocks, up to 256).")
            .h("Crowds round the set")
            .p("For the big broadcasts (the Coronation, the football, a serial's new episode, a live studio) *villagers crowd round a working set* to watch, and cheer, and gasp. The household earns the village's goodwill. A crowded room is also a feast for The Wire.")
        );

        // No [[wireverse]] link appears anywhere in the handbook text. One ITEMS row carries all
        // four armour pieces with short captions that differ from their prettyName forms.
        list.add(new Chapter("wireverse", "The Wireverse", MOD + "wire_remote")
            .p("Behind every screen is the same place: the hidden land of The Wire. The *Wire Dimension Remote* takes you there, and *Wire Armour* brings you back in one piece.")
            .h("Wire Armour")
            .items(MOD + "wire_helmet|Hood", MOD + "wire_chestplate|Jacket", MOD + "wire_leggings|Waders", MOD + "wire_boots|Boots")
            .p("Rubberised fabric under a fine *copper mesh*, earthed with coax. It earths whatever The Wire tries to draw.")
            .bullets("*A full set:* The Wire can't drain you, take your face or feed on you in a lock; the Wireverse doesn't make you ill; its lightning barely hurts.",
                     "*Fewer pieces* slow the drain: each one makes it take three-quarters as long again.",
                     "The mesh *wears* while it works, and crackles near a live Wire. Repair it with iron at an anvil.")
            .h("The Remote")
            .items(MOD + "wire_remote|Remote")
            .p("A bakelite remote with a piece of The Wire wired in. *Point it at any television* and press: you go through the screen.")
            .p("In the Wireverse, press it *anywhere* and you come back out where you went in.")
            .h("The hidden land")
            .p("A plain of television snow under a black sky, with The Wire's face hanging in it. The ground is *corrupted*: squares of it jump up and down, lines of light run across it, rifts tear through it, and bits of the ordinary world it has eaten lie about, front rooms and all. Glitches flicker in and out. Red lightning strikes the masts.")
            .warn("Without a full set of Wire Armour the place *wears on you*: after a minute you feel sick, then slow, then The Wire starts to feed. Go back before it does.")
            .bullets("The *faceless* wander here: the people it took.",
                     "Now and then the tape *jumps* and you are a few seconds back where you were.",
                     "It whispers. Listen: some of it is what the Foundation's decoders hear.")
            .h("Other screens")
            .p("Every television that has run since 2.1.1 has a *screen standing in the Wireverse*, one block there for every eight in its own world (red if The Wire lives in it). Each is labelled with where it leads.")
            .p("*Stand in one* for a moment and you climb out of that set, wherever it is, in whatever world. Enter through your own set, cross the Wireverse, and come out of a friend's, or out of a set in the Nether.")
            .tip("A set that has been broken shows a dark screen when you touch it. Dead televisions lying about the Wireverse are decoration: they lead nowhere.")
        );

        // Linked from the studio chapter. The comparator scale is 2 dB per step, so 15 × 2 = 30 dB
        // for a perfect picture, and the relay alarm's reading below 4 means under 4 × 2 = 8 dB.
        list.add(new Chapter("instruments", "Instruments", MOD + "signal_analyser")
            .h("Signal Strength Meter")
            .p("Hold it to read every channel where you stand. It shows a live map and compass, points to transmitters and warns of The Wire nearby. Right-click to choose the channel it tracks.")
            .h("Signal Analyser")
            .p("Put it on a coax line and right-click for a full engineering report:")
            .bullets("signal-to-noise, picture grade (1 to 5), fade margin and noise floor;",
                     "which way each aerial points, and how many degrees to turn it;",
                     "the setup of any transmitter on the line: range, mast, Yagis and their shares of the power;",
                     "co-channel interference, and a survey of the whole band.")
            .p("*Sneak-click* tunes it to another channel. Its front lamp shows the quality at a glance.")
            .h("Network Monitor")
            .p("A master-control screen. Place the blocks touching each other (placing one against another copies its facing) and they join into one wall, up to *20 x 12*, showing *every channel on the air, live*, each with a tally light, audio meters, a caption and a LIVE, VT or TXT badge. A ticker scrolls along the bottom. It needs no cable.")
            .bullets("*Right-click* a picture to fill the wall with it; right-click again for the grid.",
                     "*Sneak-right-click* steps ALL, STUDIO, NATIONAL and OFF.",
                     "The whole wall flashes red when The Wire is on the air.")
            .h("Comparators")
            .bullets("*Transmitter:* 15 while The Wire has it, even off the air.",
                     "*Network Monitor:* 15 while The Wire is on the air anywhere in the dimension.",
                     "*Signal Analyser:* the picture quality, 0 to 15. Each step is 2 dB; 15 is a perfect 30 dB.")
            .h("Redstone in and out")
            .bullets("*Transmitter:* a signal holds it off the air.",
                     "*Transmit Switch:* powered while live; a signal switches it on.",
                     "*Vision Mixer:* a pulse cuts to the next source.",
                     "*Continuity Desk:* a pulse skips to the next item.",
                     "*Betamax Recorder:* a pulse records, plays, traps or releases.",
                     "*Coax Switch:* a signal cuts the line.")
            .h("Circuits")
            .p("*Wire cut-out.* Wire a comparator beside the transmitter straight back into the transmitter. The moment The Wire arrives the carrier goes off. The comparator reads The Wire's hold, not the carrier, so the loop does not flicker.")
            .p("*Relay alarm.* Put an analyser on the relay's off-air set and run its comparator through a redstone torch to a note block. When the reading drops below 4 (8 dB), the alarm sounds.")
            .p("*Automatic studio.* A redstone clock into the Vision Mixer cuts between cameras by itself.")
        );

        // Built apart from the other chapters because its RECIPE elements come from the loop
        // below. Its icon is a vanilla registry name without the MOD prefix.
        Chapter recipes = new Chapter("recipes", "Recipes", "minecraft:crafting_table")
            .p("Every block and item of the trade, as made at the crafting table. Point at an ingredient to see its name; where several items will do (any planks, any glass pane), the pictures change every second.");
        // Bare registry paths. MOD is added in the loop, so each entry must be written without a
        // prefix. The order here is the order the recipes appear in.
        String[] outputs = {"television", "coax_cable", "yagi_antenna", "lattice_mast", "transmitter",
            "control_desk", "mast_beacon", "earthing_rod", "signal_meter", "signal_analyser",
            "network_monitor", "coax_switch", "coax_router", "faraday_cage", "microwave_dish",
            "network_node", "studio_camera", "studio_console", "transmit_switch", "on_air_sign",
            "studio_clock", "caption_generator", "continuity_desk", "betamax_recorder", "betamax_tape",
            "portable_tv", "studio_lamp", "microphone", "news_desk", "magpie_sign", "bunting", "scooter",
            "wire_tv", "handbook", "magpie_television", "containment_tank", "experiment_console",
            "oscilloscope", "spectrum_receiver", "chart_recorder", "speech_decoder", "feeding_lock",
            "observation_bed", "containment_alarm", "restraint_straps", "dossier", "jamming_transmitter",
            "inversion_generator", "detector_van", "wire_helmet", "wire_chestplate", "wire_leggings",
            "wire_boots", "wire_remote"};
        // Adds one RECIPE element per name, in array order. For example, "coax_router" becomes
        // refs[0] = MOD + "coax_router", which plainPages prints as "Recipe: Coax Router (see the
        // recipe book)".
        for (String o : outputs) recipes.recipe(MOD + o);
        list.add(recipes);

        // Last chapter: an emblem diagram without a caption, followed by three credit paragraphs.
        list.add(new Chapter("about", "About this Book", MOD + "magpie_sign")
            .diagram("emblem", "")
            .p("*The Idiot's Lantern* 2.1.1, \"Obsidian\". A Doctor Who fan add-on for Minecraft 1.12.2, made to sit alongside the Dalek Mod, and inspired by the episode *The Idiot's Lantern* (BBC, 2006).")
            .p("Unofficial fan-made mod. Not affiliated with or endorsed by the BBC. Doctor Who and The Wire belong to the BBC. All textures, models, sounds, music and programmes in this mod are original.")
            .p("*Keep watching. Don't touch that dial.*")
        );

        // chapters() wraps this mutable list once in an unmodifiable view, so nothing outside can
        // change it afterwards.
        return list;
    }

    // --- plain-text conversion ---

    /** Text with markup stripped and [[slug|Label]] reduced to its label. */
    public static String plain(String s) {
        // Copies the string in one pass, dropping every '*' and replacing each closed [[...]] with
        // its label. For example, "See [[aerials|Aerials & signal]] *now*" becomes "See Aerials &
        // signal now".
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            // A link opens only where "[[" starts at i; a single '[' is copied as an ordinary
            // character.
            if (s.startsWith("[[", i)) {
                int end = s.indexOf("]]", i);
                // Because "[[" sits at i, any closing "]]" is found at i + 2 or later, so end is
                // positive. −1 means the link is never closed; the brackets and the rest are then
                // copied as text, still with asterisks removed.
                if (end > 0) {
                    String inner = s.substring(i + 2, end);
                    int bar = inner.indexOf('|');
                    // The text after the first bar is the label; with no bar, as in [[station]],
                    // the slug itself is shown. The inner text is appended as it is, so an
                    // asterisk inside the brackets stays.
                    b.append(bar < 0 ? inner : inner.substring(bar + 1));
                    // Resumes after the closing "]]", so link text is never scanned again for
                    // asterisks or brackets.
                    i = end + 2;
                    continue;
                }
            }
            char c = s.charAt(i);
            // Every asterisk outside a link is dropped; there is no escape for a literal '*'.
            if (c != '*') b.append(c);
            i++;
        }
        return b.toString();
    }

    /** A readable name from a registry name: "mod:coax_cable" becomes "Coax Cable". */
    public static String prettyName(String registryName) {
        // With no colon, indexOf gives -1 and the +1 makes it 0, so the whole name is used.
        // Example: "dalnelix:coax_cable" gives "Coax Cable".
        String path = registryName.substring(registryName.indexOf(':') + 1);
        // For "coax_cable" the split gives "coax" and "cable". Each word gets an upper-case first
        // letter, keeps the rest unchanged, and is joined to the others by single spaces.
        StringBuilder b = new StringBuilder();
        for (String w : path.split("_")) {
            // A doubled or leading underscore yields an empty piece. Skipping it avoids an extra
            // space and a failing charAt(0). An empty path likewise yields "".
            if (w.isEmpty()) continue;
            // A space goes in only after something has been written, so the result never starts
            // with a space.
            b.append(b.length() > 0 ? " " : "")
             .append(Character.toUpperCase(w.charAt(0)))
             .append(w.substring(1));
        }
        return b.toString();
    }

    /** The whole handbook as plain-text pages of at most 180 characters. */
    public static List<String> plainPages() {
        // Page limit in characters, counting the two-character "\n\n" separators. It is also the
        // longest piece split() returns.
        final int max = 180;
        List<String> pages = new ArrayList<>();
        // Fixed title page, always first; the chapters follow in chapters() order, without the
        // howTo chapter.
        pages.add("The Engineer's Handbook\n\nMagpie Electricals\n\nGetting a picture, running a station, and keeping The Wire out of the set.");
        // Each chapter starts on a fresh page, so no page holds text from two chapters.
        for (Chapter c : chapters()) {
            List<String> paras = new ArrayList<>();
            // Reads the private list directly, in builder order.
            for (Element e : c.elements) {
                switch (e.kind) {
                    // Locale.ROOT keeps upper-casing independent of the machine's default locale,
                    // so a heading comes out the same everywhere.
                    case HEADING: paras.add(e.text[0].toUpperCase(Locale.ROOT)); break;
                    case TEXT: paras.add(plain(e.text[0])); break;
                    case TIP: paras.add("Tip: " + plain(e.text[0])); break;
                    case WARNING: paras.add("Caution: " + plain(e.text[0])); break;
                    case BULLETS:
                    case STEPS:
                        // Each list line becomes its own paragraph, so a long list can run across
                        // pages; a single line is broken only by split().
                        for (int i = 0; i < e.text.length; i++)
                            paras.add((e.kind == Kind.STEPS ? (i + 1) + ". " : "- ") + plain(e.text[i]));
                        break;
                    // Lines are joined with single newlines into one paragraph. If the result
                    // passes max, split() cuts it at a space, which may fall in any line.
                    case EXAMPLE: paras.add(String.join("\n", e.text)); break;
                    // refs[0] is the prefixed name given to recipe(), for example
                    // "dalnelix:coax_cable", shown as "Coax Cable".
                    case RECIPE: paras.add("Recipe: " + prettyName(e.refs[0]) + " (see the recipe book)"); break;
                    // ITEMS, DIAGRAM and BREAK elements add nothing to the plain text.
                    default: break;
                }
            }
            // The uppercased chapter title opens the chapter's first page and counts towards its
            // 180 characters.
            StringBuilder page = new StringBuilder(c.title.toUpperCase(Locale.ROOT));
            for (String para : paras) {
                // split() keeps each piece at most max long, so a piece always fits on an empty
                // page.
                for (String piece : split(para, max)) {
                    // Starts a new page when the separator plus the piece would pass max. For
                    // example, a page holding 150 characters and a 40-character piece give 150 + 2
                    // + 40 = 192 > 180. The 150-character page is then stored, and the piece opens
                    // the next page.
                    if (page.length() + 2 + piece.length() > max && page.length() > 0) {
                        pages.add(page.toString());
                        page.setLength(0);
                    }
                    // A page that already holds text gets a blank line before the next piece;
                    // these are the 2 characters counted above.
                    page.append(page.length() > 0 ? "\n\n" : "").append(piece);
                }
            }
            // Stores the chapter's last, partly filled page before the next chapter begins.
            if (page.length() > 0) pages.add(page.toString());
        }
        return pages;
    }

    /**
     * Breaks text into pieces of at most max characters, cutting at the last space at or before
     * index max where there is one. Text already within max comes back as a one-element list,
     * unchanged and untrimmed.
     */
    private static List<String> split(String text, int max) {
        List<String> out = new ArrayList<>();
        String rest = text;
        while (rest.length() > max) {
            // lastIndexOf searches backwards from index max, so a space exactly at max still
            // counts and yields a full max-character piece.
            int cut = rest.lastIndexOf(' ', max);
            // With no space, or only one at index 0, the piece is cut at exactly max characters,
            // even in the middle of a word.
            if (cut <= 0) cut = max;
            // Trimming drops the space at the cut and any whitespace around it. The loop runs
            // again while what is left is still longer than max.
            out.add(rest.substring(0, cut).trim());
            rest = rest.substring(cut).trim();
        }
        // The final remainder is always added, at most max long, even when trimming has left it
        // empty.
        out.add(rest);
        return out;
    }
}
