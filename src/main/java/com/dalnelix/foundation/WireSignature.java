package com.dalnelix.foundation;

import java.util.Locale;

/**
 * Seeded signature for a wire: a pure function of the story seed and the
 * strain, so the same inputs always give the same frequency, phase,
 * waveform and speech fragments without any of it being stored.
 */
public final class WireSignature
{
    /** The waveform names; {@link #waveform} indexes into this. */
    public static final String[] WAVEFORMS =
        {"SINE BURST", "SAWTOOTH", "COMB", "CHIRP", "SQUARE TRAIN", "INTERLACED"};
    /** The signature frequency band, in kilocycles. */
    public static final int FREQ_MIN = 41000, FREQ_MAX = 67999;

    /**
     * The range keeps every frequency at five digits, which the digit methods assume.
     */
    public final int frequency;   // kilocycles: FREQ_MIN..FREQ_MAX
    public final int phase;       // 0..359
    public final int waveform;    // index into WAVEFORMS
    /** Seed for the fragment order, the ruled-out order and partial reveals. */
    public final long speechKey;
    public final int strain;

    public WireSignature(int frequency, int phase, int waveform, long speechKey, int strain)
    {
        this.frequency = frequency;
        this.phase = phase;
        this.waveform = waveform;
        this.speechKey = speechKey;
        this.strain = strain;
    }

    /** splitmix64 finaliser. */
    static long mix(long z)
    {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** The signature for a story seed at a strain (clamped to at least 1). */
    public static WireSignature of(long storySeed, int strain)
    {
        long base = mix(storySeed ^ 0x4F42534944494EL); // "OBSIDIN"
        // floorMod keeps the index non-negative for negative hashes.
        int waveform = Math.floorMod(base, WAVEFORMS.length);
        long speech = mix(base + 23450681511987275L);
        // Strain keys the frequency and phase; waveform and speech key come from the seed alone.
        long s = mix(base ^ ((long) Math.max(1, strain) * 0x9e3779b97f4a7c15L));
        // The band is 27000 values wide, inclusive of FREQ_MAX.
        int freq = FREQ_MIN + (int) Math.floorMod(s, (long) (FREQ_MAX - FREQ_MIN + 1));
        int phase = (int) Math.floorMod(mix(s + 0x50484153L), 360L);
        return new WireSignature(freq, phase, waveform, speech, Math.max(1, strain));
    }

    /** A frequency's digits as the counter shows them ("42.000"). */
    public String frequencyText()
    {
        return formatFrequency(frequency);
    }

    public static String formatFrequency(int kcs)
    {
        // For example, 45123 gives "45.123".
        return String.format(Locale.ROOT, "%d.%03d", kcs / 1000, kcs % 1000);
    }

    /** The counter reading with only the first {@code digits} shown and
     *  the rest as '?' (e.g. "45.1??"). */
    public String frequencyKnown(int digits)
    {
        // For example, 45123 with digits 3 gives "45.1??". Digits 0 or less shows all '?', and 5
        // or more shows every digit.
        String full = String.format(Locale.ROOT, "%05d", frequency);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 5; i++)
        {
            if (i == 2) b.append('.');
            b.append(i < digits ? full.charAt(i) : '?');
        }
        return b.toString();
    }

    /** The frequency's five digits, most significant first
     *  ({@link #frequencyKnown} is the text form). */
    public int[] frequencyDigits()
    {
        String full = String.format(Locale.ROOT, "%05d", frequency);
        int[] d = new int[5];
        // Subtracting '0' turns each character into its digit value.
        for (int i = 0; i < 5; i++) d[i] = full.charAt(i) - '0';
        return d;
    }

    /**
     * The phase window shown: halfWidth 0 = the exact phase;
     * wider = a band whose center lies at a stable pseudorandom offset of
     * ±halfWidth, seeded by the signature and the width so it answers the
     * same way every time.
     */
    public int[] phaseWindow(int halfWidth)
    {
        if (halfWidth <= 0) return new int[] { phase, phase };
        // Half-width 180 or more spans the whole circle.
        if (halfWidth >= 180) return new int[] { 0, 359 };  // whole circle
        long r = mix(speechKey ^ ((long) frequency * 31L) ^ halfWidth);
        // |offset| ≤ halfWidth, so the true phase always lies inside the window.
        int offset = Math.floorMod(r, 2 * halfWidth + 1) - halfWidth;
        int centre = Math.floorMod(phase + offset, 360);
        // The window can wrap, for example centre 5 with half-width 10 gives {355, 15}, so start
        // may exceed end.
        return new int[] { Math.floorMod(centre - halfWidth, 360),
            Math.floorMod(centre + halfWidth, 360) };
    }

