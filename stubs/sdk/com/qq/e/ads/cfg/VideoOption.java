package com.qq.e.ads.cfg;

/** Stand-in for GDT (广点通) SDK: VideoOption, how an ad's video plays. */
public class VideoOption {
    private final int autoPlayPolicy;

    private VideoOption(Builder builder) {
        autoPlayPolicy = builder.autoPlayPolicy;
    }

    /** 0 on Wi-Fi only, 1 always, 2 never. */
    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public static class Builder {
        private int autoPlayPolicy;

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        /**
         * The muted flag is ignored here, unlike GDT, where it mutes autoplay.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
