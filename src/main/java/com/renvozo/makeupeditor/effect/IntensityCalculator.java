/*
 * Maps an intensity onto 0–100 using slise: 50 with slise 100 gives 71, and 80 with slise 100
 * gives 100.
 */
package com.renvozo.makeupeditor.effect;

public class IntensityCalculator {

    public static int calculate(int intensity, int slise) {
        // 以 70 为基准按比例缩放，并限制在 0～100 之间
        intensity = (int) (intensity * 1.f / 70 * slise);
        if (intensity > 100) {
            intensity = 100;
        }

        if (intensity < 0) {
            intensity = 0;
        }
        return intensity;
    }
}
