package com.zentalin.ndk;

/**
 * Colour filter for photos, written in Java; it loads no native library. presetVariable changes
 * ARGB pixels in place, alpha kept, in this order: auto retouch, effect, brightness, contrast,
 * saturation. The preset slots are those of app.effect.EffectProcessor:
 * [1] auto retouch 0..2 (0 off, 1 one stretch of the tone range for all channels, 2 one per channel),
 * [2] effect, an index into EffectProcessor.EFFECT_NAMES (0 and 1 none),
 * [3] brightness -100..100, [4] contrast -50..100 (0 unchanged),
 * [5] saturation 0..100 (100 unchanged, 0 grey).
 */
public class EffectFilter {

    /**
     * Colour matrices of the effects 2..15, rows red, green, blue: r' = m0*r + m1*g + m2*b + m3.
     */
    private static final float[][] EFFECT_MATRICES = {
            null, null,
            // 2 aqua: cyan tint
            {0.80f, 0.10f, 0.10f, -10, 0.05f, 0.95f, 0.05f, 10, 0.05f, 0.10f, 0.90f, 25},
            // 3 concord: purple tint
            {0.95f, 0.05f, 0.05f, 10, 0.05f, 0.80f, 0.05f, -5, 0.10f, 0.05f, 0.90f, 20},
            // 4 gray: luminance in all three channels
            {0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0},
            // 5 indiclow: muted indigo
            {0.60f, 0.25f, 0.10f, 0, 0.20f, 0.60f, 0.15f, 0, 0.20f, 0.25f, 0.60f, 30},
            // 6 laguna: teal with more contrast
            {1.10f, -0.05f, -0.05f, -20, -0.05f, 1.15f, 0.05f, -5, -0.05f, 0.10f, 1.10f, 0},
            // 7 sepia
            {0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0},
            // 8 strato: cool and faded
            {0.70f, 0.15f, 0.10f, 15, 0.10f, 0.75f, 0.10f, 20, 0.10f, 0.15f, 0.75f, 35},
            // 9 vivid: stronger colours
            {1.40f, -0.30f, -0.10f, 0, -0.10f, 1.30f, -0.20f, 0, -0.10f, -0.30f, 1.40f, 0},
            // 10 bluish
            {0.90f, 0, 0, -10, 0, 1.00f, 0, 0, 0, 0, 1.10f, 25},
            // 11 bright: lighter, highlights kept
            {0.90f, 0, 0, 40, 0, 0.90f, 0, 40, 0, 0, 0.90f, 40},
            // 12 creamy: warm and soft
            {0.85f, 0.05f, 0, 35, 0.03f, 0.85f, 0, 25, 0, 0.05f, 0.75f, 20},
            // 13 greenish
            {0.95f, 0, 0, -5, 0, 1.10f, 0, 15, 0, 0, 0.95f, -5},
            // 14 reddish
            {1.10f, 0, 0, 20, 0, 0.95f, 0, -5, 0, 0, 0.95f, -5},
            // 15 romantic: soft pink
            {0.90f, 0.05f, 0.05f, 35, 0.05f, 0.80f, 0.05f, 15, 0.05f, 0.05f, 0.85f, 30},
    };

    /** Effect 16, sharpen, works on neighbours instead of a matrix. */
    private static final int EFFECT_SHARPEN = 16;

    public static void presetVariable(int[] pixels, int width, int height, int[] presets) {
        if (pixels == null || presets == null || presets.length < 6 || pixels.length < width * height) {
            return;
        }
        if (presets[1] == 1 || presets[1] == 2) {
            autoRetouch(pixels, width * height, presets[1] == 2);
        }
        int effect = presets[2];
        if (effect == EFFECT_SHARPEN) {
            sharpen(pixels, width, height);
        } else if (effect > 1 && effect < EFFECT_MATRICES.length) {
            applyMatrix(pixels, width * height, EFFECT_MATRICES[effect]);
        }
        if (presets[3] != 0 || presets[4] != 0) {
            brightnessContrast(pixels, width * height, presets[3], presets[4]);
        }
        if (presets[5] != 100) {
            saturation(pixels, width * height, presets[5]);
        }
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : Math.round(value);
    }

