/*
 * Draws animated children's programmes on a 96 by 72 Canvas: storytime, zoo, sketchpad, circus,
 * magic and adventure, each a static method taking a Canvas and a ProgCtx. Every frame is worked
 * out afresh from the context's tick counter x.t (and x.day, x.dayTime), so all motion comes from
 * sin of the tick or from modular arithmetic on it, and no state is kept between calls. Most
 * programmes ask Scenes.scene for a scene index from a given count, branch to draw that scene, and
 * end with Scenes.cutFade. Sketchpad instead picks its picture and stroke progress straight from
 * the tick. The only shared data are the constant tables STORIES and PICTURES and the sizes W and
 * H.
 */
package com.dalnelix.client.tv;

/** Children's programmes. */
final class ProgKids {
    /**
     * Holds only static drawing methods, so it is never instantiated.
     */
    private ProgKids() {}

    /**
     * Canvas size in pixels; full-width strips and per-pixel loops use these, while the many
     * literal coordinates assume this same size.
     */
    private static final int W = 96, H = 72;

    /**
     * Short alias for Math.sin used by the animations below.
     */
    private static double sin(double a) {
        return Math.sin(a);
    }

    // Bedtime storytime — illustrated picture books.
    private static final String[][] STORIES = {
        {"THE PIG WHO BUILT A CLOCK",
         "ONCE UPON A TIME A LITTLE PIG FOUND SOME REDSTONE.",
         "HE BUILT A CLOCK THAT TICKED ALL DAY.",
         "BUT IT TICKED SO LOUD THE COWS COULD NOT SLEEP!",
         "SO HE BUILT THEM EACH A CLOCK TOO. THE END."},
        {"THE LONELY SNOW GOLEM",
         "HIGH ON A COLD HILL LIVED A SNOW GOLEM.",
         "EVERY DAY HE THREW SNOWBALLS AT NOBODY.",
         "ONE DAY A FOX CAME TO PLAY CATCH.",
         "NOW HE IS NEVER LONELY. THE END."},
        {"THE VILLAGER'S NEW HAT",
         "A VILLAGER WANTED A HAT MORE THAN EMERALDS.",
         "HE TRADED WHEAT FOR WOOL, AND WOOL FOR STRING.",
         "THE HAT WAS FAR TOO BIG!",
         "SO HE SHARED IT WITH HIS FRIENDS. THE END."},
        {"THE MOON AND THE OWL",
         "THE MOON WAS SAD BECAUSE NOBODY STAYED UP.",
         "BUT ONE OWL ALWAYS SAID GOODNIGHT.",
         "SO EVERY NIGHT THE MOON SHONE A LITTLE BRIGHTER",
         "FOR HER FRIEND THE OWL. THE END."}};

    /**
     * Each STORIES row holds a title followed by four pages. The book changes once per in-game
     * day, and page and scene come from the tick.
     */
    static void storytime(Canvas c, ProgCtx x) {
        // The book index moves on by one once dayTime passes 12000, so the evening already shows
        // the next day's book. Example: day 5 at dayTime 13000 gives (5 + 1) % 4 = 2, the
        // villager's hat.
        int s = (int) ((x.day + (x.dayTime > 12000 ? 1 : 0)) % STORIES.length);
        String[] st = STORIES[s];
        // Each entry lasts 200 ticks and the cycle includes index 0, so the picture scene also
        // shows the title as its text. Example: t = 850 gives 4, the last page.
        int page = (int) ((x.t / 200) % st.length);
        // Two scenes: 0 is the presenter by the fire, and any other value shows the picture page.
        int sc = Scenes.scene(x, 2);
        if (sc == 0) {
            // presenter opens the book
            c.fill(0x46);
            c.rect(0, 52, W, 20, 0x32);
            c.rect(62, 22, 30, 30, 0x5A);                 // fireplace
            c.rect(67, 32, 20, 20, 0x19);
            // Five flames whose heights range from 3 to 9 px. The phase step of 1.3 per flame
            // makes them flicker out of step, and each tip sits fh above the hearth line at y 52.
            for (int f = 0; f < 5; f++) {
                double fh = 6 + sin(x.t / 2.0 + f * 1.3) * 3;
                c.tri(69 + f * 4, 52, 73 + f * 4, 52, 71 + f * 4, 52 - fh, 200 + f * 8);
            }
            c.rect(10, 26, 34, 28, 0x28);                 // armchair
            c.rect(6, 20, 8, 34, 0x28);
            c.rect(40, 20, 8, 34, 0x28);
            Draw.presenter(c, x, 27, 22, 0x96, 0x6E, true);
            c.rect(20, 38, 16, 10, 0xE1);                 // book
            // A one-pixel line down the middle of the book as its spine.
            c.rect(27, 38, 1, 10, 0x96);
            Draw.bar(c, st[0]);
        } else {
            c.fill(0xE1);                                  // the picture page
            c.frame(3, 3, 90, 44, 0x3C);
            // The picture fills the framed area, and the page text is placed below the frame from
            // y 50.
            storyPicture(c, x, s, page);
            Draw.para(c, st[page], 4, 50, 22, 3, 0x1E);
        }
        // Runs after the scene is drawn, as in the other scene-based programmes.
        Scenes.cutFade(c, x);
    }

