/*
 * Holds, for one style, the sample texts offered to the user and the output sizes available, each
 * as a list of nested static beans with setters only.
 */
package com.bl.twd.network.bean;

import java.util.List;

/**
 * Sample texts and output sizes of an AI drawing style (1197).
 */
public class AICopyWritingStyleScaleExample {
    private List<TextSamplesBean> textSamples;
    private List<ResolutionsBean> resolutions;

    public static class TextSamplesBean {
        private String name;
        private String desc;
        private String resolutionId;

        public void setName(String name) {
            this.name = name;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setResolutionId(String resolutionId) {
            this.resolutionId = resolutionId;
        }
    }

    public static class ResolutionsBean {
        private String name;
        private String icon;
        private String resolution;
        /**
         * Pixel width and height are kept as text, so any size arithmetic needs a parse first and
         * must handle a missing or non-numeric value.
         */
        private String pixelW;
        private String pixelH;

        public void setName(String name) {
            this.name = name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setPixelW(String pixelW) {
            this.pixelW = pixelW;
        }

        public void setPixelH(String pixelH) {
            this.pixelH = pixelH;
        }
    }
}
