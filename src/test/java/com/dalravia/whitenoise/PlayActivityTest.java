/*
 * Exercises PlayActivity against the shared NoiseManager: play and pause, previous and next with
 * wrap-round, the countdown timer, handing over between activities, and the sleep screen. Sound
 * loading goes through ShadowAssetSoundPool, so each test idles the main looper after starting a
 * source and checks played sounds by the key that shadow records for an asset. Clicks go through a
 * helper that waits past the 300 ms click filter. Every activity opened is kept so tearDown can
 * stop playback and finish them all.
 */
package com.dalravia.whitenoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravia.whitenoise.activity.PlayActivity;
import com.dalravia.whitenoise.activity.SleepActivity;
import com.dalravia.whitenoise.playback.NoiseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private final NoiseManager manager = NoiseManager.getInstance();
    private final List<ActivityController<PlayActivity>> controllers = new ArrayList<>();
    private ShadowAssetSoundPool soundPool;

    @Before
    public void setUp() {
        // Reaches the SoundPool inside the manager's private player field; the cast only holds
        // when ShadowAssetSoundPool is the shadow installed for SoundPool.
        soundPool = Shadow.extract(ReflectionHelpers.getField(ReflectionHelpers.getField(manager, "player"), "soundPool"));
        // The pool belongs to the singleton manager, so records from earlier tests are cleared.
        soundPool.clearPlayed();
    }

    @After
    public void tearDown() {
        manager.stopNoise();
        for (ActivityController<PlayActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        idle();
    }

    @Test
    public void playLoopsTheVoiceAndPauseStopsIt() throws Exception {
        PlayActivity activity = open(0);
        click(activity, R.id.imageView_Play_PlayOrSuspend);
        idle();
        assertTrue(manager.isPlaying());
        List<ShadowSoundPool.Playback> playbacks = soundPool.getPathPlaybacks(voiceKey(activity, "white.ogg"));
        // A loop count of -1 is SoundPool's play-forever setting, checked on the latest playback
        // of the white noise.
        assertEquals(-1, playbacks.get(playbacks.size() - 1).loop);
        // R.mipmap.zt is shown while playing, R.mipmap.bf while stopped.
        assertEquals(R.mipmap.zt, imageRes(activity, R.id.imageView_Play_PlayOrSuspend));

        click(activity, R.id.imageView_Play_PlayOrSuspend);
        assertFalse(manager.isPlaying());
        assertEquals(R.mipmap.bf, imageRes(activity, R.id.imageView_Play_PlayOrSuspend));

        // A stop that comes before the sound has loaded keeps it from starting once it has.
        manager.startNoise(1, -1);
        manager.stopNoise();
        idle();
        assertFalse(manager.isPlaying());
        assertFalse(soundPool.wasPathPlayed(voiceKey(activity, "pink.ogg")));
        assertEquals(R.mipmap.bf, imageRes(activity, R.id.imageView_Play_PlayOrSuspend));
    }

    @Test
    public void previousAndNextWrapPastEitherEnd() throws Exception {
        PlayActivity activity = open(0);
        // The list button steps back a source: from index 0 it wraps to 2, the last.
        click(activity, R.id.imageView_Play_List);
        idle();
        assertEquals(2, manager.getCurrentIndex());
        assertTrue(soundPool.wasPathPlayed(voiceKey(activity, "brown.ogg")));
        assertEquals("棕色噪音", text(activity, R.id.textView_Play_Name));

        // Next from 2 wraps to 0.
        click(activity, R.id.ImageView_Play_Next);
        idle();
        assertEquals(0, manager.getCurrentIndex());
        assertTrue(soundPool.wasPathPlayed(voiceKey(activity, "white.ogg")));
        assertEquals("白噪音", text(activity, R.id.textView_Play_Name));
    }

    @Test
    public void timerCountsDownAndStopsAtZero() throws Exception {
        PlayActivity activity = open(1);
        click(activity, R.id.textView_Play_TimeTwenty20);
        // Choosing 20 minutes shows the remaining time as text and hides the image; the
        // TimeThirty00 option does the reverse.
        assertEquals("20: 00", text(activity, R.id.textView_Play_Time));
        assertEquals(View.GONE, activity.findViewById(R.id.imageView_Play_Time).getVisibility());
        click(activity, R.id.textView_Play_TimeThirty00);
        assertEquals(View.GONE, activity.findViewById(R.id.textView_Play_Time).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_Play_Time).getVisibility());

        // A 300 ms limit, the unit getTotalTime uses, lets the countdown run out within the test.
        manager.startNoise(1, 300);
        idle();
        assertTrue(manager.isPlaying());
        // Polls at most 100 times 50 ms, about five seconds, idling each time so posted timer
        // ticks run, and stops early once playback ends.
        for (int wait = 0; wait < 100 && manager.isPlaying(); wait++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("00: 00", text(activity, R.id.textView_Play_Time));
        // A progress of exactly 1 means the circular timer has filled completely.
        assertEquals(1f, (Float) ReflectionHelpers.getField(activity.findViewById(R.id.circularTimerView_Play_Timer), "progress"), 0f);
        assertFalse(manager.isPlaying());
        assertEquals(R.mipmap.bf, imageRes(activity, R.id.imageView_Play_PlayOrSuspend));
    }

    @Test
    public void backClosesAndAnotherSourceTakesOverKeepingTheTimer() throws Exception {
        PlayActivity first = open(0);
        // The 10-minute option becomes the manager's total time, 10*60*1000 = 600000 ms, checked
        // after the second source opens.
        click(first, R.id.textView_Play_TimeTen10);
        idle();
        click(first, R.id.imageView_Play_Back);
        assertTrue(first.isFinishing());
        // Pause and stop only; destroy is left to tearDown, which walks every controller.
        controllers.get(0).pause().stop();

        PlayActivity second = open(1);
        idle();
        // Opening source 1 leaves it playing with the earlier 10-minute total kept, with no play
        // click needed.
        assertEquals(1, manager.getCurrentIndex());
        assertTrue(manager.isPlaying());
        assertEquals(10 * 60 * 1000, manager.getTotalTime());
        assertEquals(View.VISIBLE, second.findViewById(R.id.textView_Play_Time).getVisibility());
        assertEquals(R.mipmap.zt, imageRes(second, R.id.imageView_Play_PlayOrSuspend));
    }

    @Test
    public void sleepNowStopsAndShowsThePlayedTime() throws Exception {
        PlayActivity activity = open(0);
        click(activity, R.id.imageView_Play_PlayOrSuspend);
        idle();
        // The sleep button is shown while playing and hidden once sleep is chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageView_Play_Sleep).getVisibility());
        click(activity, R.id.imageView_Play_Sleep);
        assertFalse(manager.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.imageView_Play_Sleep).getVisibility());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SleepActivity.class.getName(), intent.getComponent().getClassName());
        long played = intent.getLongExtra("time_key", -1);
        // click waits 310 ms before tapping sleep, so at least about 300 ms of play time has
        // passed; the extra is in milliseconds.
        assertTrue(played >= 300);
        SleepActivity sleep = Robolectric.buildActivity(SleepActivity.class, intent).setup().get();
        assertEquals(SleepActivity.formatDuration(played), text(sleep, R.id.textView_Sleep_Time));
        // 3725000 ms is 3725 s: 3600 s make 1 hour, 120 s make 2 minutes, and 5 s remain.
        assertEquals("1小时2分5秒", SleepActivity.formatDuration(3725000));
        click(sleep, R.id.button_Sleep_Affirm);
        assertTrue(sleep.isFinishing());

        // Started with no intent extras, SleepActivity finishes at once.
        assertTrue(Robolectric.buildActivity(SleepActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aStopAfterAPauseOpensNoSleepScreen() throws Exception {
        PlayActivity activity = open(0);
        click(activity, R.id.imageView_Play_PlayOrSuspend);
        idle();
        click(activity, R.id.imageView_Play_PlayOrSuspend);
        manager.stopNoise();
        // Only a stop while playing opens the sleep screen; stopping an already paused manager
        // starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private PlayActivity open(int position) {
        // position is the source index PlayActivity reads, matching the extra MainActivity sends.
        Intent intent = new Intent(ThisApplication.instance, PlayActivity.class).putExtra("position", position);
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits as a user would: xUtils drops a click that comes within 300 ms of the last one. */
    static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(310);
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageRes(PlayActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String voiceKey(PlayActivity activity, String name) throws Exception {
        // Opening the same asset again yields the same offset and length, so the key matches the
        // one recorded at load time.
        return ShadowAssetSoundPool.keyOf(activity.getAssets().openFd(name));
    }
}
