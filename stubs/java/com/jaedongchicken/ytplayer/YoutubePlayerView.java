/*
 * Stand-in for the jaedongchicken ytplayer library's YouTube player view, which no registry
 * serves: a plain view that accepts the calls the app makes and reports ready once initialized
 * (no video is played).
 */
package com.jaedongchicken.ytplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YoutubePlayerView extends FrameLayout {

    public enum STATE { UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE }

    public interface YouTubeListener {
        void onReady();

        void onStateChange(STATE state);

        void onPlaybackQualityChange(String arg);

        void onPlaybackRateChange(String arg);

        void onError(String arg);

        void onApiChange(String arg);

        void onCurrentSecond(double second);

        void onDuration(double duration);

        void logs(String log);
    }

    private YouTubeListener listener;

    public YoutubePlayerView(Context context) {
        super(context);
    }

    public YoutubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the listener and reports ready on the main thread. */
    public void initialize(String videoId, YouTubeListener listener) {
        this.listener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (YoutubePlayerView.this.listener != null) {
                    YoutubePlayerView.this.listener.onReady();
                }
            }
        });
    }

    public void setAutoPlayerHeight(Context context) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void playFullscreen() {
    }

    public void destroy() {
        listener = null;
    }
}
