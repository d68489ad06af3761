/*
 * Drives a playback overlay bound to views found in a root layout: taps toggle it, the buttons and
 * seek bar forward to the player, and a Handler runs two timed jobs. FADE_OUT hides the overlay
 * after the show timeout, and SHOW_PROGRESS refreshes the bar and time labels about once a second
 * while visible, playing and not dragging. Progress lives on a 0 to 1000 scale of the duration.
 * setMediaPlayer must come before show, touches or seeking, since those read the player without a
 * null check.
 */
package com.renvozo.mtplayer.widget;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.mtplayer.R;

import java.util.Formatter;
import java.util.Locale;

public class MTMediaController implements IMediaController {
    private MediaPlayerControl mPlayer;
    private View mPlayButton;
    private View mPauseButton;
    private ProgressBar mPlayProgress;
    private ProgressBar mBufferingProgress;
    private TextView mProgressText;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private boolean mShowing;
    private boolean mDragging;
    /**
     * Default display time in milliseconds before the overlay fades; setShowingTime replaces it,
     * and zero or below keeps the overlay up.
     */
    private static final int sDefaultTimeout = 3000;
    private int mShowTimeOut = sDefaultTimeout;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private View mMediaProgressGroup;
    /**
     * Consumes every non-UP event so the root keeps receiving the gesture; on UP, a registered
     * listener returning true takes the tap and the show/hide toggle is skipped.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mOnTouchListener == null || !mOnTouchListener.onTouch(v, event)) {
                    if (mShowing) {
                        hide();
                    } else {
                        show();
                    }
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    };
    private View.OnTouchListener mOnTouchListener;
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // An hour-long timeout keeps the overlay up during the drag; mDragging and removing
            // SHOW_PROGRESS stop the periodic refresh from moving the thumb under the finger.
            show(3600000);
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            // Only previews the target time in the label; the seek itself waits for the drag to
            // end. Progress 250 of a 360000 ms duration shows 01:30.
            long newposition = (mPlayer.getDuration() * progress) / 1000;
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int) newposition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            // Converts the 0 to 1000 thumb position back to milliseconds, seeks, then rearms the
            // fade timer and restarts the refresh loop that onStartTrackingTouch stopped.
            long newposition = (mPlayer.getDuration() * bar.getProgress()) / 1000;
            mPlayer.seekTo((int) newposition);
            setProgress();
            updatePausePlay();
            show(mShowTimeOut);

            // Ensure that progress is properly updated in the future
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };


    public MTMediaController(View root) {
        initControllerView(root);
    }

    /**
     * Drops any pending fade before scheduling, so only the latest timeout counts; zero or below
     * leaves no fade pending.
     */
    private void recreateFadeOutTimer(int timeout) {
        mHandler.removeMessages(FADE_OUT);
        if (timeout > 0) {
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Built during construction, so it runs on the constructing thread's looper, which must exist
     * and be the thread that owns the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    if (!mDragging && mShowing && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Reschedules only while visible, playing and not dragging, aiming at the
                        // next whole second: position 12340 ms waits 660 ms, landing near 13000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the playback position in ms, or 0 with no player or during a drag, so a drag keeps
     * control of the thumb.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }

        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mPlayProgress != null) {
            // Position maps onto the bar's 0 to 1000 range: 90000 ms of 360000 ms gives 250; a
            // duration of zero or below disables seeking instead.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mPlayProgress.setProgress((int) pos);
            } else {
                setEnabled(false);
            }
        }

        if (mEndTime != null)
            mEndTime.setText(stringForTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(stringForTime(position));
        return position;
    }