    private static int luminance(int r, int g, int b) {
        return (299 * r + 587 * g + 114 * b) / 1000;
    }

    /**
     * Stretches the tone range so that the darkest and brightest half percent of the pixels become
     * 0 and 255: with one range for the three channels (contrast), or one per channel (colour cast
     * removed too).
     */
    private static void autoRetouch(int[] pixels, int count, boolean perChannel) {
        int[][] histograms = new int[3][256];
        for (int i = 0; i < count; i++) {
            int p = pixels[i];
            histograms[0][(p >> 16) & 0xff]++;
            histograms[1][(p >> 8) & 0xff]++;
            histograms[2][p & 0xff]++;
        }
        int clip = count / 200;
        int[] low = new int[3];
        int[] high = new int[3];
        for (int c = 0; c < 3; c++) {
            int sum = 0;
            low[c] = 0;
            while (low[c] < 255 && (sum += histograms[c][low[c]]) <= clip) {
                low[c]++;
            }
            sum = 0;
            high[c] = 255;
            while (high[c] > 0 && (sum += histograms[c][high[c]]) <= clip) {
                high[c]--;
            }
        }
        if (!perChannel) {
            int min = Math.min(low[0], Math.min(low[1], low[2]));
            int max = Math.max(high[0], Math.max(high[1], high[2]));
            low[0] = low[1] = low[2] = min;
            high[0] = high[1] = high[2] = max;
        }
        int[][] tables = new int[3][256];
        for (int c = 0; c < 3; c++) {
            for (int v = 0; v < 256; v++) {
                tables[c][v] = high[c] > low[c] ? clamp((v - low[c]) * 255f / (high[c] - low[c])) : v;
            }
        }
        applyTables(pixels, count, tables[0], tables[1], tables[2]);
    }

    private static void applyMatrix(int[] pixels, int count, float[] m) {
        for (int i = 0; i < count; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            pixels[i] = (p & 0xff000000)
                    | clamp(m[0] * r + m[1] * g + m[2] * b + m[3]) << 16
                    | clamp(m[4] * r + m[5] * g + m[6] * b + m[7]) << 8
                    | clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
        }
    }

    /** 3x3 sharpening kernel (centre 5, edges -1); the border pixels stay. */
    private static void sharpen(int[] pixels, int width, int height) {
        int[] source = pixels.clone();
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int result = source[i] & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int value = 5 * ((source[i] >> shift) & 0xff)
                            - ((source[i - 1] >> shift) & 0xff) - ((source[i + 1] >> shift) & 0xff)
                            - ((source[i - width] >> shift) & 0xff) - ((source[i + width] >> shift) & 0xff);
                    result |= clamp(value) << shift;
                }
                pixels[i] = result;
            }
        }
    }

    /**
     * Brightness adds up to 128 levels either way; contrast scales the distance from mid grey by
     * (100 + contrast) / 100, so -50 halves it and 100 doubles it.
     */
    private static void brightnessContrast(int[] pixels, int count, int brightness, int contrast) {
        float offset = brightness * 128f / 100f;
        float factor = Math.max(0, (100 + contrast) / 100f);
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = clamp((v + offset - 128) * factor + 128);
        }
        applyTables(pixels, count, table, table, table);
    }

    /** Moves each channel towards the pixel's grey by the missing part of saturation / 100. */
    private static void saturation(int[] pixels, int count, int saturation) {
        float factor = Math.max(0, saturation) / 100f;
        for (int i = 0; i < count; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            int grey = luminance(r, g, b);
            pixels[i] = (p & 0xff000000)
                    | clamp(grey + (r - grey) * factor) << 16
                    | clamp(grey + (g - grey) * factor) << 8
                    | clamp(grey + (b - grey) * factor);
        }
    }

    private static void applyTables(int[] pixels, int count, int[] red, int[] green, int[] blue) {
        for (int i = 0; i < count; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | red[(p >> 16) & 0xff] << 16 | green[(p >> 8) & 0xff] << 8 | blue[p & 0xff];
        }
    }
}