    /** Abstract little scenes suggesting the story of each book. */
    private static void storyPicture(Canvas c, ProgCtx x, int s, int page) {
        // Picture kinds follow the row order of STORIES: 0 pig, 1 snow golem, 2 villager, 3 moon.
        // floorMod keeps the kind in 0..3.
        int kind = Math.floorMod(s, 4);
        // The ground goes down first; the moon scene's sky stops at y 36, so the ground stays
        // visible under it.
        c.rect(4, 36, 88, 10, 0xAA);                       // the ground
        if (kind == 0) {                                   // pig and clocks
            c.ellipse(34, 30, 9, 6, 0xC8);
            c.circle(43, 27, 4, 0xC8);
            c.rect(44, 27, 3, 2, 0x96);
            c.set(42, 25, 0x1E);
            c.circle(68, 22, 9, 0xF0);                     // clock face
            c.ring(68, 22, 9, 1, 0x1E);
            // The minute hand turns t/10 radians, and the hour hand uses a/12 so it moves twelve
            // times slower. Subtracting cos makes angle 0 point straight up.
            double a = x.t / 10.0;
            c.line(68, 22, 68 + sin(a) * 7, 22 - Math.cos(a) * 7, 0x1E);
            c.line(68, 22, 68 + sin(a / 12) * 4, 22 - Math.cos(a / 12) * 4, 0x1E);
        } else if (kind == 1) {                            // snow golem
            c.circle(40, 32, 6, 0xF5);
            c.circle(40, 22, 5, 0xF5);
            c.rect(36, 14, 9, 4, 0xAA);
            c.set(38, 21, 0x1E);
            c.set(42, 21, 0x1E);
            c.ellipse(66, 32, 6, 3, 0x82);                 // the fox
            c.tri(70, 29, 73, 29, 72, 25, 0x82);
            // The snowball crosses from x 46 to 64 every 40 ticks and rises by up to 8 px at
            // mid-flight. Example: t % 40 = 20 gives bx 55 and by 10.
            double bx = 46 + ((x.t % 40) / 40.0) * 18, by = 18 - sin(((x.t % 40) / 40.0) * Math.PI) * 8;
            c.circle(bx, by, 1.5, 0xFA);                   // snowball
        } else if (kind == 2) {                            // villager and hat
            c.rect(40, 18, 10, 16, 0x96);
            c.circle(45, 15, 4, 0xBE);
            c.rect(44, 15, 2, 4, 0xA0);
            // The brim half-width is 10 + page, so it widens from 10 to 14 as the pages turn.
            c.ellipse(45, 11, 10 + page, 2.5, 0x3C);       // hat brim grows
            c.rect(41, 6, 8, 5, 0x3C);
        } else {                                           // moon and owl
            c.rect(4, 4, 88, 32, 0x28);
            Draw.stars(c, x, 30, 15);
            Draw.moon(c, 70, 14, 7, 0, 0x28);
            c.ellipse(30, 30, 5, 6, 0x96);
            c.circle(28, 28, 1.5, 0xF0);
            c.circle(32, 28, 1.5, 0xF0);
        }
    }

