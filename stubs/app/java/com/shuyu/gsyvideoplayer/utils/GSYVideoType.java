// Small replacement for GSYVideoPlayer (GSYVideoType) that hands on to Android's VideoView;
// VideoView keeps the clip's aspect ratio, so the show type is only kept.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_MATCH_FULL = -4;
    static int sShowType;

    public static void setShowType(int type) {
        sShowType = type;
    }
}
