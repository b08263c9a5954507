// Small replacement for GSYVideoPlayer (StandardGSYVideoPlayer) that hands on to Android's VideoView:
// the clip plays after a tap on 播放; the cover shows until then.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class StandardGSYVideoPlayer extends FrameLayout {
    VideoView mVideo;
    FrameLayout mThumb;   //封面
    TextView mTitle, mStart;
    ImageView mBack;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int m = LayoutParams.MATCH_PARENT, w = LayoutParams.WRAP_CONTENT;
        int d = (int) (40 * context.getResources().getDisplayMetrics().density);
        mVideo = new VideoView(context);
        addView(mVideo, new LayoutParams(m, m, Gravity.CENTER));
        mThumb = new FrameLayout(context);
        addView(mThumb, new LayoutParams(m, m));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle, new LayoutParams(w, w, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mBack = new ImageView(context);
        mBack.setBackgroundColor(Color.DKGRAY);
        addView(mBack, new LayoutParams(d, d, Gravity.TOP | Gravity.START));
        mStart = new TextView(context);
        mStart.setText("播放");
        mStart.setTextSize(18);
        mStart.setTextColor(Color.WHITE);
        mStart.setBackgroundColor(0xCC1E6FD9);
        mStart.setPadding(d / 2, d / 4, d / 2, d / 4);
        addView(mStart, new LayoutParams(w, w, Gravity.CENTER));
        //点击播放
        mStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mThumb.setVisibility(GONE);
                mStart.setVisibility(GONE);
                mVideo.start();
            }
        });
        mVideo.setOnCompletionListener(mp -> mStart.setVisibility(VISIBLE));
    }

    /**
     * cacheWithPlay is ignored here, whereas GSYVideoPlayer can cache while playing. The path only
     * goes to the VideoView, which is also stored in GSYVideoManager.sCurrent.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mTitle.setText(title);
        mThumb.setVisibility(VISIBLE);
        mStart.setVisibility(VISIBLE);
        mVideo.setVideoPath(url);
        GSYVideoManager.sCurrent = mVideo;
        return true;
    }

    public void setAutoFullWithSize(boolean b) {
    }

    public TextView getTitleTextView() {
        return mTitle;
    }

    public ImageView getBackButton() {
        return mBack;
    }

    public void setThumbImageView(View view) {
        mThumb.removeAllViews();
        mThumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Empty here; in GSYVideoPlayer it switches the player's touch gestures.
     */
    public void setIsTouchWiget(boolean b) {
    }

    public void onVideoPause() {
        mVideo.pause();
        mStart.setVisibility(VISIBLE);
    }
}