    // Zoo — what the animals do, illustrated with code-art animals.
    static void zoo(Canvas c, ProgCtx x) {
        // Four scenes: penguins, elephant, giraffe and monkeys, all over the same sky and field.
        int sc = Scenes.scene(x, 4);
        c.gradient(0, 40, 0xC3, 0xA5);
        c.rect(0, 40, W, 32, 0x82);                        // a field
        if (sc == 0) {                                     // penguin parade
            c.rect(0, 50, W, 22, 0x3C);                    // ice
            for (int p = 0; p < 5; p++) {
                // Penguins are spaced 16 px apart and move 0.4 px per tick. Wrapping over 116 and
                // shifting by 10 makes each one enter at x -10 and leave at 106, off both edges.
                // Example: p = 0, t = 290 gives 116 % 116 - 10 = -10.
                double px = ((p * 16) + x.t * 0.4) % 116 - 10;
                // The waddle of ±1.2 nudges the body slightly and moves the two feet in opposite
                // directions.
                double waddle = sin(x.t / 2.0 + p) * 1.2;
                c.ellipse(px + waddle * 0.3, 44, 4, 7, 0x14);  // body
                c.ellipse(px + 1 + waddle * 0.3, 45, 2.5, 5, 0xEB); // belly
                c.circle(px + waddle * 0.3, 36, 3, 0x14);
                c.tri(px + 2, 36, px + 5, 37, px + 2, 38, 0xC8);
                c.rect((int) (px - 3 + waddle), 51, 3, 1, 0xB4);  // feet
                c.rect((int) (px + 1 - waddle), 51, 3, 1, 0xB4);
            }
            Draw.bar(c, "PENGUIN PARADE");
        } else if (sc == 1) {                              // the elephant's bath
            c.ellipse(46, 36, 20, 13, 0x6E);
            c.circle(66, 28, 9, 0x6E);
            c.ellipse(60, 28, 5, 8, 0x5F);                 // ears
            // One sway value drives both trunk segments, so they bend together.
            double sw = sin(x.t / 8.0);                    // trunk
            c.thickLine(72, 30, 76 + sw * 3, 42, 0x6E);
            c.thickLine(76 + sw * 3, 42, 74 + sw * 5, 50, 0x6E);
            c.set(68, 25, 0x14);                            // eye
            for (int l = 0; l < 4; l++) c.rect(30 + l * 10, 44, 6, 12, 0x64);
            c.line(26, 32, 22, 42, 0x64);                  // tail
            Draw.bar(c, "JUMBO HAS HIS BATH");
            // Water shows only while sw > 0.6, when the trunk is near the right end of its swing.
            // Each drop's height is jittered by Draw.hash of the tick and the drop index.
            if (sw > 0.6) {                                // a splash of water
                for (int d = 0; d < 6; d++)
                    c.set(78 + d * 2, (int) (46 - d * 3 + Draw.hash(x.t, d) * 3), 0xE6);
            }
        } else if (sc == 2) {                              // the giraffe
            c.rect(70, 10, 4, 40, 0x46);                   // tree
            c.circle(72, 10, 12, 0x50);
            c.ellipse(36, 40, 11, 6, 0xBE);                // body
            // The reach of ±3 moves the neck end and the head by the same amount, so they stay
            // joined.
            double reach = sin(x.t / 20.0) * 3;            // reaches for the leaves
            c.thickLine(44, 36, 58 + reach, 10, 0xBE);
            c.ellipse(60 + reach, 9, 4, 2.5, 0xBE);
            for (int l = 0; l < 4; l++) c.line(28 + l * 5, 44, 28 + l * 5, 58, 0xB4);
            // The spot positions come from Draw.hash with arguments that do not involve x.t.
            for (int s2 = 0; s2 < 12; s2++)                // spots
                c.circle(28 + Draw.hash(s2, 1) * 16, 37 + Draw.hash(s2, 2) * 6, 1.2, 0x6E);
            Draw.bar(c, "THE TALLEST RESIDENT");
        } else {                                           // the monkeys
            for (int b = 0; b < 3; b++) c.rect(0, 8 + b * 20, W, 1, 0x50); // wires
            for (int m = 0; m < 3; m++) {
                // Each monkey swings as a pendulum of up to 0.9 rad, 12 px below its anchor, with
                // its phase offset by 2. Adding cos makes angle 0 hang straight down.
                double a = sin(x.t / 6.0 + m * 2) * 0.9;   // swinging on the lines
                double ax = 20 + m * 28, ay = 9 + m * 4;
                double mx = ax + sin(a) * 12, my = ay + Math.cos(a) * 12;
                c.line(ax, ay, mx, my, 0x3C);
                c.circle(mx, my + 3, 3, 0x46);
                c.circle(mx, my, 2, 0x5A);                 // monkey
                c.line(mx, my + 5, mx - 3, my + 11, 0x46);
            }
            Draw.bar(c, "MONKEY BUSINESS");
        }
        Scenes.cutFade(c, x);
    }

