/*
 * Drives NotificationService through the shared NoiseManager and checks the notification it posts
 * under id 8. Each test starts a source, lets the main looper run the posted sound-load callback,
 * then reads the notification back by inflating its RemoteViews. Button presses replay the pending
 * service intent into the same ServiceController, so the service handles them as it would on a
 * device. The manager is a singleton, so tearDown stops it before destroying the service.
 */
package com.dalravia.whitenoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravia.whitenoise.playback.NoiseManager;
import com.dalravia.whitenoise.service.NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final NoiseManager manager = NoiseManager.getInstance();
    private final ThisApplication app = ThisApplication.instance;
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() {
        // The host creates the service that ThisApplication asked for.
        service = Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create();
    }

    @After
    public void tearDown() {
        // Stopping first leaves no playback running into the next test, since the singleton
        // outlives this one.
        manager.stopNoise();
        service.destroy();
        idle();
    }

    @Test
    public void showsTheSourceAndStateOnEveryPlayAndStop() {
        manager.startNoise(1, -1);
        // Playback only begins once the posted load-complete callback runs, so the looper is idled
        // before reading the notification.
        idle();
        View playing = shownNotification();
        assertEquals("粉红噪音", text(playing, R.id.textView_RemoteViews_title));
        assertEquals("播放中...", text(playing, R.id.textView_RemoteViews_text));
        assertNotNull(((ImageView) playing.findViewById(R.id.imageView_RemoteViews_Icon)).getDrawable());
        assertEquals(R.drawable.ic_pause_white, imageRes(playing, R.id.imageButton_RemoteViews_Play));

        // No idle here: the paused state must be shown as soon as stopNoise returns.
        manager.stopNoise();
        View paused = shownNotification();
        assertEquals("暂停播放!", text(paused, R.id.textView_RemoteViews_text));
        assertEquals(R.drawable.ic_play_arrow_white_18dp, imageRes(paused, R.id.imageButton_RemoteViews_Play));
    }

    @Test
    public void playPauseButtonToggles() {
        manager.startNoise(0, -1);
        idle();
        press(R.id.imageButton_RemoteViews_Play);
        assertFalse(manager.isPlaying());
        press(R.id.imageButton_RemoteViews_Play);
        // The resumed state is only checked after idling, while the pause above took effect at
        // once.
        idle();
        assertTrue(manager.isPlaying());
        assertEquals(0, manager.getCurrentIndex());
    }

    @Test
    public void nextButtonWrapsAfterTheLast() {
        manager.startNoise(2, -1);
        idle();
        // From index 2, the last of three sources, next wraps round to 0.
        press(R.id.imageButton_RemoteViews_Next);
        idle();
        assertEquals(0, manager.getCurrentIndex());
        assertTrue(manager.isPlaying());
        assertEquals("白噪音", text(shownNotification(), R.id.textView_RemoteViews_title));
    }

    @Test
    public void closeStopsAndHidesUntilPlaybackStartsAgain() {
        manager.startNoise(0, -1);
        idle();
        press(R.id.imageButton_RemoteViews_Close);
        assertFalse(manager.isPlaying());
        // Close cancels notification 8 outright rather than showing a paused state.
        assertNull(notificationManager().getNotification(8));
        // A later stop must not bring the notification back.
        manager.stopNoise();
        assertNull(notificationManager().getNotification(8));

        manager.startNoise(0, -1);
        idle();
        assertEquals("播放中...", text(shownNotification(), R.id.textView_RemoteViews_text));
    }

    /** Taps the button on the posted notification and delivers the start command it sends. */
    private void press(int id) {
        // Clicking the inflated view fires the button's pending intent, which Robolectric records
        // as a started service instead of delivering it.
        shownNotification().findViewById(id).performClick();
        Intent command = shadowOf(app).getNextStartedService();
        service.withIntent(command).startCommand(0, 1);
    }

    private View shownNotification() {
        Notification notification = notificationManager().getNotification(8);
        // apply inflates the RemoteViews into an ordinary view tree with no parent so its widgets
        // can be read.
        return notification.contentView.apply(app, null);
    }

    private org.robolectric.shadows.ShadowNotificationManager notificationManager() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int imageRes(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
