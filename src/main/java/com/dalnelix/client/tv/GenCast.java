package com.dalnelix.client.tv;

import com.dalnelix.broadcast.Person;

/** cast members drawn as figures in canvas space: body, coat, arms, head,
 *  hair, face, hat, plus the robot and device variants. */
final class GenCast {
  private GenCast() {}

  /** the pose one actor is struck into this tick. a plain bag of numbers
   *  the puppets fill in and the drawing reads back. */
  static final class Pose {
    double walk, bob, lean;                  // walk phase, vertical bob, body lean
    double armL, armR;                       // arm angles (rad)
    int dir = 1;                             // facing: +1 right, -1 left
    int expr;                                // 0 neutral 1 smile 2 shock 3 angry 4 suspicious 5 cry 6 sing
    boolean handsUp, lying, blink, talking;
    int prop;                                // GenProps id held in hand

    /** back to the resting pose, facing dir. */
    Pose reset(int dir) {
      // Resting arms sit .12 rad out from straight down.
      armR = .12;
      armL = .12;
      bob = 0;
      lean = 0;
      walk = 0;
      this.dir = dir;
      expr = 0;
      handsUp = false;
      lying = false;
      blink = false;
      talking = false;
      prop = 0;
      return this;
    }
  }

  /**
   * One Pose shared by every caller. reset() returns it so it can be refilled per actor, and any
   * field not reset keeps the previous actor's value.
   */
  static final Pose POSE = new Pose();

  /** uncanny cast members that are drawn as a screen or a brain jar
   *  instead of a body. */
  static boolean device(Person p) {
    // Name checks are case-sensitive substring tests, and apply only to uncanny members.
    return p.uncanny && (p.name.contains("Screen") || p.name.contains("Voice")
        || p.name.contains("Picture") || p.name.contains("Announcer")
        || p.name.contains("Brain"));
  }
  /** cast members drawn with the robot frame. */
  static boolean robot(Person p) { return p.name.startsWith("Robot"); }
  /** uncanny cast members that are neither devices, robots, Iron nor
   *  Silent; they are drawn ghosted. */
  static boolean spectre(Person p) {
    // Robots and devices are never ghosted, even when uncanny.
    return p.uncanny && !device(p) && !robot(p)
        && !p.name.contains("Iron") && !p.name.contains("Silent");
  }

  /** height of the head centre above the feet. */
  static double headHeight(Person p) {
    if (device(p)) return 17;                          // fixed size, in canvas units
    // Matches the head centre drawStanding uses: top is fy - 26u and hcy is top + 2.6u, so height
    // 100 gives 26 - 2.6 = 23.4 units above the feet.
    return 26 * p.height / 100.0 - 2.6 * p.height / 100.0;
  }

  /** draw one actor's body at feet-centre (x, footY). */
  static void draw(Pen pen, Person p, double x, double footY, Pose pose, long t, boolean faceless) {
    // Saves the caller's ghost flag so spectre ghosting does not leak to whatever the pen draws
    // next.
    boolean old = pen.ghost;
    pen.ghost = spectre(p);             // spectres are drawn ghosted
    if (device(p)) drawDevice(pen, p, x, footY, pose, t);
    else if (pose.lying) drawLying(pen, p, x, footY, pose, faceless);
    else drawStanding(pen, p, x, footY, pose, t, faceless || p.name.contains("Iron") || p.name.contains("Silent"));
    pen.ghost = old;
  }