    // Sketchpad lessons — a picture drawn stroke by stroke.
    private static final int[][][] PICTURES = {
        {{20,60,20,36},{20,36,48,36},{48,36,48,60},{48,60,20,60},{18,37,34,22},{34,22,50,37},
         {30,60,30,48},{30,48,37,48},{37,48,37,60},{24,41,28,41},{40,41,44,41},
         {64,60,64,44},{58,44,70,44},{58,44,64,30},{64,30,70,44},
         {78,16,86,16},{82,12,82,20},{79,13,85,19},{85,13,79,19}},          // a house
        {{20,50,76,50},{20,50,28,58},{28,58,68,58},{68,58,76,50},{48,50,48,14},{48,14,70,44},
         {70,44,48,44},{48,18,30,44},{30,44,48,44},{6,64,16,61},{16,61,26,64},{26,64,36,61},
         {36,61,46,64},{46,64,56,61},{56,61,66,64},{66,64,76,61},{76,61,86,64}},           // a sailing boat
        {{30,60,30,40},{30,40,60,40},{60,40,60,60},{60,60,30,60},{56,40,56,22},{56,22,76,22},
         {76,22,76,40},{76,40,60,40},{56,22,58,14},{58,14,63,22},{70,22,74,14},{74,14,76,22},
         {62,28,63,28},{69,28,70,28},{64,33,68,33},{60,32,50,30},{60,34,50,35},{30,50,18,40},{18,40,14,30}} // a cat
    };

    /**
     * The picture changes every 600 ticks and also shifts by day. Within those 600 ticks one
     * stroke is drawn every 16 ticks, partly drawn while in progress, and the pencil follows the
     * end of the latest stroke.
     */
    static void sketchpad(Canvas c, ProgCtx x) {
        // Example: t = 1300 on day 1 gives 1300/600 + 1 = 3, and 3 % 3 = 0, the house.
        int[][] pic = PICTURES[(int) ((x.t / 600 + x.day) % PICTURES.length)];
        long in = x.t % 600;
        c.fill(0xE6);
        for (int j = 8; j < H; j += 8) c.rect(0, j, W, 1, 0xDE);   // notebook rules
        double drawn = in / 16.0;                                   // one stroke every 16 ticks
        // The pen rests at the centre until the first stroke starts; at in = 0, drawn is 0 and the
        // loop breaks at once.
        double penX = 48, penY = 36;
        for (int s = 0; s < pic.length; s++) {
            // Clamping to 0..1 draws finished strokes whole and the current one in part. Example:
            // in = 40 gives drawn 2.5, so strokes 0 and 1 are whole and stroke 2 is half drawn.
            double f = Math.max(0, Math.min(1, drawn - s));
            // Later strokes have even smaller f, so nothing past this point has started.
            if (f <= 0) break;
            int[] l = pic[s];
            double ex = l[0] + (l[2] - l[0]) * f;
            double ey = l[1] + (l[3] - l[1]) * f;
            c.thickLine(l[0], l[1], ex, ey, 0x1E);
            penX = ex; penY = ey;
        }
        // The pencil, hand and sleeve are drawn offset down and right from the pen tip, on top of
        // the lines.
        c.thickLine(penX, penY, penX + 6, penY + 8, 0x5A);  // pencil
        c.ellipse(penX + 10, penY + 12, 5, 4, 0xC8);
        c.rect((int) penX + 12, (int) penY + 14, 10, 6, 0x3C);
        // Appears two strokes (32 ticks) after the last stroke ends and stays until the 600-tick
        // cycle wraps. For the 19-stroke house this is from in = 337, since drawn must exceed 21.
        if (drawn > pic.length + 2) c.caption("EASY, ISN'T IT?", 20, 4, 0xF5, 0x14);
    }

