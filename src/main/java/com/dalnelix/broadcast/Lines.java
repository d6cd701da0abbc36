/*
 * Holds every line of text as a fixed table from dotted string keys to arrays of alternatives. The
 * static block builds the table through p, and afterwards it is only read through pool, common and
 * has. A lookup through pool tries the key with the genre joined on by a dot first, and only then
 * the bare key, so a genre variant replaces the common array rather than adding to it. Because p
 * is private and called only from the static initializer, the contents are settled once the class
 * is initialized, and no shown method changes them later. The strings keep their brace tokens
 * untouched; nothing here fills them in or picks one line from an array.
 */
package com.dalnelix.broadcast;

import java.util.HashMap;
import java.util.Map;

/**
 * The station's BANK OF LINES. Every spoken line lives HERE as a pool
 * keyed by intent, with an OPTIONAL genre suffix taking precedence:
 *
 *   "home.chat.spy"  -> spy pool, when the genre is spy
 *   "home.chat"      -> plain pool, any genre
 *
 * A key in no pool yields null (the caller falls back to its own
 * line).
 */
final class Lines {

    /**
     * Keys are case-sensitive and matched exactly, with no prefix or partial matching; the dot is
     * just a character inside the key string. Values are the very arrays handed to p, so every
     * caller of pool or common receives the same array object, and writing into it would change
     * the lines seen by every later caller. HashMap accepts a null key, but none is registered, so
     * a null lookup simply yields null.
     */
    private static final Map<String, String[]> POOLS = new HashMap<>();

    /**
     * No instances are made; the class is only a holder for the static table and its three read
     * methods, all reached statically.
     */
    private Lines() {}

    /**
     * The pool to use for {@code key} in {@code genre}: a
     * genre-specific pool if one exists, else the common pool, else
     * null. Callers decide their own fallback.
     */
    static String[] pool(String key, String genre) {
        // The genre is concatenated without any check, so a null genre becomes the text "null".
        // For example, "home.chat.null" is looked up, is not registered, and the method drops
        // through to the common pool. Because the same dot also separates parts of ordinary keys,
        // a genre equal to a key segment matches too: pool("warn", "reply") returns the
        // "warn.reply" array, and pool("resume.door", "r") returns "resume.door.r".
        String[] g = POOLS.get(key + "." + genre);
        // Worked cases: pool("home.chat", "spy") finds "home.chat.spy" and returns its three
        // lines. pool("ring", "soap") finds no "ring.soap" and returns the three-line "ring"
        // array. pool("nosuch", "spy") misses both lookups and returns null. The two arrays are
        // never merged, so once a genre variant exists, none of the common lines can come back
        // from this method for that genre.
        return g != null ? g : POOLS.get(key);
    }

    /** The COMMON pool for this key, ignoring genre. */
    static String[] common(String key) {
        // Use this when the plain array is wanted even though a genre variant exists. For example,
        // common("tea") gives the three "tea" lines, while pool("tea", "space") would give the
        // "tea.space" array instead. It returns null for any key not registered verbatim,
        // including a key that exists only with a suffix, such as common("twist.traitor").
        return POOLS.get(key);
    }

    /** True if a pool is registered under exactly this key. */
    static boolean has(String key) {
        // Only the exact string is tested, so has("home.chat.det") is true but has("home") is
        // false, even though many keys begin with "home.". No genre fallback is tried. Since no
        // null array is ever stored, this agrees with common(key) != null.
        return POOLS.containsKey(key);
    }

    /** Register a pool. Later registrations override earlier ones. */
    private static void p(String key, String... lines) {
        // HashMap.put replaces any earlier array under the same key, and the varargs array is kept
        // by reference, not copied. No key in the static block is passed here twice, so each call
        // adds a new entry rather than overriding one. Every call below passes at least two lines,
        // so any non-null array returned by pool or common has a length of two or more.
        POOLS.put(key, lines);
    }

    // ---- the pools ---------------------------------------------------

