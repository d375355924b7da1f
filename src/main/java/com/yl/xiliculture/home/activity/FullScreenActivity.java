/*
 * Plays a video full screen, starting from the URL, position and playing state given in the
 * launching intent, and returns the current position and state as the result when the user leaves.
 * The back image and the system back button share one exit path, since onBackPressed just performs
 * the back image's click. Touching the video shows or hides the back image together with the
 * MediaController, and a delayed task hides it again once three seconds pass without a touch.
 */
package com.yl.xiliculture.home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.yl.xiliculture.home.R;
import com.yl.xiliculture.sdk.activity.BaseActivity;
import com.yl.xiliculture.utils.LogUtils;

public class FullScreenActivity extends BaseActivity {
    private VideoView videoView;
    private MediaController mediaController;
    private String videoUrl;
    private int startPosition = 0;
    private boolean wasPlaying = false;
    private ImageView backImg;
    private Handler handler = new Handler();
    private long lastTouchTime;
    /**
     * Checks lastTouchTime instead of relying on the delay alone: each touch can post another
     * copy, and a copy that fires within 3000 ms of a later touch does nothing, leaving the hiding
     * to the newest copy.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if ((System.currentTimeMillis() - lastTouchTime) >= 3000) {
                backImg.setVisibility(View.GONE);
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_layout);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            videoUrl = bundle.getString("video_url");
            // Without extras videoUrl stays null, the start position 0 and the video not playing.
            startPosition = bundle.getInt("video_current_position");
            wasPlaying = bundle.getBoolean("video_is_playing");
        }

        backImg = findViewById(R.id.full_screen_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The result uses the same three keys as the incoming extras, so it mirrors the
                // values this screen was launched with.
                int currentPosition = videoView.getCurrentPosition();
                intent.putExtra("video_url", videoUrl);
                intent.putExtra("video_current_position", currentPosition);

                if (videoView.isPlaying()) {
                    intent.putExtra("video_is_playing", true);
                } else {
                    intent.putExtra("video_is_playing", false);
                }

                setResult(RESULT_OK, intent);
                finish();
            }
        });

        videoView = findViewById(R.id.full_screen_video_view);
        mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        final ProgressBar progressBar = findViewById(R.id.full_screen_progressbar);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                        // The view's background is cleared only when the first frame renders, so
                        // it stays in place until real video appears; returning true marks every
                        // info event as handled.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        return true;
                    }
                });

                // The progress bar goes away once the media is prepared, which can come before the
                // first frame is drawn.
                progressBar.setVisibility(View.GONE);
            }
        });

        videoView.setMediaController(mediaController);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.debug("FullScreenActivity", "视频控制层isShowing：" + mediaController.isShowing());
                lastTouchTime = System.currentTimeMillis();
                // The back image reacts only while the video can be controlled. If the controller
                // is already showing, this touch will hide it, so the image hides as well;
                // otherwise both appear and the hide task is scheduled. Returning false lets
                // VideoView still handle the touch and toggle its controller.
                if (videoView.isPlaying() || videoView.canPause()) {
                    if (mediaController.isShowing()) {
                        backImg.setVisibility(View.GONE);
                    } else {
                        backImg.setVisibility(View.VISIBLE);
                        handler.postDelayed(hideControlsTask, 3000);
                    }
                }

                return false;
            }
        });

        //设置视频路径
        Uri uri = Uri.parse(videoUrl);
        videoView.setVideoURI(uri);
        // Seeks half a second before the given position, so playback resumes with a short overlap;
        // a position of 12000 ms resumes at 11500.
        videoView.seekTo(startPosition - 500);

        // wasPlaying decides whether playback starts right away or stays paused at the seek point.
        if (wasPlaying) {
            videoView.start();
        } else {
            videoView.pause();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same click handler, so it also returns the position and state with
        // RESULT_OK.
        backImg.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // suspend releases the player's resources when the screen is destroyed.
            videoView.suspend();
        }
    }
}