  private static void drawStanding(Pen g, Person p, double x, double fy, Pose ps, long t, boolean faceless) {
    double u = p.height / 100.0;                        // height scale
    double hpx = 26.0 * u, cx = x;
    double top = fy - hpx + ps.bob;                     // head top
    double lean = ps.lean;
    // coatD and similar darker tones are floored so a dark coat never goes to pure black.
    int coat = p.coatTone, coatD = Math.max(10, coat - 30);
    double sh = (5.6 + p.build * 0.7) * u;              // shoulder width
    double waistY = top + 13.5 * u, shldY = top + 5.6 * u, hipY = top + 15 * u;
    // Coat 5 counts as a skirt only for women. For men it keeps trouser legs and only gets the bib
    // detail.
    boolean skirt = p.coat == 2 || p.coat == 7 || (p.coat == 5 && p.female);
    boolean longCoat = p.coat == 1 || p.coat == 4;
    /* robots have their own frame */
    if (robot(p)) { drawRobot(g, p, x, fy, ps, t); return; }
    /* head centre, shifted along the lean */
    double hcx = cx + lean * (fy - (top + 2.6 * u)), hcy = top + 2.6 * u;
    // Back layers (long hair, coat back panel, drape) must come before the torso and head so those
    // cover them.
    if (p.hair == 6) g.rect(hcx - 2.6 * u, hcy - 1.0 * u, 5.2 * u, 6.5 * u, p.hairTone);   // long hair hanging behind
    if (p.coat == 4) {                          // long coat: back panel behind the legs
      double nx = cx + lean * (fy - shldY);
      g.quad(nx - sh / 2 - .4 * u, shldY, nx + sh / 2 + .4 * u, shldY, x + 5.2 * u + lean * 4, fy - 2 * u, x - 5.2 * u + lean * 4, fy - 2 * u, Math.max(8, coat - 12));
    }
    if (p.hat == 15) {                          // drape from the head down behind the body
      g.quad(hcx - 2.6 * u, hcy - 1.5 * u, hcx + 2.6 * u, hcy - 1.5 * u, x + 4.5 * u, fy - 3 * u, x - 4.5 * u, fy - 3 * u, 225);
    }
    /* legs */
    double sw = Math.sin(ps.walk) * .5;
    // Where a coat starts covering the trousers. Without a skirt or long coat it equals hipY, so
    // the overlay at the leg check below is skipped.
    double leg0 = skirt ? top + 19.5 * u : (longCoat ? top + 19 * u : hipY);
    double lw = (skirt ? 1.0 : 1.5) * u;
    // Skirted legs are bare skin, capped at 220. Trouser legs are the coat tone less 15, floored
    // at 12.
    int lColor = skirt ? Math.min(220, p.skin - 20) : Math.max(12, coat - 15);
    // Coat 7 skips legs and shoes together, since the shoes sit inside this block.
    if (p.coat != 7) {                          // gown hides trouser legs
      double lhx = x - 1.1 * u + lean * (fy - hipY), rhx = x + 1.1 * u + lean * (fy - hipY);
    g.line(lhx, hipY, x - 1.1 * u + Math.sin(sw) * 9 * u, fy - .5, lw, lColor);
    g.line(rhx, hipY, x + 1.1 * u - Math.sin(sw) * 9 * u, fy - .5, lw, lColor);
    // The overlay only happens for long coats (1 and 4), because skirts are excluded and every
    // other coat leaves leg0 at hipY.
    if (leg0 > hipY && !skirt) {               // coat over trousers
      g.line(lhx, leg0, x - 1.1 * u + Math.sin(sw) * 9 * u, fy - .5, lw, Math.max(10, coat - 20));
      g.line(rhx, leg0, x + 1.1 * u - Math.sin(sw) * 9 * u, fy - .5, lw, Math.max(10, coat - 20));
    }
    /* shoes */
    g.rect(x - 1.1 * u + Math.sin(sw) * 9 * u - .9 * u + ps.dir * .3 * u, fy - 1.0 * u, 1.9 * u, 1.0 * u, 18);
    // Both shoes shift .3u toward the facing side.
    g.rect(x + 1.1 * u - Math.sin(sw) * 9 * u - .9 * u + ps.dir * .3 * u, fy - 1.0 * u, 1.9 * u, 1.0 * u, 18);
    }
    /* torso (follows lean for shoulders-up shots) */
    double tcx = cx + lean * (fy - (shldY + waistY) / 2);
    g.quad(tcx - sh / 2, shldY, tcx + sh / 2, shldY, tcx + sh / 2 - .4 * u, hipY, tcx - sh / 2 + .4 * u, hipY, coat);
    g.ellipse(tcx - sh / 2 + .3 * u, shldY + .7 * u, 1.0 * u, 0.9 * u, coat);   // shoulder L
    g.ellipse(tcx + sh / 2 - .3 * u, shldY + .7 * u, 1.0 * u, 0.9 * u, coat);   // shoulder R
    if (skirt) {
      // A gown reaches almost to the floor. Other skirts stop at top + 20u.
      double yBot = p.coat == 7 ? fy - .3 : top + 20 * u;
      double flare = p.coat == 7 ? 5.5 * u : 4.2 * u;
      g.quad(tcx - sh / 2 + .3 * u, waistY, tcx + sh / 2 - .3 * u, waistY, cx + flare + lean * 2, yBot, cx - flare + lean * 2, yBot, coat);
    } else if (longCoat && p.coat == 1) {
      g.quad(tcx - sh / 2 + .2 * u, waistY, tcx + sh / 2 - .2 * u, waistY, cx + 3.6 * u + lean * 3, top + 20 * u, cx - 3.6 * u + lean * 3, top + 20 * u, coat);
      g.line(tcx, shldY + 1.5 * u, cx + lean * 3, top + 20 * u, 0.3, coatD);   // vent seam
    }
    detailBody(g, p, tcx, shldY, waistY, hipY, sh, u);
    /* arms */
    double aY = shldY + .6 * u, alen = 8.2 * u;
    double lsx = tcx - sh / 2 + .3 * u, rsx = tcx + sh / 2 - .3 * u;
    // handsUp overrides both arm angles. Angle 0 hangs straight down, and at 2.7 rad cos is about
    // -.90, so each hand sits about 7.4u above its shoulder.
    double aL = ps.handsUp ? 2.7 : ps.armL, aR = ps.handsUp ? 2.7 : ps.armR;
    double lex = lsx - Math.sin(aL) * alen, ley = aY + Math.cos(aL) * alen;
    double rex = rsx + Math.sin(aR) * alen, rey = aY + Math.cos(aR) * alen;
    g.line(lsx, aY, lex, ley, 1.4 * u, coat);
    g.line(rsx, aY, rex, rey, 1.4 * u, coat);
    g.circle(lex, ley, .75 * u, p.skin - 10);
    g.circle(rex, rey, .75 * u, p.skin - 10);
    /* prop */
    if (ps.prop != 0) {
      boolean toR = ps.dir > 0;
      // The prop goes in the hand on the facing side. Only prop 5 is passed a point just ahead of
      // the face, and other props get 0. The head is drawn after this, over arms and prop.
      GenProps.inHand(g, ps.prop, toR ? rex : lex, toR ? rey : ley, ps.dir, u, t, ps.prop == 5 ? hcx + ps.dir * 2.2 * u : 0, hcy);
    }
    /* head */
    drawHead(g, p, hcx, hcy, u, ps, t, faceless);
  }

