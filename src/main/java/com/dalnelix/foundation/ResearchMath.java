package com.dalnelix.foundation;

/**
 * The Foundation's research thresholds and arithmetic, as pure numbers.
 */
public final class ResearchMath {

    /** Points needed for each further frequency digit. */
    public static final int[] FREQ_DIGITS = {40, 90, 160, 250, 360};

    /** Waveform points per elimination, and the points at which the
     *  waveform is identified. */
    public static final int WAVE_PER_ELIMINATION = 20;
    public static final int WAVE_IDENTIFIED = 120;

    /** Phase work thresholds and the window half-width each one reaches. */
    public static final int[] PHASE_STEPS = {0, 50, 110, 180, 260};
    public static final int[] PHASE_WINDOWS = {90, 45, 15, 5, 0};

    /** Behaviour: the pattern, the jamming suppression, and the theory that
     *  lets you unmake it. */
    public static final int FEEDING_PATTERN = 60;
    public static final int JAMMING_PATTERN = 150;
    public static final int INVERSION_THEORY = 250;

    /** One fragment released per this much linguistic work. */
    public static final int PER_FRAGMENT = 30;

    private ResearchMath() {}

    /**
     * This counts the thresholds reached. Because they ascend, that equals the digits known; 100
     * work gives 2.
     */
    public static int frequencyDigits(int work) {
        int n = 0;
        for (int threshold : FREQ_DIGITS) if (work >= threshold) n++;
        return n;
    }

    public static boolean waveformKnown(int work) { return work >= WAVE_IDENTIFIED; }

    public static int eliminated(int work) {
        // Each 20 points rules out one waveform. The count is capped so one waveform always
        // remains; 65 work gives 3.
        return Math.min(WireSignature.WAVEFORMS.length - 1, Math.max(0, work) / WAVE_PER_ELIMINATION);
    }

    /** Phase window half-width in degrees; 180 (nothing known) before the
     *  waveform is identified, 0 at full precision. */
    public static int phaseWindow(boolean waveformKnown, int phaseWork) {
        // Once the waveform is known, the last step reached wins. Because PHASE_STEPS starts at 0,
        // the window is at most 90; 120 work gives 15.
        if (!waveformKnown) return 180;
        int window = PHASE_WINDOWS[0];
        for (int i = 0; i < PHASE_STEPS.length; i++) {
            if (phaseWork >= PHASE_STEPS[i]) window = PHASE_WINDOWS[i];
        }
        return window;
    }

    public static int fragments(int work) {
        return Math.min(WireSignature.fragmentCount(), Math.max(0, work) / PER_FRAGMENT);
    }

    /** Progress towards the next fragment (0..1). */
    public static float fragmentProgress(int work) {
        // For example, 75 work gives 2 fragments and 15/30 = 0.5 progress. Progress is 1 when
        // every fragment is decoded.
        int n = fragments(work);
        if (n >= WireSignature.fragmentCount()) return 1;
        return Math.max(0, work) % PER_FRAGMENT / (float) PER_FRAGMENT;
    }

    public static boolean signatureKnown(int spectralWork, int waveformWork, int phaseWork) {
        // The signature is complete only with all digits, the waveform and an exact phase.
        return frequencyDigits(spectralWork) >= FREQ_DIGITS.length
            && waveformKnown(waveformWork)
            && phaseWindow(true, phaseWork) == 0;
    }

    /** Van error, shrinking with each known frequency digit down to a floor of 2. */
    public static double vanError(int frequencyDigits) {
        // Digits are clamped to 0..5. The result is 20 at 0 digits and 20 - 18 = 2 at 5, so the
        // floor is reached only at the last digit.
        return Math.max(2, 20 - 3.6 * Math.max(0, Math.min(FREQ_DIGITS.length, frequencyDigits)));
    }

    /** Van detection range, growing with each known frequency digit. */
    public static int vanRange(int base, int perDigit, int frequencyDigits) {
        return base + perDigit * Math.max(0, Math.min(FREQ_DIGITS.length, frequencyDigits));
    }
}