    /**
     * Formats milliseconds as mm:ss, adding hours only when nonzero: 65000 gives 01:05 and 3725000
     * gives 1:02:05.
     */
    private String stringForTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to this shared builder, so it is emptied before each call or
        // results would pile up.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private void updatePausePlay() {
        updatePausePlay(mPlayer.isPlaying());
    }

    @Override
    public void updatePausePlay(boolean isPlaying) {
        if (isPlaying) {
            if (mPlayButton != null)
                mPlayButton.setVisibility(View.GONE);
            if (mPauseButton != null) {
                mPauseButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPlayButton != null)
                mPlayButton.setVisibility(View.VISIBLE);
            if (mPauseButton != null)
                mPauseButton.setVisibility(View.GONE);
            dismissBufferingProgress();
        }
    }

    @Override
    public void updateBufferingProgress(int event) {
        // Shows the spinner, and the percentage only when positive: 45 shows 45%, while 0 or below
        // keeps the previous text.
        if (mBufferingProgress != null && (mBufferingProgress.getVisibility() != View.VISIBLE)) {
            mBufferingProgress.setVisibility(View.VISIBLE);
        }

        if (!(mProgressText == null || event <= 0))
            mProgressText.setText(event + "%");
    }

    @Override
    public void dismissBufferingProgress() {
        if (mBufferingProgress != null && mBufferingProgress.getVisibility() == View.VISIBLE) {
            mBufferingProgress.setVisibility(View.GONE);
        }
        if (mProgressText != null) {
            mProgressText.setText("");
        }
    }

    @Override
    public void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    @Override
    public void hide() {
        // Hiding an already hidden overlay does nothing; otherwise the refresh loop stops along
        // with the view.
        if (mShowing) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mShowing = false;
            if (mMediaProgressGroup != null) {
                mMediaProgressGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up each control by id; any may be absent, and each view use checks for null. Both
     * buttons share one toggle listener, and updatePausePlay decides which one is visible.
     */
    protected void initControllerView(View root) {
        root.setOnTouchListener(mTouchListener);
        mPauseButton = root.findViewById(R.id.media_controller_pause);
        if (mPauseButton != null) {
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mPlayButton = root.findViewById(R.id.media_controller_play);
        if (mPlayButton != null)
            mPlayButton.setOnClickListener(mPauseListener);
        mPlayProgress = (ProgressBar) root.findViewById(R.id.media_controller_play_progress);
        if (mPlayProgress != null) {
            // Only a SeekBar gets seeking; a plain ProgressBar just displays. The fixed 1000
            // maximum gives progress a resolution of a thousandth of the duration.
            if (mPlayProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mPlayProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            mPlayProgress.setMax(1000);
        }
        mBufferingProgress = (ProgressBar) root.findViewById(R.id.media_controller_buffering_progress);
        mProgressText = (TextView) root.findViewById(R.id.media_controller_progress_text);
        dismissBufferingProgress();
        mEndTime = (TextView) root.findViewById(R.id.media_controller_duration);
        mCurrentTime = (TextView) root.findViewById(R.id.media_controller_time_current);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mMediaProgressGroup = root.findViewById(R.id.media_controller_group);
        if (mMediaProgressGroup != null) {
            mMediaProgressGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void refreshAllState(boolean playing) {
        // Stopped or paused playback shows the overlay with no fade; while playing and showing,
        // the refresh restarts after 500 ms and the fade timer is rearmed.
        if (!playing) {
            show(-1);
        } else if (isShowing()) { // 播放中，自动隐藏操作菜单
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
            recreateFadeOutTimer(mShowTimeOut);
        }
        updatePausePlay(playing);
    }

    @Override
    public void setControllerView(View controllerView) {
        initControllerView(controllerView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mPlayProgress != null) {
            mPlayProgress.setEnabled(enabled);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * Replaces the view that show and hide toggle without changing its current visibility.
     */
    public void setMediaProgressGroup(View group) {
        mMediaProgressGroup = group;
    }

    /**
     * 设置回调事件在关闭前
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        mOnTouchListener = l;
    }

    /**
     * 设置显示时间
     *
     * @param timeout 显示时间（毫秒），不大于0表示永远显示
     */
    public void setShowingTime(int timeout) {
        mShowTimeOut = timeout;
    }

    @Override
    public void show() {
        show(mShowTimeOut);
    }

    @Override
    public void show(int timeout) {
        // Only a hidden overlay is made visible and refreshed; the button state, an immediate
        // progress update and a new fade timer happen on every call.
        if (!mShowing) {
            if (mMediaProgressGroup != null) {
                mMediaProgressGroup.setVisibility(View.VISIBLE);
            }
            setProgress();
            mShowing = true;
        }
        updatePausePlay();

        // cause the progress bar to be updated even if mShowing
        // was already true.  This happens, for example, if we're
        // paused with the progress bar showing the user hits play.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        recreateFadeOutTimer(timeout);
    }
}
