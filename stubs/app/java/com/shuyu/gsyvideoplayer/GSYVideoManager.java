// Small replacement for GSYVideoPlayer (GSYVideoManager) that hands on to Android's VideoView.
package com.shuyu.gsyvideoplayer;

import android.widget.VideoView;

public class GSYVideoManager {
    //当前视频（StandardGSYVideoPlayer.setUp 设置）
    public static VideoView sCurrent;

    public static void releaseAllVideos() {
        if (sCurrent != null) {
            sCurrent.stopPlayback();
            sCurrent = null;
        }
    }
}