    // The big top — Pom-Pom the clown, the flying act and the lion tamer.
    static void circus(Canvas c, ProgCtx x) {
        // Three scenes: the clown, the trapeze and the lion tamer.
        int sc = Scenes.scene(x, 3);
        c.fill(0x3C);
        // Triangles alternate between 0xC8 and the background value 0x3C, so only every other one
        // stands out, which gives the striped canopy.
        for (int i = 0; i < W; i += 12)                    // the big top
            c.tri(i, 0, i + 12, 0, i + 6, 20, (i / 12) % 2 == 0 ? 0xC8 : 0x3C);
        c.ellipse(48, 62, 44, 10, 0x96);                   // the ring
        c.ellipse(48, 62, 40, 8, 0x6E);
        if (sc == 0) {                                     // Pom-Pom
            // The hop runs from 0 to 4 and is subtracted from y, so the clown and his nose and hat
            // rise together.
            double hop = Math.abs(sin(x.t / 5.0)) * 4;
            Draw.figure(c, 40, 34 - hop, 2.0, 0xDC, 0xE1, 1.4, 0.6, x.t / 2.5);
            c.circle(40, 38 - hop, 1.5, 0x3C);             // big nose
            c.tri(36, 34 - hop, 44, 34 - hop, 40, 26 - hop, 0xB4); // hat
            c.rect(56, 50, 8, 8, 0x78);                    // a box
            // Confetti shows for in 181..229 of each 300 ticks and drifts left 0.4 px per tick,
            // about 20 px by the end.
            long in = x.t % 300;
            if (in > 180 && in < 230) {                    // confetti
                for (int d = 0; d < 20; d++)
                    c.set((int) (60 - (in - 180) * 0.4 + Draw.hash(d, 1) * 6),
                            (int) (48 - Draw.hash(d, 2) * 10), 0xF5);
            }
            Draw.bar(c, "POM-POM THE CLOWN");
        } else if (sc == 1) {                              // the flying act
            // Fills over the tent and ring drawn above, so this scene has its own night
            // background.
            c.fill(0x19);
            Draw.stars(c, x, H, 20);
            // The swing moves up to 0.8 rad, with the bar 20 px below the top. The catcher's phase
            // is offset by PI, so the two bars swing opposite ways, closing and parting.
            double a = sin(x.t / 10.0) * 0.8;              // the swing
            double tx = 30 + sin(a) * 20, ty = Math.cos(a) * 20;
            c.line(30, 0, tx - 3, ty, 0x96);
            c.line(34, 0, tx + 3, ty, 0x96);
            c.line(tx - 3, ty, tx + 3, ty, 0xC8);          // the bar
            Draw.figure(c, tx, ty + 2, 1.6, 0xE6, 0xCD, 3, 3, 0);
            double b = sin(x.t / 10.0 + Math.PI) * 0.8;    // the catcher swings back
            double bx = 66 + sin(b) * 20, by = Math.cos(b) * 20;
            c.line(66, 0, bx, by, 0x96);
            c.line(bx - 3, by, bx + 3, by, 0xC8);
            Draw.bar(c, "THE FLYING FORTUNATOS");
        } else {                                           // taming the lion
            c.ellipse(60, 48, 11, 6, 0xAA);                // the lion
            c.circle(70, 42, 5, 0xAA);
            c.circle(70, 42, 7, 0x78);
            c.circle(70, 42, 5, 0xAF);
            // The lion roars for one 30-tick block out of every 90; that block both opens the
            // mouth to 3 px and changes the caption.
            boolean roar = (x.t / 30 % 3) == 0;
            c.rect(71, 43, 4, roar ? 3 : 1, 0x1E);
            Draw.figure(c, 24, 30, 1.9, 0x1E, 0xCD, 0.3, 2.2, 0);
            // The two whip segments share the tip point, so the lash stays connected as it cracks.
            double whip = sin(x.t / 3.0);
            c.line(33, 32, 45 + whip * 5, 22 - whip * 4, 0x1E);  // the whip
            c.line(45 + whip * 5, 22 - whip * 4, 52 + whip * 3, 30, 0x1E);
            c.rect(22, 24, 6, 3, 0x1E);                    // the hat
            Draw.bar(c, roar ? "ROAAAR!" : "THE BRAVE LION TAMER");
        }
        Scenes.cutFade(c, x);
    }