  /** coat detail layered over the torso quad (bx = centre x, top = shoulder y). */
  private static void detailBody(Pen g, Person p, double bx, double top, double waistY, double hipY, double sh, double u) {
    switch (p.coat) {
      case 0: case 1:   // blazer: lapels + tie
        g.tri(bx - 1.3 * u, top, bx + 1.3 * u, top, bx, top + 3.2 * u, 230);
        if (!p.female) g.line(bx, top + .4 * u, bx, top + 3.6 * u, .6 * u, 35); // dark tie
        break;
      case 2: case 7:   // bust (gown adds fabric in its branch)
        g.ellipse(bx, top + .3 * u, 1.6 * u, .7 * u, Math.min(240, p.skin));   // neckline
        g.rect(bx - sh / 2 + .4 * u, waistY - .5 * u, sh - .8 * u, .7 * u, Math.max(10, p.coatTone - 40)); // waist band
        break;
      case 3:   // pea coat: belt + buttons
        g.rect(bx - sh / 2 + .3 * u, waistY - .7 * u, sh - .6 * u, .9 * u, Math.max(10, p.coatTone - 25));
        for (int i = 0; i < 3; i++) g.circle(bx, top + (1.6 + i * 2.6) * u, .32 * u, 210);   // buttons
        break;
      case 4:   // long coat: neck V + knot
        g.tri(bx - 1.2 * u, top, bx + 1.2 * u, top, bx, top + 2.6 * u, 225);                   // neck V
        g.circle(bx, top + .4 * u, .5 * u, 220);                                               // knot
        break;
      case 5:   // apron bib
        // The bib runs 15u for women and 10u for men.
        g.rect(bx - sh / 2 + .9 * u, top + 2 * u, sh - 1.8 * u, (p.female ? 15 : 10) * u, 225);   // bib (longer for women)
        break;
      case 6:   // housecoat / vest: open front over a shirt
        g.ellipse(bx, top + .2 * u, sh / 2 - .4 * u, .9 * u, Math.min(240, p.coatTone + 40)); // collar
        g.rect(bx - sh / 2 + .3 * u, waistY - .7 * u, sh - .6 * u, 1.0 * u, 50);              // belt
        g.rect(bx - 1.2 * u, top + 2.5 * u, 2.4 * u, 1.6 * u, 70);                            // shirt showing
        g.dot(bx - .5 * u, top + 3.2 * u, 230);                                               // shirt button
        break;
      default: break;
    }
  }

