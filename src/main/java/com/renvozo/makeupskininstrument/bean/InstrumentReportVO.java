package com.renvozo.makeupskininstrument.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The server's report for one skin instrument measurement: one entry per question (moisture,
 * oil...), each with its result and the scale it is placed on.
 */
public class InstrumentReportVO implements Serializable {

    private List<QuestionModel> data;

    public List<QuestionModel> getData() {
        return data;
    }

    public void setData(List<QuestionModel> data) {
        this.data = data;
    }

    public static class QuestionModel implements Serializable {
        private ResultBean result;
        private List<AllSubTargetsBean> allSubTargets;

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public List<AllSubTargetsBean> getAllSubTargets() {
            return allSubTargets;
        }

        public void setAllSubTargets(List<AllSubTargetsBean> allSubTargets) {
            this.allSubTargets = allSubTargets;
        }

        /**
         * The measured result: title, value, level (key, number and name), risk type (0 none),
         * its position on the scale in percent, and the advice text.
         */
        public static class ResultBean implements Serializable {
            private String title;
            private int value;
            private String levelKey;
            private int level;
            private String levelName;
            private int riskType;
            private float proportion;
            private String text;

            public String getTitle() {
                return title;
            }

            public int getValue() {
                return value;
            }

            public String getLevelKey() {
                return levelKey;
            }

            public int getLevel() {
                return level;
            }

            public String getLevelName() {
                return levelName;
            }

            public int getRiskType() {
                return riskType;
            }

            public float getProportion() {
                return proportion;
            }

            public String getText() {
                return text;
            }
        }

        /** One band of the scale: its name, #RRGGBB colour and width in percent. */
        public static class AllSubTargetsBean implements Serializable {
            private String name;
            private String color;
            private float ratio;

            public String getName() {
                return name;
            }

            public String getColor() {
                return color;
            }

            public float getRatio() {
                return ratio;
            }
        }
    }
}
