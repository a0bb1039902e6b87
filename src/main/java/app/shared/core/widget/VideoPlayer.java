/*
 * Drives a VideoView with an overlay play button. init loads the path and wires the button and
 * completion, play and pause swap the button's visibility, and release drops both views. init must
 * come first, because every other method uses the fields it sets.
 */
package app.shared.core.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * 预览页的视频播放：未播放时显示播放按钮，点按钮播放，播完按钮再出现
 */
public class VideoPlayer {

    public VideoView videoView;
    public ImageView controller;

    public void init(VideoView videoView, String path, ImageView controller) {
        this.videoView = videoView;
        this.controller = controller;
        videoView.setVisibility(View.VISIBLE);
        controller.setVisibility(View.VISIBLE);
        videoView.setVideoPath(path);
        controller.setOnClickListener(v -> play());
        videoView.setOnCompletionListener(mp -> controller.setVisibility(View.VISIBLE));
    }

    public void play() {
        videoView.start();
        controller.setVisibility(View.GONE);
    }

    public void pause() {
        videoView.pause();
        controller.setVisibility(View.VISIBLE);
    }

    public void stop() {
        videoView.stopPlayback();
    }

    /**
     * After release the fields are null, so play, pause and stop must not be called again.
     */
    public void release() {
        videoView.setOnCompletionListener(null);
        videoView = null;
        controller = null;
    }
}