  /** head at centre (cx, cy), scaled by u, facing ps.dir. */
  static void drawHead(Pen g, Person p, double cx, double cy, double u, Pose ps, long t, boolean faceless) {
    double rx = 2.15 * u, ry = 2.5 * u;
    int d = ps.dir;
    int skin = faceless ? Math.min(240, p.skin + 12) : p.skin;
    if (p.hair == 4 || (p.hair == 7 && p.female)) g.ellipse(cx, cy + .2 * u, rx + .8 * u, ry + .4 * u, p.hairTone);   // hair volume behind the head
    /* hat drawn UNDER the head for some styles */
    if (p.hat == 11) {   // hood
      g.ellipse(cx, cy - .2 * u, rx + 1.2 * u, ry + 1.1 * u, Math.max(8, p.coatTone - 10));
      g.rect(cx - rx - 1.2 * u, cy, 2 * rx + 2.4 * u, 3.5 * u, Math.max(8, p.coatTone - 10));   // hood sides
    }
    // Drawn before the head ellipse so the jaw overlaps the top of the neck.
    g.rect(cx - .8 * u, cy + 1.8 * u, 1.6 * u, 1.6 * u, skin - 18);    // neck BEHIND the jaw
    g.ellipse(cx - rx + .1 * u, cy + .2 * u, .55 * u, .8 * u, skin - 15);  // ear L
    g.ellipse(cx + rx - .1 * u, cy + .2 * u, .55 * u, .8 * u, skin - 15);  // ear R
    g.ellipse(cx, cy, rx, ry, skin);
    /* close-up: extra face shading */
    if (g.close()) {
      // Shading goes on the side away from ps.dir.
      g.ellipse(cx - d * .9 * u, cy + 1.2 * u, 1.1 * u, 1.1 * u, skin - 8);   // cheek shade, away from the facing side
      g.ellipse(cx + d * .2 * u, cy + .4 * u, rx - .5 * u, ry - .9 * u, skin);
    }
    int hc = p.hairTone;
    switch (p.hair) {
      case 1: g.dome(cx, cy - .6 * u, rx + .1 * u, 2.1 * u, hc); break;   // short crop
      case 2: g.dome(cx, cy - .5 * u, rx + .15 * u, 2.2 * u, hc); g.line(cx - d * .8 * u, cy - 2.6 * u, cx - d * .6 * u, cy - 1.0 * u, .25 * u, Math.min(255, hc + 60)); break; // with shine
      case 3: g.dome(cx, cy - .6 * u, rx + .25 * u, 2.2 * u, hc); for (int i = -1; i <= 1; i++) g.circle(cx + i * 1.3 * u, cy - 1.6 * u, .75 * u, hc); break; // curls
      case 4: g.dome(cx, cy - .4 * u, rx + .5 * u, 2.4 * u, hc); g.rect(cx - rx * .7, cy - 1.5 * u, rx * 1.2, .8 * u, hc); break; // full with fringe
      case 5: g.dome(cx, cy - .5 * u, rx + .2 * u, 2.2 * u, hc); g.circle(cx - d * .6 * u, cy - 2.6 * u, 1.1 * u, hc); break;       // topknot
      case 6: g.dome(cx, cy - .4 * u, rx + .4 * u, 2.4 * u, hc); break;  // long hair (the back is drawn in drawStanding)
      // Five curls at angles .1π to .9π in .2π steps, an arc over the top of the head.
      case 7: for (int i = 0; i < 5; i++) { double a = Math.PI * (.1 + i * .2); g.circle(cx - Math.cos(a) * rx, cy - .6 * u - Math.sin(a) * 1.7 * u, .9 * u, hc); } break;   // ring of curls
      case 8: g.dome(cx, cy - .8 * u, rx, 1.6 * u, hc);
              for (int i = 0; i < 5; i++) {
                double a = Math.PI * (.05 + i * .225);
                g.line(cx - Math.cos(a) * rx * .8, cy - 1.2 * u - Math.sin(a) * 1.0 * u,
                       cx - Math.cos(a) * (rx + 1.4 * u), cy - 1.2 * u - Math.sin(a) * 2.4 * u, .5 * u, hc); } break;  // spikes
      // Hair values with no case, 0 included, get only the two side patches.
      default: g.rect(cx - rx, cy - .6 * u, .6 * u, 1.2 * u, hc); g.rect(cx + rx - .6 * u, cy - .6 * u, .6 * u, 1.2 * u, hc); break;
    }
    // Faceless heads skip features but still get the hat, which is drawn last so it covers brows
    // and hair.
    if (!faceless) face(g, p, cx, cy, u, ps, t);
    hat(g, p, cx, cy, rx, ry, u, d, t);
  }

