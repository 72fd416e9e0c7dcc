/*
 * Plays the source chosen on the list screen and shows its name, play/pause state, countdown text
 * and ring progress. Taps arrive through onClick. Every start, skip or timer choice ends in
 * setTimer, which records the timer, updates the time label and calls startNoise for the current
 * position. Playback changes come back through the dispatcher's state and time listeners, which
 * post their UI work through UiThreads. The listeners are added in onStart and removed in onStop,
 * so updates reach the screen only while it is started.
 */
package com.dalravia.whitenoise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravia.whitenoise.R;
import com.dalravia.whitenoise.SleepManager;
import com.dalravia.whitenoise.customview.CircularTimerView;
import com.dalravia.whitenoise.playback.NoiseDispatcher;
import com.dalravia.whitenoise.playback.NoiseManager;
import com.dalravia.whitenoise.util.UiThreads;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PlayActivity extends AppCompatActivity implements SleepManager.SleepListener, NoiseDispatcher.StateListener, NoiseDispatcher.TimeListener {

    @ViewInject(R.id.imageView_Play_PlayOrSuspend)
    ImageView playButton;
    @ViewInject(R.id.textView_Play_Name)
    TextView nameText;
    @ViewInject(R.id.textView_Play_Time)
    TextView timeText;
    @ViewInject(R.id.imageView_Play_Time)
    ImageView timeIcon;
    @ViewInject(R.id.imageView_Play_Sleep)
    ImageView sleepIcon;
    @ViewInject(R.id.circularTimerView_Play_Timer)
    CircularTimerView timerView;

    private NoiseManager noiseManager = NoiseManager.getInstance();
    /**
     * Index into the noise manager's source list. It is set from the intent and by next/previous,
     * and overwritten by onStateChanged.
     */
    private int position = 0;
    /**
     * Changed only by onStateChanged. The play/pause button reads it to choose between stopping
     * and restarting.
     */
    private boolean playing = false;
    /**
     * Last chosen timer length in ms; any negative value means untimed. Skipping and resuming
     * reuse it, so the chosen length carries over.
     */
    private long timerMillis = -1;
    private SleepManager sleepManager = SleepManager.getInstance();

    /**
     * 时间格式化成 分: 秒(00: 00)
     */
    public static String formatTime(long times) {
        // Days and hours are subtracted but not printed, so minutes never exceed 59. Example:
        // 3,725,000 ms gives hour 1, min 2, s 5, shown as "02: 05".
        long day = times / (24 * 60 * 60 * 1000);
        long hour = (times - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long min = ((times - day * 24 * 60 * 60 * 1000) - hour * 60 * 60 * 1000) / (60 * 1000);
        long s = (times - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000) / 1000;
        return ((min < 10) ? "0" + min : min + "") + ": " + ((s < 10) ? "0" + s : s + "");
    }

    private void initView() {
        Intent intent = getIntent();
        // Falls back to the first source if the extra is missing.
        position = intent.getIntExtra("position", 0);
        Log.e("JueYes", "PlayActivity initView position = " + position);
        nameText.setText(noiseManager.getSourceAt(position).getTitlech());
        // Starts with the play icon; onStart corrects it if something is already playing.
        playButton.setImageResource(R.mipmap.bf);
    }

    private void playNext() {
        ++position;
        // Wraps past the end. With 5 sources, 4 becomes 5 and then 0. setTimer then restarts
        // playback there with the same timer length.
        if (position == noiseManager.getSources().size()) {
            position = 0;
        }
        setTimer(timerMillis);
    }

    private void playPrevious() {
        --position;
        // Wraps from the first source to the last, e.g. -1 becomes 4 with 5 sources.
        if (position == -1) {
            position = noiseManager.getSources().size() - 1;
        }
        setTimer(timerMillis);
    }

    /**
     * xUtils routes clicks on all of these view ids to this method.
     */
    @Event({R.id.imageView_Play_Back, R.id.imageView_Play_Sleep, R.id.imageView_Play_List, R.id.imageView_Play_PlayOrSuspend,
            R.id.ImageView_Play_Next, R.id.textView_Play_TimeTen10, R.id.textView_Play_TimeTwenty20, R.id.textView_Play_TimeThirty30, R.id.textView_Play_TimeThirty00})
    private void onClick(View view) {

        switch (view.getId()) {

            case R.id.imageView_Play_Back:
                finish();
                break;
            case R.id.imageView_Play_Sleep:
                sleepManager.setActivity(this);
                break;
            case R.id.imageView_Play_List:
                playPrevious();
                break;
            case R.id.imageView_Play_PlayOrSuspend:
                // Stopping does not clear the playing flag here; it flips only when the dispatcher
                // reports the new state. Otherwise playback restarts with the last timer length.
                if (playing) {
                    pause();
                } else {
                    setTimer(timerMillis);
                }
                break;
            case R.id.ImageView_Play_Next:
                playNext();
                break;
            case R.id.textView_Play_TimeTen10:
                // 10 min = 600,000 ms; the next two cases work the same way for 20 and 30 min.
                setTimer(10 * 60 * 1000);
                break;
            case R.id.textView_Play_TimeTwenty20:
                setTimer(20 * 60 * 1000);
                break;
            case R.id.textView_Play_TimeThirty30:
                setTimer(30 * 60 * 1000);
                break;
            case R.id.textView_Play_TimeThirty00:
                // -1 selects untimed playback, so setTimer hides the countdown text and shows the
                // time icon.
                setTimer(-1);
                break;
        }
    }

    @Override
    public void onStateChanged(final int position, final boolean isPlaying) {

        // The fields are set on the calling thread before posting. The runnable reads
        // this.position when it runs, so if a newer callback comes first, the newer name is shown.
        this.position = position;
        this.playing = isPlaying;
        UiThreads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playButton.setImageResource(isPlaying ? R.mipmap.zt : R.mipmap.bf);
                nameText.setText(noiseManager.getSourceAt(PlayActivity.this.position).getTitlech());
            }
        });
        Log.e("JueYes", "PlayActivity onStateAccept 播放状态改变 position = " + position + "; isPlay = " + isPlaying);
    }

    public void setTimer(long timerMillis) {
        this.timerMillis = timerMillis;
        // Any negative length counts as untimed.
        if (timerMillis < 0) {
            timeText.setVisibility(View.GONE);
            timeIcon.setVisibility(View.VISIBLE);
        } else {
            timeText.setText(formatTime(timerMillis));
            timeText.setVisibility(View.VISIBLE);
            timeIcon.setVisibility(View.GONE);
        }
        // Always restarts the noise at the current position, so choosing a timer during playback
        // restarts it with the new length.
        noiseManager.startNoise(position, this.timerMillis);
    }

    @Override
    public void onTick(final long totalTime, final long remaining) {

        // Posted because this callback is delivered through the dispatcher, and view updates must
        // run on the main thread.
        UiThreads.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeText.setText(formatTime(remaining));
                timerView.setPlaybackProgress(totalTime, remaining);
            }
        });
    }

    @Override
    public void onSleep(boolean isPlaying) {
        // Shows the sleep icon while isPlaying is true and hides it otherwise.
        sleepIcon.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
    }

    public void pause() {
        noiseManager.stopNoise();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        x.view().inject(this);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start and removed in onStop, so the dispatcher never calls a stopped
        // screen.
        noiseManager.getDispatcher().addStateListener(this);
        noiseManager.getDispatcher().addTimeListener(this);
        sleepManager.setListener(this);
        if (noiseManager.isPlaying()) {
            playButton.setImageResource(R.mipmap.zt);
            // If a different source is playing than this screen's position, playback restarts here
            // using the manager's total time. If it is the same source, it keeps running
            // untouched.
            if (position != noiseManager.getCurrentIndex()) {
                setTimer(noiseManager.getTotalTime());
            }
        } else {
            playButton.setImageResource(R.mipmap.bf);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // These removals mirror the three registrations in onStart.
        noiseManager.getDispatcher().removeStateListener(this);
        noiseManager.getDispatcher().removeTimeListener(this);
        sleepManager.clearListener();
    }
}
