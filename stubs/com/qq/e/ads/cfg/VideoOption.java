// Stand-in for the GDT ads SDK's VideoOption (not served by any registry): keeps the auto-play settings.
package com.qq.e.ads.cfg;

public class VideoOption {
    public final int autoPlayPolicy;
    public final boolean autoPlayMuted;

    VideoOption(int autoPlayPolicy, boolean autoPlayMuted) {
        this.autoPlayPolicy = autoPlayPolicy;
        this.autoPlayMuted = autoPlayMuted;
    }

    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
    }

    public static class Builder {
        private int policy;
        private boolean muted;

        public Builder setAutoPlayPolicy(int policy) { this.policy = policy; return this; }
        public Builder setAutoPlayMuted(boolean muted) { this.muted = muted; return this; }
        public VideoOption build() { return new VideoOption(policy, muted); }
    }
}