  /** facial features: brows, eyes, nose, mouth, tache, specs.
   *  nothing at crowd scale; two dots at thumbnail scale. */
  private static void face(Pen g, Person p, double cx, double cy, double u, Pose ps, long t) {
    double pp = g.zoom * u;                             // device px per game unit
    int d = ps.dir;
    double look = d * .25 * u;                          // features shift toward the facing side
    double eyeH = .85 * u, eyeY = cy - .15 * u;
    int expr = ps.expr;
    // 2.15u is the head's x radius, so this returns once the head is under 2.2 device px wide, at
    // pp below about 1.02. Between that and 2.0, for example zoom 1.5 with u 1, the thumbnail
    // branch runs.
    if (pp * 2.15 < 2.2) return;                        // crowd-scale: pure silhouette, no speck-smearing
    if (pp < 2.0) {                                     // thumbnail: two dark features, legible
      g.dot(cx - eyeH + look, eyeY, 30);
      g.dot(cx + eyeH + look, eyeY, 30);
      if (p.tache != 0) g.dot(cx + look, cy + .9 * u, p.hairTone < 100 ? 40 : p.hairTone);
      return;
    }
    int ink = p.skin;
    /* brows */
    boolean openEyes = (expr == 2 || expr == 6);
    double browDy = eyeY - (openEyes ? 1.1 : .85) * u;
    // Brow tilt per expression. A positive value drops the outer end of each brow by fr*u and
    // raises the inner end by half that; for angry that is .45u down and .225u up.
    double fr = expr == 3 ? .45 : (expr == 5 || expr == 2 ? -.4 : (expr == 4 ? .2 : 0));
    int browC = Math.max(20, Math.min(p.hairTone, 120) - 20);
    for (int side = -1; side <= 1; side += 2) {
      double bx = cx + side * eyeH + look;
      double ya = browDy + fr * u, yb = browDy - fr * .5 * u;
      // Suspicious raises only the brow on the facing side, by .4u.
      if (expr == 4 && side == d) { ya -= .4 * u; yb -= .4 * u; }
      g.line(bx - side * .7 * u, yb, bx + side * .1 * u, ya, .32 * u, browC);
    }
    /* eyes */
    boolean wink = ps.blink && !openEyes;
    for (int side = -1; side <= 1; side += 2) {
      double ex = cx + side * eyeH + look;
      if (wink) { g.line(ex - .45 * u, eyeY, ex + .45 * u, eyeY, .2 * u, 50); continue; }
      double er = openEyes ? .62 * u : .42 * u;
      g.ellipse(ex, eyeY, .55 * u, er, 235);            // sclera
      double pr = openEyes ? .20 * u : .27 * u;
      g.circle(ex + d * .18 * u, eyeY + .03 * u, pr, 25); // iris, looking toward d
      if (expr == 4 || expr == 3) g.rect(ex - .6 * u, eyeY - er - .1 * u, 1.2 * u, er * .9, ink - 25); // upper-lid shade
    }
    /* nose: shadow to the leading side, small base */
    g.tri(cx + look, eyeY + .2 * u, cx + look + d * .55 * u, cy + .85 * u, cx + look - d * .1 * u, cy + .85 * u, ink - 28);
    /* mouth */
    double my = cy + 1.45 * u, mw = .75 * u, mx = cx + look * .6;
    int lip = 70;
    // The mouth moves on two of every three 3-tick steps. The cx * 7 term offsets the phase so
    // actors standing at different x don't flap in step.
    boolean talking = ps.talking && ((t / 3 + (long) (cx * 7)) % 3) != 0;
    if (talking) {
      // Mouth opening ranges from .25u to .55u.
      double open = .25 + .30 * Math.abs(Math.sin(t * 1.3 + cx));
      g.ellipse(mx, my + .1 * u, mw * .8, open * u, 45);
    } else switch (expr) {
      case 1: g.line(mx - mw, my - .2 * u, mx, my + .25 * u, .28 * u, lip); g.line(mx, my + .25 * u, mx + mw, my - .2 * u, .28 * u, lip); break;   // smile
      case 2: case 6: g.ellipse(mx, my + .2 * u, .45 * u, .6 * u, 35); break;   // open mouth
      case 3: case 5: g.line(mx - mw, my + .25 * u, mx, my - .05 * u, .28 * u, lip); g.line(mx, my - .05 * u, mx + mw, my + .25 * u, .28 * u, lip); break;   // frown / cry
      case 4: g.line(mx - mw, my + .1 * u, mx + mw * .3, my + .1 * u, .28 * u, lip); g.line(mx + mw * .3, my + .1 * u, mx + mw * 1.1 * d, my - .3 * u, .28 * u, lip); break; // suspicious smirk
      default: g.line(mx - mw * .9, my, mx + mw * .9, my, .28 * u, lip); break;   // neutral
    }
    /* facial hair */
    int hc2 = p.hairTone < 110 ? Math.max(15, p.hairTone - 10) : p.hairTone;
    // Dark hair below 110 is darkened by 10 for facial hair, floored at 15. Lighter tones are used
    // as they are.
    switch (p.tache) {
      case 1: g.line(mx - mw, my - .45 * u, mx + mw, my - .45 * u, .22 * u, hc2); break;     // clean tache
      case 2: g.ellipse(mx - .55 * u, my - .4 * u, .75 * u, .4 * u, hc2); g.ellipse(mx + .55 * u, my - .4 * u, .75 * u, .4 * u, hc2); break; // handlebars
      case 3: g.ellipse(cx, cy + 1.9 * u, 1.8 * u, 1.1 * u, hc2); g.line(mx - mw, my - .45 * u, mx + mw, my - .45 * u, .3 * u, hc2); // beard + tache
              // The beard ellipse covers the mouth drawn earlier, so while talking a small opening
              // is redrawn on top of it.
              if (ps.talking) g.ellipse(mx, my + .1 * u, mw * .6, .25 * u, 45); break;
      case 4: g.tri(mx - .5 * u, cy + 2.0 * u, mx + .5 * u, cy + 2.0 * u, mx, cy + 3.0 * u, hc2); g.line(mx - mw, my - .45 * u, mx + mw, my - .45 * u, .2 * u, hc2); break; // goatee
      default: break;
    }
    /* spectacles */
    switch (p.specs) {
      case 1: g.ring(cx - eyeH + look, eyeY, .7 * u, .16 * u, 30); g.ring(cx + eyeH + look, eyeY, .7 * u, .16 * u, 30); g.line(cx - eyeH + look + .7 * u, eyeY, cx + eyeH + look - .7 * u, eyeY, .15 * u, 30); break;
      case 2: g.ring(cx + d * eyeH + look, eyeY, .75 * u, .16 * u, 220); g.line(cx + d * (eyeH + .7 * u) + look, eyeY + .3 * u, cx + d * 1.6 * u, cy + 3.5 * u, .12 * u, 200); break;  // single glass + cord
      case 3: g.ellipse(cx - eyeH + look, eyeY, .75 * u, .55 * u, 15); g.ellipse(cx + eyeH + look, eyeY, .75 * u, .55 * u, 15); g.line(cx - eyeH + look, eyeY, cx + eyeH + look, eyeY, .15 * u, 15); break; // shades
      default: break;
    }
  }

