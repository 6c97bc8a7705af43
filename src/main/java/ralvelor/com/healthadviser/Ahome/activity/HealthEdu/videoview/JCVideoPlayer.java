/*
 * Plays a single video URL in a self-built control layout: setUp() stores the URL, title and
 * cover, and a tap on the start button (or clicAuto()) walks the state machine NORMAL → PREPARING
 * → PLAYING ⇄ PAUSE, with ERROR or release() returning to the cover. A MediaPlayer is created on
 * demand in prepare() and drawn onto a SurfaceView whose callbacks attach and detach the display
 * as the surface comes and goes. showState() is the one place that sets mState, so it alone
 * decides which controls are visible and whether the half-second progress tick runs. A static
 * reference to the active player lets a new start stop whichever other player was playing.
 */
package ralvelor.com.healthadviser.Ahome.activity.HealthEdu.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Locale;

import fm.jiecao.jcvideoplayer_lib.R;

/**
 * The app's video player: a cover with a start button; start plays the URL given to setUp() with
 * MediaPlayer on a SurfaceView, with pause, a seek bar and the times. One player plays at a time.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Only showState() assigns these to mState; onClick chooses its action from them, and
     * PREPARING has no branch there, so taps while loading are ignored.
     */
    private static final int STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PLAYING = 2, STATE_PAUSE = 3, STATE_ERROR = 4;
    /**
     * The player that last started preparing; prepare() releases it first, so at most one
     * MediaPlayer from this class is live at a time.
     */
    private static JCVideoPlayer sCurrent;

    private final ImageView mStart, mThumb;
    private final TextView mTitle, mCurrent, mTotal;
    private final SeekBar mProgress;
    private final ProgressBar mLoading, mBottomProgress;
    private final View mBottomControl, mTitleContainer;
    private final SurfaceView mSurface;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private String mUrl;
    private int mState = STATE_NORMAL;

    /**
     * Refreshes the times and bars every 500 ms while playing; it stops rescheduling itself once
     * the state leaves PLAYING or the player is gone, and showState() also removes it on every
     * state change.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mState == STATE_PLAYING) {
                showTimes(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                mHandler.postDelayed(this, 500);
            }
        }
    };

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_control_view, this);
        mStart = (ImageView) findViewById(R.id.start);
        mThumb = (ImageView) findViewById(R.id.thumb);
        mTitle = (TextView) findViewById(R.id.title);
        mCurrent = (TextView) findViewById(R.id.current);
        mTotal = (TextView) findViewById(R.id.total);
        mProgress = (SeekBar) findViewById(R.id.progress);
        mLoading = (ProgressBar) findViewById(R.id.loading);
        mBottomProgress = (ProgressBar) findViewById(R.id.bottom_progressbar);
        mBottomControl = findViewById(R.id.bottom_control);
        mTitleContainer = findViewById(R.id.title_container);
        // Inserted at index 0 of the parent so the video is drawn beneath the cover, buttons and
        // bars declared in the layout.
        mSurface = new SurfaceView(context);
        ((ViewGroup) findViewById(R.id.parentview)).addView(mSurface, 0,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        // The surface is created asynchronously; these callbacks attach the display later if the
        // player exists before the surface does.
        mSurface.getHolder().addCallback(this);
        mStart.setOnClickListener(this);
        findViewById(R.id.back).setVisibility(GONE);
        findViewById(R.id.fullscreen).setVisibility(GONE);
        mProgress.setOnSeekBarChangeListener(this);
        showState(STATE_NORMAL);
    }

    /** The video to play, its cover image (may be null) and its title (may be null). */
    public void setUp(String url, String thumb, String title) {
        // Drops any player of a previous URL first, so a new setUp() always starts from the cover
        // state.
        release();
        mUrl = url;
        mTitle.setText(title == null ? "" : title);
        if (!TextUtils.isEmpty(thumb)) {
            Glide.with(getContext()).load(thumb).into(mThumb);
        }
    }

    /** Starts playback as a tap on the start button would. */
    public void clicAuto() {
        onClick(mStart);
    }

    /** Stops playback and frees the media player; the cover shows again. */
    public void release() {
        // Stops the tick before the player it reads is released; showState(NORMAL) below then
        // zeroes the times and bars.
        mHandler.removeCallbacks(mTick);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // Clears the static reference only when it points here, so releasing an idle player leaves
        // another one playing.
        if (sCurrent == this) {
            sCurrent = null;
        }
        showState(STATE_NORMAL);
    }

    public static void releaseAllVideos() {
        if (sCurrent != null) {
            sCurrent.release();
        }
    }

    /** A player whose screen goes away stops too. */
    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Without a URL, that is before setUp() or with an empty one, taps do nothing.
        if (v != mStart || TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            showState(STATE_PAUSE);
        } else if (mState == STATE_PAUSE) {
            mPlayer.start();
            showState(STATE_PLAYING);
        } else if (mState == STATE_NORMAL || mState == STATE_ERROR) {
            prepare();
        }
    }

    private void prepare() {
        // Releases the previous player, which may be this one after an error, since ERROR keeps
        // its MediaPlayer until here.
        releaseAllVideos();
        sCurrent = this;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only when async preparation finishes, so the UI shows PREPARING
                // with the spinner until then.
                mp.start();
                showState(STATE_PLAYING);
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Reaching the end releases the player and shows the cover again, ready to start
                // from the beginning.
                release();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so the completion listener is not called
                // and the error icon stays up instead of the cover reset.
                showState(STATE_ERROR);
                return true;
            }
        });
        try {
            mPlayer.setDataSource(mUrl);
            // If the surface is not valid yet, surfaceCreated() sets the display when it appears.
            if (mSurface.getHolder().getSurface() != null && mSurface.getHolder().getSurface().isValid()) {
                mPlayer.setDisplay(mSurface.getHolder());
            }
            mPlayer.prepareAsync();
            showState(STATE_PREPARING);
        } catch (Exception e) {
            e.printStackTrace();
            showState(STATE_ERROR);
        }
    }

    private void showState(int state) {
        mState = state;
        mLoading.setVisibility(state == STATE_PREPARING ? VISIBLE : GONE);
        mStart.setVisibility(state == STATE_PREPARING ? GONE : VISIBLE);
        mThumb.setVisibility(state == STATE_NORMAL || state == STATE_ERROR ? VISIBLE : GONE);
        mBottomControl.setVisibility(state == STATE_PLAYING || state == STATE_PAUSE ? VISIBLE : GONE);
        mBottomProgress.setVisibility(state == STATE_PLAYING ? VISIBLE : GONE);
        mTitleContainer.setVisibility(state == STATE_PLAYING ? GONE : VISIBLE);
        mStart.setImageResource(state == STATE_PLAYING ? R.drawable.click_video_pause_selector
                : state == STATE_ERROR ? R.drawable.click_video_error_selector : R.drawable.click_video_play_selector);
        // The tick is always cancelled first so at most one is queued, then restarted only for
        // PLAYING.
        mHandler.removeCallbacks(mTick);
        if (state == STATE_PLAYING) {
            mHandler.post(mTick);
        } else if (state == STATE_NORMAL) {
            showTimes(0, 0);
        }
    }

    private void showTimes(int position, int duration) {
        mCurrent.setText(format(position));
        mTotal.setText(format(duration));
        // Multiplies in long so long videos cannot overflow int; e.g. 90,000 ms of 360,000 ms
        // gives 25.
        int percent = duration > 0 ? (int) (position * 100L / duration) : 0;
        mProgress.setProgress(percent);
        mBottomProgress.setProgress(percent);
    }

    private static String format(int millis) {
        // Rounds down to whole seconds and does not wrap minutes into hours: 125,000 ms gives
        // "02:05", 3,700,000 ms gives "61:40".
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, and only once a player is playing or paused; progress is read as a
        // percent of the duration, so 30 of a 200,000 ms video seeks to 60,000 ms.
        if (fromUser && mPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSE)) {
            mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface to a player created before it existed, which covers the case
        // skipped in prepare().
        if (mPlayer != null) {
            mPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the player keeps no reference to a surface that is gone.
        if (mPlayer != null) {
            mPlayer.setDisplay(null);
        }
    }
}