    static {

        // ---------------- NARRATION (common) ----------------
        p("narr.home",        "{S}. {TIME}.", "{TIME}, at {S}.",
                "A quiet {TIME} at {S}...", "An ordinary {TIME}...");
        // Variants sit beside their base key: pool("narr.home", "space") returns this array.
        // pool("narr.home", "ghost") falls back to the four-line "narr.home" array, because no
        // "narr.home.ghost" entry exists.
        p("narr.home.space",     "Aboard the rocket. {TIME}.",
                "Ship's log: all quiet...", "Deep space. {TIME}.");
        p("narr.home.soap",      "Number Nine. {TIME}.",
                "Paradise Row. {TIME}.", "Another {TIME} at No. 9...");
        p("narr.home.wire",      "A terrace street. {TIME}.",
                "{TIME}. The sets are warming up...");
        // Tokens such as {P}, {S} and {TIME} are stored verbatim. This class never replaces them,
        // so the text stays identical however many times the pool is read.
        p("narr.arrive",      "{P}. {TIME}.", "{P}, some hours later...",
                "{TIME} fell on {P}...", "And so to {P}...");
        p("narr.arrive.ghost",   "{P}. {TIME}. A bell tolled.",
                "{P}. The wind moaned...", "{P}. No birds sang.");
        p("narr.arrive.space",   "The planet {P}. {TIME}.",
                "Touchdown on {P}...", "{P}: a world of shadows.");
        // "narr.later" has no genre variants, so pool returns these same four lines for every
        // genre, null included.
        p("narr.later",       "Later...", "The next morning...",
                "Some days later...", "And so, at last...");
        p("narr.meanwhile",   "Meanwhile, at {S}...", "Elsewhere...",
                "{S}. {TIME}.", "That very {TIME}...");
        // Only space and wire have their own trap narration; every other genre, and a null genre,
        // gets these four common lines.
        p("narr.trap",        "The door slammed shut!",
                "The key turned. Silence.", "Trapped in {S}!",
                "No way out...");
        p("narr.trap.space",     "The airlock sealed!",
                "The hatch hissed shut!", "Air: falling fast...");
        p("narr.trap.wire",      "The sets all came on at once...",
                "Every screen turned to them...");

        // ---------------- HOME ----------------
        p("home.chat",
                "More tea, {H}?", "Another dull evening, {H}.",
                "Nothing in the papers, {H}.", "The kettle's on, {H}.",
                "Penny for them, {H}?", "Quiet tonight, isn't it?");
        // Seven variants sit under "home.chat": det, space, cost, soap, ghost, spy and wire. Each
        // replaces the six common lines entirely for its own genre; a genre outside that set still
        // gets the common six.
        p("home.chat.det",
                "No crimes today, {H}?", "London's very quiet...",
                "Even the burglars are on holiday.",
                "The crossword's beaten me, {H}.");
        p("home.chat.space",     "Course steady, {H}.",
                "Moon dead ahead, {H}.", "Nothing on the radar, {H}.",
                "Fuel at ninety per cent.");
        p("home.chat.cost",      "The King's men ride by, {H}.",
                "Another quiet night at the inn.",
                "Your sword wants mending, {H}.");
        p("home.chat.soap",
                "Kettle's on, {H}, love.",
                "Who's for a cuppa?", "Rent's due Friday, mind.",
                "Have you seen the price of eggs?",
                "The landlord's been round again.");
        p("home.chat.ghost",     "Do you believe in ghosts, {H}?",
                "Listen to that wind...",
                "The candles keep going out.");
        // pool("home.chat", "spy") returns exactly these three strings; the spacing in the source
        // has no effect on the stored text.
        p("home.chat.spy",
                "Control wants you, {H}."                    ,
                "Nothing from Berlin today.",
                "Your tea, {H}. Two sugars.");
        p("home.chat.wire",      "Mrs Moss has a new set.",
                "Everyone's buying televisions!",
                "Ever so cheap, they are.",
                "The whole street's got one now.");
        // Reply pools are separate keys from the lines they answer, and their variants need not
        // line up. pool("home.reply", "wire") picks the wire array below, while ghost, spy, soap
        // and every other genre share these five common lines, even though "home.chat" has
        // variants for them.
        p("home.reply",
                "Something will turn up, {C}.",
                "Mark my words, {C}.",
                "Too quiet, {C}. I don't like it.",
                "Patience, {C}. Patience.",
                "Hm. Two sugars, {C}.");
        p("home.reply.wire",
                "Cheap? From that new shop?",
                "Funny, that. Very funny.",
                "Hm. Mrs Moss hasn't been out since.");

        // ---------------- RINGS & HOOKS ----------------
        p("ring",
                "RING-RING! RING-RING!", "The telephone! At this hour?",
                "BRRRING! BRRRING!");
        // "ring" has variants only for cost and space, so pool("ring", "det") or pool("ring",
        // "soap") returns the common three lines.
        p("ring.cost",           "A rider at the gate!",
                "Hoofbeats in the night!");
        p("ring.space",          "INCOMING SIGNAL!",
                "BLEEP-BLEEP! A message!");
        // "hook.phone" has its variants for space, cost and soap on the lines that follow. Each
        // key is an independent map entry, so grouping them together is only a matter of layout.
        p("hook.phone",
                "{G}? {X}? We'll come at once.",
                "What? {X} gone? Stay where you are.",
                "{P}? Tonight? Very well.",
                "Say that again, {G}... {THREAT}?");
        p("hook.phone.space",    "A distress call from {P}!",
                "{G} calling... from {P}!",
                "Mayday from {P}! Set course!");
        p("hook.phone.cost",     "{G} is held at {P}!",
                "The King needs {X}... from {P}!");
        p("hook.phone.soap",     "A telegram! {G}'s coming!",
                "It's {G}! Coming to stay!",
                "{X}? Oh my good gracious!");
        // These variants are registered before their base "letter.arrive". Any call to a static
        // method first completes class initialization, so lookups only ever see the finished
        // table, and the order of p calls has no effect on results.
        p("letter.arrive.space", "A message capsule, {H}.",
                "Coded signal, {H}!", "A radiogram from Earth.");
        p("letter.arrive.cost",  "A sealed letter, {DEAR}.",
                "A message, by fast horse.", "The King's own seal!");
        p("letter.arrive.soap",  "A letter, love. Posh paper.",
                "The postman's been!", "A telegram! Oh lor'!");
        p("letter.arrive",
                "A letter, {H}. No stamp.",
                "This came by the last post.",
                "A letter. Black edged.",
                "Pushed under the door, {H}.");
        // "letter.text" is a separate key from "letter.arrive", each with its own fallback.
        // pool("letter.arrive", "wire") falls back to the common four, while pool("letter.text",
        // "wire") finds the wire variant just below.
        p("letter.text",
                "Come at once. {X} in danger. {G}",
                "Help me. {P}. Midnight. {G}",
                "They know about {X}. Come quickly. {G}",
                "Tell no one. Come to {P}. {G}");
        p("letter.text.wire",    "Please come. Mother has no face. {G}",
                "The set won't switch off. Help. {G}");
        p("letter.text.space",   "SOS. {P}. {THREAT}. {G}",
                "Station {P} silent. Investigate.");
        // "knock" has only space and cost variants; soap, ghost, spy, det and the rest get these
        // three.
        p("knock",
                "KNOCK. KNOCK. KNOCK.", "A knock at the door...",
                "Who can that be, at this hour?");
        p("knock.space",         "The airlock hissed open...",
                "Someone at the hatch!", "A shuttle is docking!");
        p("knock.cost",          "Hoofbeats! A rider at the gate!",
                "A knock at the inn door...", "Open, in the King's name!");
        // "plea" is varied only for soap and space; every other genre shares the four common
        // lines.
        p("plea",
                "{H}! You must help me!",
                "Please, {H}. There's no one else.",
                "Forgive the hour, {H}...", "You're my last hope, {H}.");
        p("plea.soap",
                "Is there a room going, love?", "Hello, {H}. Remember me?",
                "I've nowhere else to go.");
        p("plea.space",
                "Captain! Thank the stars!",
                "Earthman, we beg your help.");
        // "hook.client" carries the same seven suffixes as "home.chat": det, ghost, spy, wire,
        // soap, cost and space. Only a genre outside those seven reaches these five common lines.
        p("hook.client",
                "It's {X}. It's gone!", "My father died at {P}.",
                "Someone means to steal {X}!",
                "There are lights at {P}. Every night.",
                "{THREAT}, {H}. At {P}!");
        p("hook.client.det",      "My uncle was found dead at {P}.",
                "{X} was stolen. From a locked room!",
                "Someone sent me this. A threat.",
                "The police won't listen!");
        p("hook.client.ghost",   "Something walks at {P}...",
                "The bell rings at {P}. By itself.",
                "My sister saw {THREAT}.",
                "We hear weeping. Every night.");
        p("hook.client.spy",     "They've stolen {X}, {H}.",
                "Our man at {P} is missing.",
                "A traitor. Here. In London.");
        p("hook.client.wire",    "My husband's face. It's gone!",
                "It came from the new set...",
                "They took Dad upstairs. No face!",
                "The set talks when it's off.");
        p("hook.client.soap",    "I've lost {X}!",
                "I need a room. And a secret kept.",
                "Don't tell a soul about {X}.");
        p("hook.client.cost",    "They've taken {X}, {H}!",
                "The Duke means to seize {X}!",
                "The King is in danger!");
        p("hook.client.space",   "{THREAT} on {P}!",
                "Our colony on {P} has gone silent.",
                "They have taken {X}!");
        // "accept" has soap, space and cost variants. The det, ghost, spy and wire genres fall
        // back to these five.
        p("accept",
                "Tell me everything.", "Fetch my hat, {C}.",
                "We'll leave for {P} tonight.",
                "Leave it to us, {G}.",
                "Then there's no time to lose!");
        p("accept.soap",
                "Come in, love. Kettle's on.", "You'll have the back room.",
                "Well, don't stand there!");
        p("accept.space",        "Set course for {P}!",
                "Full thrust, {C}!", "Strap in, everyone!");
        p("accept.cost",         "To horse!", "Saddle up, {C}!",
                "For the King!");
        // GO: home -> arrival. The QUIP is the companion's answer.
        p("go",
                "Come on, {C}. To {P}!", "Get the car, {C}.",
                "{P} it is, then.", "Bring a torch, {C}.");
        // "go" and "go.quip" both have variants for exactly space, cost and soap, so for any given
        // genre the two lookups either both hit a variant or both fall back.
        p("go.space",            "Course laid for {P}!",
                "Engines to full, {C}!", "Blast off!");
        p("go.cost",             "Saddle the horses, {C}!",
                "We ride for {P}!");
        p("go.soap",             "Put your coat on, {C}.",
                "Right. I'm going round there.");
        // "go.quip" is a key in its own right, not a variant of "go". pool("go", "space") never
        // returns these lines, and pool("go.quip", "space") resolves to "go.quip.space".
        p("go.quip",
                "Not again, {H}...", "I'll fetch my coat.",
                "And I'd just put the kettle on!",
                "{EX} Here we go again.", "I'll get the torch.");
        p("go.quip.space",       "Strapping in, {H}!",
                "Here we go again!", "{EX} Into the unknown!");
        p("go.quip.cost",        "I'll fetch my sword.",
                "{EX} Not again!", "Ready when you are, {DEAR}.");
        p("go.quip.soap",        "Ooh, I'll get my hat!",
                "Wait till the street hears this!");
        // ARRIVE: the place takes against them.
        p("arrive.uneasy",
                "I don't like it, {H}.", "It's so quiet...",
                "Did you hear something?", "{EX} What a place.",
                "Somebody's watching us.");
        // "arrive.uneasy" is varied for space, soap, cost and wire. Ghost, spy and det get the
        // five common lines.
        p("arrive.uneasy.space", "Readings are off the scale!",
                "Nothing could live here...",
                "Strange... my compass spins.");
        p("arrive.uneasy.soap",  "Ooh, look at the state of it!",
                "Mind the step, love.", "Fancy a place like this!");
        p("arrive.uneasy.cost",  "Too quiet for my liking.",
                "Keep your hand on your sword.",
                "The very air smells of treason.");
        p("arrive.uneasy.wire",  "Every house has an aerial...",
                "Listen. All the sets are on.",
                "Why are the curtains shut?");
        // "warn" has six variants: ghost, space, spy, wire, soap and cost. The longer keys
        // "warn.reply" and "warn.off" are unrelated pools as far as lookup goes; sharing a prefix
        // gives them no part of these lines.
        p("warn",
                "Nobody goes there after dark.",
                "Turn back, strangers.",
                "You'll not be wanting {P}.",
                "Folk who go up there... change.",
                "Leave well alone, mister.");
        p("warn.ghost",          "She walks again. I've seen her.",
                "The bell rang last night. Again.",
                "Don't look in the mirrors.");
        p("warn.space",          "Go back! Go back to your ship!",
                "The Silent Ones will find you!",
                "Earthmen are not welcome!");
        p("warn.spy",            "You were never here, old boy.",
                "Watch your back in {P}.",
                "Somebody's asking about you.");
        p("warn.wire",           "Don't watch it, mister.",
                "My nan watched. She's upstairs.",
                "It's always on. Always.",
                "The shop gives them away now.");
        p("warn.soap",
                "You want to watch that one.",
                "Mark my words, love.",
                "Tongues are wagging, dear.");
        p("warn.cost",           "The Duke's men ride tonight.",
                "Hide, sirs! Soldiers!",
                "Turn back while you can.");
        // Only spy and soap get their own replies. pool("warn.reply", "ghost") returns the four
        // common lines even though "warn" itself has a ghost variant.
        p("warn.reply.spy",
                "Thanks. I'll watch my step.",
                "Let them ask.",
                "Keep your ears open.");
        p("warn.reply.soap",
                "We'll see about that!",
                "Mind your own business!",
                "Pull the other one, love.");
        p("warn.reply",
                "We'll take our chances.",
                "Thank you. We'll be careful.",
                "Superstitious nonsense.",
                "Then we'll go in daylight.");

        // ---------------- VILLAIN words ----------------
        p("greet",
                "Allow me to introduce myself.",
                "Welcome to {P}, {H}.", "Visitors! How delightful.",
                "{VN}, at your service.");
        // "greet" is varied for space, soap and wire, while "greet.reply" has no variants, so
        // every genre gets the same three replies.
        p("greet.space",         "Welcome, Earthlings.",
                "I am {VN}. Kneel.", "You will come with me.");
        p("greet.soap",
                "Afternoon, ladies.", "I'm the new landlord.",
                "Lovely place. Shame about the rent.");
        p("greet.wire",
                "Lovely set, isn't it, madam?",
                "Cut price, madam. Today only.",
                "Step closer. Look at the picture.");
        p("greet.reply",
                "Charmed, I'm sure.",
                "We've heard a great deal about you.",
                "And you are, sir?");
        // "menace.polite" has only a soap variant, while the separate "menace" key further down
        // has only a wire variant. The two keys fall back independently.
        p("menace.polite",
                "Do be careful at {P}.", "Accidents happen, {H}.",
                "Curiosity killed the cat.",
                "I'd leave by morning, if I were you.");
        p("menace.polite.soap",  "I'll be back Friday. For the rent.",
                "Nice house. For now.");
        p("dislike",
                "I don't trust him, {H}.", "What a horrid man!",
                "Did you see his eyes?", "Ugh. Cold hands.");
        // "glimpse" has wire, ghost and space variants; the other genres share these four lines.
        p("glimpse",
                "So. They have come...", "Let them look, {E}.",
                "Soon, {X} will be mine.", "Welcome... to {P}.");
        p("glimpse.wire",        "HUNGRY... HUNGRY...",
                "Look at me, little ones...", "Feed me. FEED ME!");
        p("glimpse.ghost",       "Leave this house...",
                "You should not have come...", "Mine... all mine...");
        p("glimpse.space",       "Earthmen. How amusing.",
                "Watch them, my servants.", "Prepare the ray!");
        p("menace",
                "Nobody stops me, {H}.",
                "You meddle, {H}. You'll pay.",
                "Too late. Far too late.",
                "Run along home, {H}.");
        p("menace.wire",
                "I will feast on {P}!", "Your faces. Give me your faces!",
                "I am in every set...");

        // ---------------- INVESTIGATION ----------------
        p("scared",
                "Who was that?", "{EX} Did you see?",
                "Those eyes...", "I want to go home.");
        // "scared" and "steady" have no variants, so pool returns the same array for every genre.
        p("steady",
                "Steady, {C}. Steady.", "Keep close to me, {C}.",
                "Whoever it was, they're flesh and blood.");
        // CLUE PLANTING: {CLUE} is filled in from the case.
        p("clue.find",
                "Hello... what's this?", "Look here, {C}!",
                "Bring the torch, {C}.", "Wait. What's that?");
        // Two of the three lines are only the {CLUE} token plus punctuation, so what they read as
        // depends entirely on whatever replaces that token.
        p("clue.insert",
                "{CLUE}!", "It's {CLUE}...", "{CLUE}. Fresh.");
        p("deduce",
                "Someone was here. Recently.", "{CLUE}. Then it was {V}!",
                "The plot thickens, {C}.", "Elementary. Almost.",
                "This changes everything.");
        // Only space has its own deduction lines. Every other genre gets the five common ones,
        // which include one mentioning {CLUE} and {V}.
        p("deduce.space",        "Not from this planet...",
                "Radioactive! Careful!", "A message... in code.");
        // C's reaction to a clue.
        p("clue.quip",
                "Is that good or bad?", "It's always a clue with you.",
                "{EX}", "I knew it!");
        // ALARM: the loot or the person vanishes.
        p("alarm",
                "{H}! {X}! Stolen!", "It's gone! Stolen!",
                "{G} has vanished, {H}!", "Come quick! Come quick!");
        // "alarm" is varied only for soap; every other genre shares the four common lines.
        p("alarm.soap",
                "It's gone! {X}! Gone!",
                "Somebody's been in my purse!",
                "{G} never came home!");
        // WHODUNNIT: the sleuths blame each other, then vow to go
        // after the villain.
        p("blame",
                "You should have watched it!",
                "How could you let this happen?",
                "Who else had the key?",
                "I told you to lock it, {R}!");
        // "blame", "vow", "after.him", "puff" and "lost.him" have no genre variants, so each
        // returns one fixed array whatever genre is passed.
        p("vow",
                "I'll get it back. I swear it.",
                "Then we go after them!",
                "Leave this to me.", "{V}. It has to be.");
        p("after.him",
                "After him, {C}!", "Stop! Stop that man!",
                "Quick! This way!");
        p("puff",
                "Wait for me!", "{EX} My feet!",
                "I can't... keep up!");
        p("lost.him",
                "Lost him. Blast!", "Gone. Into thin air.",
                "He knew we were coming.");
        // "plan" has wire, space and soap variants. "plan.reply" and "plan.more" have none, so the
        // replies and follow-ups do not change with the genre even where the plan lines do.
        p("plan",
                "Is everything ready, {E}?", "Tonight, {X} will be mine.",
                "{H} knows too much.",
                "The fools suspect nothing.");
        p("plan.wire",           "More faces. MORE!",
                "Tonight the whole street.",
                "The big transmitter... soon.");
        p("plan.space",          "Prepare the invasion fleet.",
                "Earth falls at dawn.", "Charge the great ray!");
        p("plan.soap",
                "She'll sign. They always do.",
                "Friday, the house is mine.");
        p("plan.reply",
                "Yes, master.", "All is ready.", "And {H}?",
                "As you say, guv'nor.");
        p("plan.more",
                "Deal with {H}. Quietly.", "No mistakes this time.",
                "Then we strike at {P}.");
        // "whisper" and "whisper.reply" carry no variants.
        p("whisper",
                "Did you hear that?", "{H}! It's {V}!",
                "Shh! They'll hear us!", "{EX} So that's it!");
        p("whisper.reply",
                "Shh. Not a sound, {C}.", "Now we know.",
                "Stay down, {C}.");
        p("warn.off",
                "Drop it, {H}. Please.", "This is too dangerous.",
                "You'll get yourself killed!",
                "Leave it to the proper people.");
        // "warn.off" is varied only for soap; all other genres get the four lines above.
        p("warn.off.soap",       "Don't you dare, {H}!",
                "What will the neighbours say?");
        p("defy",
                "I can't, {R}. Not now.", "Somebody has to.",
                "I've never given up yet.");
        p("sigh",
                "You never listen.",
                "I'll put the kettle on, then.",
                "Mind you're home by ten.");

        // ---------------- GOSSIP (the side channel) ----------------
        p("gossip",
                "Have you heard about {G}?", "You'll never guess, love.",
                "Saw her with {V}, I did!",
                "Don't say I said, but...");
        // None of the three gossip keys has a genre variant, so each genre gets the same lines.
        p("gossip.reply",
                "Never!", "Go on! She never!", "Well, I never did!",
                "I always said so.");
        p("gossip.more",
                "And in broad daylight!", "Disgraceful, I call it.",
                "Pass the sherry, Ethel.");

        // ---------------- CASE TWISTS ----------
        p("twist.traitor.v",      "Meet my partner, {H}.",
                "Thank you, {G}. Well done.",
                "Did you never wonder, {H}?");
        // The twist keys end in a one-letter or word segment, and none has a shorter base key, so
        // common("twist.traitor") is null. Each must be fetched by its full key, or through pool
        // with that final segment passed as the genre.
        p("twist.traitor.g",      "I'm sorry, {H}. Truly.",
                "It was always about {X}.",
                "He promised me a fortune.");
        p("twist.traitor.h",      "{G}! You lied to us!",
                "So it was you all along!",
                "{EX} We trusted you!");
        p("twist.fake.find",      "Wait. Look at {XS}...",
                "Something's wrong here.");
        // The capitals are stored as written; no case changes are made when a pool is returned.
        p("twist.fake.insert",    "PAINTED GLASS!",
                "A FAKE!", "A CLEVER COPY!");
        p("twist.fake.h",         "It's a fake! A copy!",
                "The real {XS} is elsewhere!",
                "We've been fooled, {C}!");
        p("twist.fake.c",         "Then where's the real one?",
                "But who switched it?", "{EX}");
        // Every line in the "twist.mask" pools names {E}, {V} or {H} directly, and no genre
        // variants exist for them.
        p("twist.mask.e",     "Nobody suspects {E}...",
                "Poor harmless {E}...",
                "Clever, wasn't I?");
        p("twist.mask.reveal",    "{E} was me all along!",
                "Yes, {H}. It was I!", "Surprised, {H}?");
        p("twist.mask.h",         "{V}! In disguise!",
                "{EX} {E} was {V}!",
                "Then the warning was a trap!");
        // {Y} appears only in the "twist.double" pools; no other key in the table uses that token.
        p("twist.double.v",       "{X}? A decoy! I want {Y}!",
                "Fools! I want {Y}!",
                "{X} was only the beginning.");
        p("twist.double.h",       "{Y}? You're mad!",
                "{EX} {Y}!", "Then all of {P} is in danger!");
        p("twist.double.c",       "We've got to stop him!",
                "What do we do, {H}?",
                "There's still time!");
        // The four "secret" keys are independent entries with no variants, so each lookup returns
        // the same array for every genre.
        p("secret.find",          "A draught... from the wall!",
                "This panel moves!", "Steps! Going down!");
        p("secret.insert",        "A hidden room!",
                "A secret passage!", "{X}! Hidden here!");
        p("secret.quip",          "I'm not going down there.",
                "{EX} It goes on forever!",
                "Smells like the grave.");
        p("secret.reply",         "Keep close, {C}.",
                "Light the candle.",
                "So this is {V}'s little secret.");

        // ---------------- THE SHOWDOWN ----------------
        p("gloat",
                "Now you'll see, {H}.", "Say goodbye, {H}.",
                "You'll never find her, {H}!", "Bring her. Quickly.");
        // "gloat" has wire and space variants; all other genres share the four common lines.
        p("gloat.wire",          "A pretty face. MINE.",
                "Let me see your face, dear.", "HUNGRY! HUNGRY!");
        p("gloat.space",         "Take them to the cells!",
                "Your planet is next.", "Resistance is useless.");
        // "trapped" is varied for space and wire. "trapped.c" below is its own key, reached
        // directly or by pool("trapped", "c").
        p("trapped",
                "We're trapped, {C}!", "It's locked. Solid.",
                "No way out...", "The walls! They're moving!");
        p("trapped.space",       "The air! It's going!",
                "Hatch is sealed!", "We'll freeze in minutes!");
        p("trapped.wire",        "Don't look at the screens!",
                "Close your eyes, {C}!",
                "They're all watching us...");
        p("trapped.c",
                "The water's rising!", "I can't breathe, {H}...",
                "We'll never get out!", "Is this the end?");
        p("hope",
                "There's always a way.", "Not while I've breath in me.",
                "Think. THINK!", "Wait... a draught!");
        p("sneer",
                "Not so clever now.", "Sleep well, {H}.",
                "Tie him up.", "That's for meddling.");
        // EVENT payloads — the typed beats get TEXT.
        p("row",
                "How could you, {H}!", "Don't you raise your voice!",
                "I've had enough!", "After all I've done!");
        // "row" and "leaving" have no variants, so the same four lines come back regardless of
        // genre.
        p("leaving",
                "I'm leaving, {H}!", "I'm going to Mother's!",
                "Don't wait up!", "That's it. I'm off!");
        p("scandal",             "A letter. For you, {H}.",
                "Read it. Go on. Read it!");
        // "scandal", "scandal.text" and "scandal.react" are three separate keys with no variants;
        // each needs its own lookup.
        p("scandal.text",
                "{G} is married already.",
                "The money was never yours.",
                "{V} owns the house.",
                "{V} had {X} all along.");
        p("scandal.react",
                "Married! Already?", "{EX} It can't be true!",
                "Oh, the shame of it!",
                "The cheek of the man!");
        // "accuse" has a wire variant here and a soap variant registered further down. Both
        // resolve through pool("accuse", genre) because entry order is irrelevant.
        p("accuse",
                "It's over, {V}.", "The game's up, {V}!",
                "I know everything, {V}.", "You, {V}! It was you!");
        p("accuse.wire",         "Switch it off, {V}!",
                "We know what you are!",
                "Give them back their faces!");
        // THE VILLAIN BOASTS, and the hero's answer.
        p("boast",
                "And who will stop me?", "You're too late, {H}!",
                "Clever. But not clever enough.",
                "Ha! Do your worst!");
        // "boast.wire" and "boast.soap" replace the four common boasts for their genres, while
        // "boast.reply" has no variants and stays the same for all genres.
        p("boast.wire",          "I am the picture now.",
                "I am in every home!",
                "You cannot switch me off!");
        p("boast.reply",         "We'll see about that.",
                "Oh, I think not.",
                "Every villain says that.");
        // Only wire has its own curse lines; the other genres share these four.
        p("curse",
                "Curse you, {H}!", "No! NO!",
                "You meddling fool!", "This isn't over!");
        p("curse.wire",          "HUNGRYYYYY...",
                "NOOOOOO!", "My lovely faces!");
        // "after.fight" is varied only for wire. The "rescued" key that follows has no variants.
        p("after.fight",
                "It's over, {C}.", "That's the end of {V}.",
                "Somebody call the police.",
                "Phew. Close one.");
        p("after.fight.wire",    "Every face came back!",
                "The screens have gone dark.",
                "Gone. Into the static.");
        p("rescued",             "{H}! You came!",
                "I knew you'd come!",
                "What took you so long?", "My hero!");

        // soap forms of the accusation & the boast
        p("accuse.soap",         "Out, {V}! And stay out!",
                "We know your game, {V}!",
                "Not another penny, {V}!");
        // Registered far below "boast", but pool("boast", "soap") still finds it, and
        // pool("boast", "wire") finds "boast.wire". The common four remain for every other genre.
        p("boast.soap",          "You'll regret this!",
                "I'll have the law on you!",
                "Ungrateful lot!");
        // C's SHOWDOWN reactions — dry, or an outright heckle.
        p("showdown.c",
                "And take your hat!",
                "Three cheers for {H}!",
                "Good riddance!");
        // C wants the deduction SPELLED OUT — {H} answers.
        p("ask.how",             "But how did you know, {H}?",
                "I still don't understand, {H}.",
                "When did you guess?");
        p("explain",             "{CLUE}, {C}. Simple.",
                "It was {CLUE}, {C}.",
                "{V} made one mistake.",
                "Elementary, my dear {C}.");
        // Only wire has its own explanation lines. Every other genre gets the four common ones,
        // two of which use {CLUE}.
        p("explain.wire",        "It needed us to watch.",
                "No viewers, no Wire.",
                "You can't eat a switched-off face.");
        // "tea.space" repeats the first "tea" line word for word. Since pool returns the genre
        // array in place of the common one, a line wanted in both must be written into both.
        p("tea",
                "Who's for a nice cup of tea?",
                "Cocoa, anybody?", "Dinner's burnt, mind.");
        p("tea.cost",            "Ale for everyone!",
                "Who's for a flagon?", "Pie's in the oven, my lords.");
        p("tea.space",           "Who's for a nice cup of tea?",
                "Food tablets, anyone?", "Tea. Proper Earth tea.");
        // "thanks", "modest", "final.quip" and "phew" have no variants.
        p("thanks",
                "How can I ever thank you?",
                "You found {X}! Thank you!",
                "You saved us all.");
        p("modest",
                "All in a day's work.",
                "Thank {C}, not me.",
                "Just doing our job.");
        p("final.quip",
                "Can we have a holiday now?",
                "Next time, a quiet case!",
                "Until the next time...",
                "{EX} What an adventure!");
        p("phew",
                "Thank goodness...", "Phew!", "{EX} That was close.",
                "I thought we were done for.");

        // ---------------- THE CLIFFHANGER beats ----------------
        p("cliff.gun",
                "Goodbye, {H}.", "Not another step, {H}.",
                "I'm sorry it ends like this.");
        // The same ten tail words follow "cliff.", "resume." and "sum.cl.": gun, scream, loom,
        // door, fall, lights, faceless, letter, leave and faint. Each tail with a cliff pool
        // therefore also has a resume pool and a "sum.cl" pool.
        p("cliff.scream",
                "AAAAAAAH!", "{H}! HELP ME!", "No! NO! AAAH!");
        p("cliff.loom",
                "So. We meet again.", "Hello, {H}.",
                "Looking for me?");
        // The thing begins to APPEAR.
        p("cliff.door",
                "The door began to open...",
                "Something was coming up the stairs...",
                "A shadow fell across the floor...");
        // Only door and letter have cliff variants, for space and soap respectively; the other
        // eight cliff keys are the same for every genre.
        p("cliff.door.space",
                "Something was in the airlock...",
                "The hatch began to open...");
        p("cliff.fall",
                "{H}!!", "{H}! The edge!", "Look out, {H}!");
        p("cliff.lights",
                "The lights went out. A shot rang out!",
                "Darkness. Then a scream!");
        p("cliff.faceless",
                "Look at me, {H}...",
                "{G}?... {G}! Your face!",
                "Don't you know me, {H}?");
        p("cliff.letter",
                "Trust no one. Not even {G}.",
                "{G} works for {V}.",
                "Beware. {V} knows everything.");
        p("cliff.letter.soap",   "The house is sold.",
                "{G} is married already!",
                "Number Nine is coming down.");
        p("cliff.leave",
                "I'm leaving, {H}! For good!",
                "I'm going to Mother's!",
                "I'm marrying {V}!");
        // "cliff.faint" holds two lines, the smallest size any pool in the table has.
        p("cliff.faint",
                "Oh... oh my...", "I... feel... faint...");
        // RESUME: how each cliffhanger turns out.
        p("resume.gun",
                "Your gun, {V}. Unloaded.",
                "Not today, {V}!",
                "Duck, {C}!");
        p("resume.scream",
                "It's all right! Only the cat!",
                "I'm here, {C}! I'm here!",
                "Steady. It's gone.");
        p("resume.loom",
                "So it's you, {V}.",
                "I've been expecting you.",
                "Run, {C}!");
        // "resume.door.r" is an extra key beside "resume.door", reached either by its full name or
        // by pool("resume.door", "r"). It is the one resume tail with more than one pool.
        p("resume.door.r",
                "Only me! Brought cocoa.",
                "Sorry! Did I make you jump?",
                "It's only me, {H}!");
        p("resume.door",
                "{EX} You gave us a fright!",
                "Don't DO that, {R}!",
                "Oh! It's only {R}.");
        p("resume.fall",
                "Hold on, {H}! Take my hand!",
                "Got you! Pull!", "I'm all right... just.");
        p("resume.lights",
                "A fuse. But where's {G}?",
                "Is anybody hurt?",
                "He missed. Thank God.");
        p("resume.faceless",
                "Don't look at the screen!",
                "Get back, {C}!",
                "Poor soul. It's taken her.");
        p("resume.letter",
                "Is this true, {G}?",
                "Lies! All lies!",
                "Burn it, {H}.");
        p("resume.leave",
                "Wait! Please, {C}!",
                "Come back, {C}! I'm sorry!",
                "She'll be back. They always are.");
        p("resume.faint",
                "Smelling salts, quick!",
                "She's coming round...",
                "Give her air!");

        // THE PREVIOUSLY LINES — one per beat kind.
        p("sum.FIGHT",    "{H} fought {VN}.", "Fists flew at {P}!");
        // The "sum." keys use upper-case tails, and map lookups are case-sensitive, so "sum.fight"
        // or "sum.Fight" would return null. Each of these pools holds exactly two lines.
        p("sum.RESCUE",   "{H} came to the rescue.", "{C} was saved... just.");
        p("sum.SHOWDOWN", "{H} faced {VN}.", "It came to a showdown.");
        p("sum.EXPLAIN",  "{H} saw the truth.", "All was made clear.");
        p("sum.FAREWELL", "They said goodbye.", "{G} said farewell.");
        p("sum.PHONE",    "{H} had a call from {G}.", "A call came about {X}.");
        p("sum.LETTER",   "A letter came from {G}.", "A strange letter came for {H}.");
        p("sum.CLIENT",   "{G} came to {H} for help.", "{G} begged {H} to save {X}.");
        p("sum.ARRIVE",   "{H} came to {P}.", "{H} and {C} reached {P}.");
        p("sum.MEETV",    "They met {VN}.", "{VN} made them welcome...");
        // Like the clue-planting pools, both lines here depend on the {CLUE} token for their
        // content.
        p("sum.CLUE",     "{H} found {CLUE}.", "A clue: {CLUE}.");
        p("sum.GLIMPSE",  "{V} was watching them.", "A face at the window...");
        p("sum.THEFT",    "{X} was stolen!", "Then {X} vanished!");
        p("sum.CHASE",    "{H} chased {V} - and lost him.", "{V} got away!");
        p("sum.EAVES",    "They overheard {V}'s plan.", "{V} was plotting...");
        p("sum.WARN",     "{R} begged {H} to stop.", "{H} would not give up.");
        p("sum.GOSSIP",   "The street was talking...", "Tongues wagged about {G}.");
        // "sum.TWIST" has no per-twist variants, so the same two lines serve whichever twist pool
        // was used.
        p("sum.TWIST",    "Then came the truth...", "Nothing was as it seemed.");
        p("sum.SECRET",   "They found a secret way.", "Behind the wall: a passage!");
        p("sum.CAPTURE",  "{V} seized {C}!", "{C} was taken!");
        p("sum.TRAP",     "{H} and {C} were trapped!", "The trap closed on them.");
        p("sum.DEFEAT",   "{H} was beaten and left.", "{E} struck {H} down!");
        p("sum.ROW",      "{C} and {H} had words...", "There was a terrible row.");
        p("sum.SCANDAL",  "A letter told a secret.", "The scandal broke!");
        p("sum.RESUME",   "{H} had a narrow escape.", "They lived to fight on.");
        // "sum.CONFRONT" is the last upper-case key; "sum.SHOWDOWN" and "sum.RESUME" are separate
        // entries with their own two lines each.
        p("sum.CONFRONT", "{H} faced {V} at last.", "The final showdown began.");

        // THE CLIFFHANGER THREADS — one per cliffhanger kind.
        p("sum.cl.gun",     "...and {V} raised a pistol!", "...and a gun was aimed at {H}!");
        // The lower-case "cl" segment keeps these apart from the upper-case beat keys, because
        // matching is exact and case-sensitive.
        p("sum.cl.scream",  "...and then, a scream!", "...and {C} screamed!");
        p("sum.cl.loom",    "...and {V} stepped out!", "...face to face with {V}!");
        p("sum.cl.door",    "...and the door opened...", "...and someone was coming...");
        p("sum.cl.fall",    "...and {H} fell!", "...and {H} went over the edge!");
        p("sum.cl.lights",  "...the lights went out!", "...a shot in the dark!");
        p("sum.cl.faceless","...and {G} had no face!", "...and the face was gone!");
        p("sum.cl.letter",  "...and a dreadful letter came.", "...then the telegram!");
        p("sum.cl.leave",   "...and {C} walked out!", "...and {C} packed up and left!");
        // Like every "sum.cl" pool, this holds exactly two lines, and there are no genre variants
        // under any "sum." key.
        p("sum.cl.faint",   "...and {R} fainted clean away!", "...and down went {R}!");
    }
}