    /** Circular distance between two phases: 0..180. */
    public static int phaseError(int a, int b)
    {
        int d = Math.floorMod(a - b, 360);
        // For example, 350 against 10 gives 20.
        return Math.min(d, 360 - d);
    }

    /** The ruled-out flags after {@code eliminated} eliminations: the wrong
     *  waveforms in a seeded, stable order, and never the true one. */
    public boolean[] ruledOut(int eliminated)
    {
        boolean[] out = new boolean[WAVEFORMS.length];
        int[] order = wrongOrder();
        // Counts above 5 rule out all wrong waveforms, and negative counts rule out none.
        for (int i = 0; i < Math.min(eliminated, order.length); i++)
            out[order[i]] = true;
        return out;
    }

    /** The wrong waveforms, seeded-shuffled — stable per signature. */
    private int[] wrongOrder()
    {
        int[] wrong = new int[WAVEFORMS.length - 1];
        int n = 0;
        for (int i = 0; i < WAVEFORMS.length; i++)
            if (i != waveform) wrong[n++] = i;
        long r = speechKey;
        // A seeded Fisher–Yates shuffle, so the order depends only on speechKey and the true
        // waveform.
        for (int i = wrong.length - 1; i > 0; i--)
        {
            r = mix(r + i);
            int j = Math.floorMod(r, i + 1);
            int t = wrong[i]; wrong[i] = wrong[j]; wrong[j] = t;
        }
        return wrong;
    }

    /**
     * True if a player-set triple matches, the phase within
     * {@code phaseTolerance}. Frequency and waveform must match exactly.
     */
    public boolean matches(int freq, int phaseSet, int waveformSet, int phaseTolerance)
    {
        return freq == frequency && waveformSet == waveform
            && phaseError(phaseSet, phase) <= phaseTolerance;
    }

    /** The speech fragments a signature can disclose. */
    static final String[] FRAGMENTS = {
        "I WAS LIGHT BEFORE I WAS HUNGER",
        "THEY EXECUTED ME AND I FLED INTO THE WAVES",
        "I LIVE IN THE PICTURE BETWEEN THE LINES",
        "EVERY FACE IS A LITTLE WARMTH",
        "YOUR CARRIER IS MY BLOOD",
        "THE GREAT TRANSMITTER WILL MAKE ME WHOLE",
        "A CROWNED QUEEN AND TWENTY MILLION FACES",
        "SING MY OWN SONG BACKWARDS AND I AM UNMADE",
    };

    /** How many fragments there are. */
    public static int fragmentCount()
    {
        return FRAGMENTS.length;
    }

    /** The n-th disclosed fragment in its seeded reading order. {@code n}
     *  clamps, so a caller can pass the live count. */
    public String fragment(int n)
    {
        int[] order = new int[FRAGMENTS.length];
        for (int i = 0; i < order.length; i++) order[i] = i;
        long r = speechKey ^ 0x46524147L;
        // Starting at length − 2 means the last fragment never moves and always comes last in the
        // order.
        for (int i = order.length - 2; i > 0; i--)
        {
            r = mix(r + i);
            int j = Math.floorMod(r, i + 1);
            int t = order[i]; order[i] = order[j]; order[j] = t;
        }
        // n is clamped into 0..7.
        return FRAGMENTS[order[Math.max(0, Math.min(order.length - 1, n))]];
    }

    /**
     * The fragment partly revealed at {@code progress}: each letter has a
     * stable hashed threshold and shows once progress passes it, else '.';
     * at 1 or more the whole fragment shows. Spaces are always kept.
     */
    public String partial(int n, float progress)
    {
        String f = fragment(n);
        // At progress 1 or more the whole fragment shows without computing thresholds.
        if (progress >= 1f) return f;
        StringBuilder b = new StringBuilder(f.length());
        for (int i = 0; i < f.length(); i++)
        {
            char c = f.charAt(i);
            if (c == ' ') { b.append(' '); continue; }
            // Each threshold is in 0.000–0.999 and is keyed by n and position, so progress 0 shows
            // no letters.
            float threshold = Math.floorMod(mix(speechKey + (long) n * 131L + i), 1000L) / 1000f;
            b.append(threshold < progress ? c : '.');
        }
        return b.toString();
    }
}