  /** hat silhouettes, drawn over the head. */
  private static void hat(Pen g, Person p, double cx, double cy, double rx, double ry, double u, int d, long t) {
    double top = cy - ry + .6 * u;
    // Hat colour is tied to coatTone but kept within 12..90.
    int ink = Math.max(12, Math.min(90, p.coatTone - 20));
    switch (p.hat) {
      case 1: g.dome(cx, top + .2 * u, rx + .2 * u, 2.1 * u, 22); g.ellipse(cx, top + .1 * u, rx + 1.0 * u, .4 * u, 22); break;          // cap
      case 2: g.rect(cx - rx + .1 * u, top - 1.9 * u, 2 * rx - .2 * u, 2.1 * u, ink);       // crown
              g.line(cx - rx + .3 * u, top - 1.9 * u, cx + rx - .3 * u, top - 1.9 * u, .5 * u, ink);
              g.rect(cx - rx + .1 * u, top - .5 * u, 2 * rx - .2 * u, .45 * u, 20);
              g.ellipse(cx, top + .1 * u, rx + 1.3 * u, .45 * u, ink); break;               // brim
      case 3: g.dome(cx, top + .2 * u, rx + .3 * u, 1.5 * u, Math.min(150, ink + 40)); g.ellipse(cx + d * (rx * .7), top + .1 * u, 1.6 * u, .4 * u, Math.min(150, ink + 30)); break;
      case 4: g.rect(cx - rx * .85, top - 4.6 * u, rx * 1.7, 4.8 * u, 15);       // top hat: crown
              g.rect(cx - rx * .85, top - 1.0 * u, rx * 1.7, .5 * u, 60);         // band
              g.ellipse(cx, top + .1 * u, rx + 1.1 * u, .4 * u, 15); break;       // brim
      case 5: g.ellipse(cx, top - 1.4 * u, rx * .95, 3.0 * u, 28);
              g.circle(cx, top - 1.6 * u, .5 * u, 215);                           // tassel
              g.rect(cx - rx, top, 2 * rx, .5 * u, 28); break;                    // fez rim
      case 6: g.tri(cx - rx - 1.6 * u, top + .2 * u, cx + rx + 1.6 * u, top + .2 * u, cx, top - 2.6 * u, 18);   // cone
              g.line(cx - rx - 1.4 * u, top, cx + rx + 1.4 * u, top, .3 * u, 160); break;
      case 7: g.ring(cx, cy, ry + 1.0 * u, .35 * u, 215);                             // halo
              g.line(cx + 1.2 * u, cy - ry - 1.0 * u, cx + 2.0 * u, cy - ry - 3.0 * u, .25 * u, 200);
              g.circle(cx + 2.0 * u, cy - ry - 3.0 * u, .4 * u, 240);
              if (g.close()) g.line(cx - rx * .5, cy - ry * .6, cx - rx * .2, cy - ry * .85, .2 * u, 245); // glint, close-ups only
              break;
      case 8: g.ellipse(cx + d * .3 * u, top + .1 * u, rx + 1.6 * u, .6 * u, ink);   // rimmed hat
              g.dome(cx + d * .3 * u, top + .1 * u, rx * .8, 1.3 * u, ink);
              g.circle(cx + d * (rx * .7), top - .3 * u, .55 * u, 225);             // knot
              break;
      case 9: g.dome(cx, top + .6 * u, rx + .5 * u, 2.4 * u, 170);            // mask with side flaps
              g.rect(cx - rx - .4 * u, top + .5 * u, .8 * u, 3.0 * u, 170); g.rect(cx + rx - .4 * u, top + .5 * u, .8 * u, 3.0 * u, 170);
              g.circle(cx, cy + ry + .2 * u, .6 * u, 160);                          // chin piece
              for (int i = -1; i <= 1; i++) g.dot(cx + i * 1.2 * u, top - .3 * u, 120);
              break;
      case 10: { double by = top - .2 * u; g.rect(cx - rx + .2 * u, by - .8 * u, 2 * rx - .4 * u, 1.0 * u, 225); // crown band
              for (int i = -2; i <= 2; i++) { double bx = cx + i * (rx - .4 * u) / 2; g.tri(bx - .45 * u, by - .7 * u, bx + .45 * u, by - .7 * u, bx, by - 2.0 * u, 225); }   // points
              g.dot(cx, by - .3 * u, 40); break; }                                  // centre jewel
      case 12: g.rect(cx - rx * .7, top - .9 * u, rx * 1.4, 1.0 * u, 240); break;             // bandage
      case 13: g.ellipse(cx, top - .9 * u, rx + .5 * u, .9 * u, 28);                  // captain's cap: dome + peak
              g.rect(cx - rx, top - .9 * u, 2 * rx, 1.1 * u, 28);
              g.ellipse(cx + d * .9 * u, top + .2 * u, rx * .8, .35 * u, 15);
              g.circle(cx, top - .6 * u, .4 * u, 225); break;                           // badge
      case 14: { g.ellipse(cx, top + .1 * u, rx + 2.0 * u, .55 * u, ink);   // brim + drooping feather
                g.dome(cx, top + .1 * u, rx * .9, 1.8 * u, ink);            // dome
                // sin(t / 9) repeats about every 2π * 9 ≈ 56.5 ticks.
                double sway = Math.sin(t / 9.0) * .4 * u;                   // wind stirs the feather
                g.line(cx - d * .5 * u, top - 1.0 * u, cx - d * 3.4 * u + sway, top - 2.6 * u, .6 * u, 230);
                g.line(cx - d * 3.4 * u + sway, top - 2.6 * u, cx - d * 4.6 * u + sway, top - 1.4 * u, .5 * u, 230); break; }
      // Pairs with the drape drawn behind the body for hat 15.
      case 15: g.dome(cx, top + .4 * u, rx + .6 * u, 2.2 * u, 230); break;                  // dome (the drape is drawn behind the body by drawStanding)
      // Hat 11 lands here because the hood is drawn under the head in drawHead.
      default: break;
    }
  }

