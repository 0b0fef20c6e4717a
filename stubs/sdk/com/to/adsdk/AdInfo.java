package com.to.adsdk;

/** Stand-in for the to-adsdk library: AdInfo, an ad request - source, code id and view size in px. */
public class AdInfo {
    int adSourceType;
    String adCodeId;
    int viewWidth;
    int viewHeight;

    public static class Builder {
        private final AdInfo info = new AdInfo();

        public Builder adSourceType(int type) {
            info.adSourceType = type;
            return this;
        }

        public Builder adCodeId(String codeId) {
            info.adCodeId = codeId;
            return this;
        }

        public Builder viewWidth(int width) {
            info.viewWidth = width;
            return this;
        }

        public Builder viewHeight(int height) {
            info.viewHeight = height;
            return this;
        }

        public AdInfo build() {
            return info;
        }
    }
}