    // Wizards — the conjuring show.
    static void magic(Canvas c, ProgCtx x) {
        // Three scenes timed on a 300-tick cycle: the rabbit from the hat, the sawing trick and
        // the vanishing cabinet.
        int sc = Scenes.scene(x, 3);
        long in = x.t % 300;
        c.fill(0x1E);
        c.rect(0, 56, W, 16, 0x46);
        // Eight curtain stripes, 6 px wide every 12 px, above the stage floor.
        for (int s = 0; s < 8; s++) c.rect(s * 12, 0, 6, 56, 0x26);  // curtains
        if (sc == 0) {                                     // the wizard conjures
            Draw.figure(c, 30, 14, 2.1, 0x14, 0xCD, 0.4, 2.0, 0);  // robe
            c.rect(24, 9, 12, 6, 0x14);                    // hat
            c.rect(22, 14, 16, 1, 0x14);
            c.rect(50, 44, 14, 12, 0x14);                  // hat on the table below
            c.rect(48, 43, 18, 2, 0x14);
            // Ramps from 0 to 1 over in 100..160. Example: in = 130 gives 0.5, so ry = 34. The
            // rabbit stays up until the cycle wraps, and the caption changes once up reaches 1.
            double up = Math.max(0, Math.min(1, (in - 100) / 60.0));
            if (up > 0) {                                  // the rabbit rises
                int ry = (int) (42 - up * 16);
                c.ellipse(57, ry + 4, 4, 4, 0xF0);
                c.rect(55, ry - 4, 2, 6, 0xF0);
                c.rect(58, ry - 4, 2, 6, 0xF0);
                c.set(56, ry + 2, 0x1E); c.set(59, ry + 2, 0x1E);
            }
            Draw.bar(c, up >= 1 ? "TA-DAA!" : "NOTHING UP MY SLEEVE...");
        } else if (sc == 1) {                              // the lady in the box
            c.rect(20, 36, 56, 12, 0xB4);                  // the box
            c.frame(20, 36, 56, 12, 0x28);
            c.circle(16, 40, 3, 0xCD);                     // her head and feet stick out
            c.rect(78, 40, 4, 3, 0x1E);
            // The saw slides ±6 px about x 44.
            double saw = sin(x.t / 2.0) * 6;
            c.rect((int) (44 + saw), 22, 3, 20, 0xC8);     // the saw
            c.rect((int) (40 + saw), 20, 11, 3, 0x5A);
            // The cut line appears only in the last 99 ticks of the cycle.
            if (in > 200) c.rect(47, 34, 2, 16, 0x1E);     // the cut
            Draw.bar(c, "THE AMAZING SAWING TRICK");
        } else {                                           // the vanishing cabinet
            c.rect(34, 14, 28, 42, 0x46);
            c.frame(34, 14, 28, 42, 0xC8);
            // Two 150-tick rounds: the door opens for in % 150 of 91..149, and gone holds in the
            // second round. The first reveal shows the figure; the second shows an empty cabinet
            // and the caption VANISHED!.
            boolean open = (in % 150) > 90, gone = ((in / 150) % 2) == 1;
            if (open) {
                c.rect(36, 16, 24, 38, 0x0F);
                if (!gone) Draw.figure(c, 48, 20, 2.0, 0xE1, 0xCD, 0.3, 0.3, 0);
            } else {
                c.line(48, 16, 48, 54, 0xC8);              // the closed door
            }
            // Smoke fills the 19 ticks just before the door opens.
            if ((in % 150) > 70 && (in % 150) < 90) {     // the puff of smoke
                // Hashing with x.t/3 moves the puffs every 3 ticks.
                for (int p = 0; p < 16; p++)
                    c.circle(40 + Draw.hash(p, x.t / 3) * 16,
                            20 + Draw.hash(p + 9, x.t / 3) * 30, 2, 0xC8);
            }
            Draw.bar(c, gone && open ? "VANISHED!" : "ABRACADABRA...");
        }
        Scenes.cutFade(c, x);
    }