  /** lying figure along the floor. */
  private static void drawLying(Pen g, Person p, double x, double fy, Pose ps, boolean faceless) {
    // Lying figures ignore hair style and hat, with a plain dome for hair. The head goes on the
    // facing side.
    double u = p.height / 100.0, y = fy - 1.8 * u;
    int d = ps.dir;
    g.line(x - d * 12 * u, y + .4 * u, x - d * 4 * u, y, 1.5 * u, Math.max(12, p.coatTone - 15)); // trouser legs
    g.ellipse(x, y - .4 * u, 5.5 * u, 2.0 * u, p.coatTone);                     // body
    g.line(x + d * 2 * u, y - 1.2 * u, x + d * 5 * u, y - 3.5 * u, 1.3 * u, p.coatTone); // arm up
    g.ellipse(x + d * 7.5 * u, y - 1.0 * u, 2.4 * u, 2.1 * u, faceless ? p.skin + 10 : p.skin); // head
    g.dome(x + d * 7.9 * u, y - 1.1 * u, 2.0 * u, 2.0 * u, p.hairTone);
    // Same 2.0 px-per-unit threshold as the thumbnail cut in face().
    if (!faceless && g.zoom * u > 2.0) g.line(x + d * 6.9 * u, y - 1.3 * u, x + d * 6.9 * u + .6 * u, y - 1.3 * u, .2 * u, 40); // closed eye
  }

