package com.renvozo.makeupskininstrument.bean;

import java.io.Serializable;

/**
 * Comparison of a measurement with the previous one.
 */
public class HardWareDetectInfoVO implements Serializable {

    /**
     * One compared item: its name, the effect group it belongs to and how it moved (above 0
     * better, below 0 worse, 0 unchanged).
     */
    public static class DiffReportTypeVO implements Serializable {
        private String name;
        private int vsEffect;
        private int vsTarget;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getVsEffect() {
            return vsEffect;
        }

        public int getVsTarget() {
            return vsTarget;
        }
    }
}