    // Adventurers — treasure, X marks the spot, deep mines.
    static void adventure(Canvas c, ProgCtx x) {
        // Four scenes on a 300-tick cycle: the ship, the map, the mine and the cliffhanger.
        int sc = Scenes.scene(x, 4);
        long in = x.t % 300;
        if (sc == 0) {                                     // the ship at sea
            c.gradient(0, 40, 0xBE, 0x96);
            // Each sea pixel is 0x50 ± 10 from a sine of x, y and t, so the ripples drift over
            // time.
            for (int j = 40; j < H; j++)                  // the sea
                for (int i = 0; i < W; i++)
                    c.set(i, j, 0x50 + (int) (sin(i * 0.25 + x.t / 5.0 + j * 0.5) * 10));
            // The roll of ±2 raises one end of the hull and lowers the other to tilt the boat.
            double roll = sin(x.t / 10.0) * 2;
            c.tri(24, 38 + roll, 70, 38 - roll, 64, 46, 0x28);  // boat
            c.rect(46, 8, 2, 30, 0x32);                    // mast
            c.tri(48, 10, 48, 34, 66, 32, 0xE1);           // sail
            c.tri(46, 12, 46, 32, 30, 30, 0xD7);
            c.rect(47, 4, 8, 4, 0x14);                     // flag with a skull
            c.circle(51, 6, 1, 0xE6);
            Draw.bar(c, "SECRET OF SKULL ISLAND");
        } else if (sc == 1) {                              // X MARKS THE SPOT
            c.fill(0xBE);
            c.frame(3, 3, 90, 66, 0x78);                   // parchment
            c.ellipse(46, 36, 30, 20, 0xA0);               // island
            c.circle(34, 28, 5, 0x78);                     // the skull
            c.set(32, 27, 0x28); c.set(35, 27, 0x28);
            // A dotted trail with a sin(d) wobble leads from the skull toward the X.
            for (int d = 0; d < 12; d++) c.set(36 + d * 3, 32 + (int) (sin(d) * 3), 0x3C);
            c.line(68, 36, 74, 42, 0x1E); c.line(74, 36, 68, 42, 0x1E);  // X marks the spot
            c.text("N", 84, 6, 0x3C, 1);
            c.line(85, 12, 85, 20, 0x3C);
            Draw.bar(c, "X MARKS THE SPOT");
        } else if (sc == 2) {                              // down the mine
            c.fill(0x0C);                                  // dark
            // The lantern crosses from x 30 to 70 over the 300-tick cycle.
            double lx = 30 + (in / 300.0) * 40;            // lantern light
            for (int j = 0; j < H; j++)
                for (int i = 0; i < W; i++) {
                    // The light disc has a radius of 30 around the lantern. Brightness falls from
                    // 100 at the centre to 0 at the edge, so d = 15 gives 50. Pixels outside keep
                    // the dark fill.
                    double d = Math.hypot(i - lx, j - 36);
                    if (d < 30) {
                        int v = (int) (100 * (1 - d / 30));
                        // The ore specks are fixed in screen positions by the (7i + 3j) % 11 test,
                        // so they only show where the light reaches them.
                        v += ((i * 7 + j * 3) % 11 == 0) ? 20 : 0;   // ore specks
                        c.set(i, j, v);
                    }
                }
            Draw.figure(c, lx, 26, 1.6, 0x96, 0xC8, 0.2, 1.4, x.t / 3.0);
            c.circle(lx + 7, 30, 1.8, 0xFA);               // lantern
            // The chest and its caption appear for in 221..299.
            if (in > 220) {                                // reveal the chest
                c.caption("A CHEST!", 60, 10, 0xF5, 0x14);
                c.rect(74, 50, 10, 7, 0x6E);
            }
        } else {                                           // to be continued
            c.fill(0x14);
            // Zoom grows from 1 to 2.5 over the cycle, so the face radius goes from 10 to 25 and
            // the mouth from 9 to 22 px wide.
            double zoom = 1.0 + (in / 300.0) * 1.5;
            c.circle(48, 34, 10 * zoom, 0xD7);
            c.circle(44, 32, 2.5 * zoom, 0x0F);
            c.circle(52, 32, 2.5 * zoom, 0x0F);
            c.rect((int) (44 - zoom), (int) (38 + 2 * zoom), (int) (9 * zoom), (int) (2 * zoom), 0x0F);
            Draw.bar(c, "TO BE CONTINUED...");
        }
        Scenes.cutFade(c, x);
    }
}
