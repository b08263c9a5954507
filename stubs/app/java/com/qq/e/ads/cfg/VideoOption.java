// Stand-in for the Tencent ad SDK (VideoOption): the settings are taken and ignored.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayMuted(boolean b) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setDetailPageMuted(boolean b) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