  /** the robots: box body, blinking chest lights, scanning visor light
   *  and an antenna lamp. */
  private static void drawRobot(Pen g, Person p, double cx, double fy, Pose ps, long t) {
    double u = p.height / 100.0, top = fy - 25 * u + ps.bob;
    double sw = Math.sin(ps.walk) * .4;
    g.line(cx - 1.6 * u, top + 15 * u, cx - 1.6 * u + sw * 6 * u, fy, 2.0 * u, 120);
    g.line(cx + 1.6 * u, top + 15 * u, cx + 1.6 * u - sw * 6 * u, fy, 2.0 * u, 120);
    g.rect(cx - 4 * u, top + 5 * u, 8 * u, 10.5 * u, 165);
    g.rect(cx - 2.6 * u, top + 7 * u, 5.2 * u, 3 * u, 60);          // chest
    for (int i = 0; i < 3; i++) {
      // Light i is lit when (t/6 + i) % 3 == 0, so one light is on at a time and it moves right to
      // left. t/6 = 1 lights i = 2, and t/6 = 2 lights i = 1.
      boolean lit = (t / 6 + i) % 3 == 0;
      g.circle(cx - 1.6 * u + i * 1.6 * u, top + 8.5 * u, .5 * u, lit ? 250 : 120);
    }
    /* arms: the right one swings with armR */
    g.line(cx - 4 * u, top + 6 * u, cx - 6 * u, top + 13 * u, 1.4 * u, 140);
    // With armR 0 the right arm matches the left. Raising armR lifts the hand by up to 6u and
    // pulls it in by up to 2u.
    g.line(cx + 4 * u, top + 6 * u, cx + 6 * u - Math.sin(ps.armR) * 2 * u, top + 13 * u - Math.sin(ps.armR) * 6 * u, 1.4 * u, 140);
    /* head — box + visor face */
    g.rect(cx - 2.8 * u, top, 5.6 * u, 4.6 * u, 180);
    g.rect(cx - 2.0 * u, top + 1.5 * u, 4 * u, 1.0 * u, 20);        // face plate
    // Steps one unit every 4 ticks through offsets 0..3u. The last 1u square ends exactly at the
    // plate's right edge (-2 + 3 + 1 = 2).
    g.rect(cx - 2.0 * u + ((t / 4) % 4) * u, top + 1.5 * u, 1.0 * u, 1.0 * u, ps.talking ? 255 : 200);   // scrolling LED trace
    g.line(cx, top, cx, top - 2.5 * u, .3 * u, 150);                 // antenna
    // The lamp toggles every 8 ticks.
    g.circle(cx, top - 2.7 * u, .6 * u, (t / 8) % 2 == 0 ? 250 : 140);   // blinking lamp
  }

  /** device figure: a TV cabinet on stub legs with a face on screen,
   *  or a brain in a jar. */
  private static void drawDevice(Pen g, Person p, double cx, double fy, Pose ps, long t) {
    boolean brain = p.name.contains("Brain");
    // Device sizes are fixed canvas units and ignore p.height.
    double top = fy - 21;
    g.line(cx - 4, fy - 6, cx - 5, fy, .8, 30); g.line(cx + 4, fy - 6, cx + 5, fy, .8, 30); // stub legs
    if (brain) { g.rect(cx - 4, fy - 7, 8, 2, 60); g.ellipse(cx, top + 7, 5, 7.5, 200);
      g.ellipse(cx, top + 7, 4.2, 6.6, 120);
      for (int i = 0; i < 5; i++) g.circle(cx - 2 + (i % 3) * 2, top + 4 + i * 1.2, 1.4, 215);
      g.dot(cx - 1, top + 12 + Math.sin(t / 5.0) * 2, 250); return; }
    g.rect(cx - 7, top, 14, 15, 55); g.rect(cx - 7, top, 14, .6, 90);
    g.rect(cx - 5.6, top + 1.4, 11.2, 9.0, 25);
    // Flicker brightness stays within 150..190.
    int flick = 170 + (int) (Math.sin(t / 3.0) * 20);                    // CRT flicker
    g.ellipse(cx, top + 5.9, 5.2, 4.2, flick - 40);
    /* portrait bust inside */
    double fx = cx, faceY = top + 6.0;
    g.ellipse(fx, faceY, 2.4, 3.0, flick);
    g.dome(fx, faceY - .6, 3.0, 2.8, 60);
    g.ellipse(fx - 1, faceY - .3, .5, .35, 20); g.ellipse(fx + 1, faceY - .3, .5, .35, 20);
    // Same 3-tick mouth cadence as face(), but with no per-position phase offset.
    double mo = ps.talking && (t / 3) % 3 != 0 ? .6 : .15;
    g.ellipse(fx, faceY + 1.6, .9, mo, 30);
    /* scanlines sweep */
    int roll = (int) (t % 10);
    for (int i = 0; i < 9; i += 2) g.rect(cx - 5.6, top + 1.4 + ((i + roll) % 9), 11.2, .25, 15);
    g.circle(cx - 4.5, top + 12.6, .8, 190); g.circle(cx + 4.5, top + 12.6, .8, 190);   // knobs
    g.rect(cx - 1.8, top + 12.2, 3.6, .9, 140);                                        // speaker grille
  }
}
