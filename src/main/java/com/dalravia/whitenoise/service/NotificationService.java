/*
 * Keeps an ongoing, custom-layout notification in step with NoiseManager playback. In onCreate the
 * service registers as a state listener on the manager's dispatcher. Each callback caches the
 * index, the play flag and the manager's total time, then redraws or cancels the notification. The
 * notification's buttons send intents back to this same service with an int "command" extra.
 * onStartCommand turns those commands into NoiseManager calls, using the cached state.
 */
package com.dalravia.whitenoise.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dalravia.whitenoise.R;
import com.dalravia.whitenoise.playback.NoiseDispatcher;
import com.dalravia.whitenoise.playback.NoiseManager;
import com.dalravia.whitenoise.util.ImageLoader;
import com.dalravia.whitenoise.util.UiThreads;

public class NotificationService extends Service implements NoiseDispatcher.StateListener {

    private NoiseManager noiseManager = NoiseManager.getInstance();
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;

    /**
     * The last index reported by onStateChanged. It may be negative, which is why both the play
     * command and showNotification check it.
     */
    private int currentIndex = 0;
    /**
     * Stays -1 until the first state change, so a play command sent before then passes -1 to
     * startNoise.
     */
    private long totalTime = -1;
    private boolean isPlaying = false;
    /**
     * Set false only by the close command. It becomes true again only when a state change arrives
     * with isPlay true, so it stays off while playback is paused.
     */
    private boolean notificationEnabled = true;

    public NotificationService() {}

    private void showNotification(int currentIndex, boolean isPlay) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setTicker("白噪音,播放中...");                  //滚动提示文字
        builder.setContentTitle("白噪音");                  //标题
        builder.setSmallIcon(R.mipmap.ic_launcher);                                 //应用小图标
        builder.setShowWhen(false);                                                  //设置通知时间显示
        builder.setOngoing(true);                                                   //滑动不能清除
        builder.setAutoCancel(false);
        // The RemoteViews is created once and reused. When the index is invalid the title is not
        // rewritten and keeps its previous text.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_template_customer);
        }
        // Guards both lookups against an out-of-range index, for example -1 or any index when the
        // source list is empty.
        boolean validIndex = currentIndex >= 0 && currentIndex < noiseManager.getSources().size();
        //修改标题
        if (validIndex) {
            remoteViews.setTextViewText(R.id.textView_RemoteViews_title, noiseManager.getSources().get(currentIndex).getTitlech());
        }
        //修改内容
        remoteViews.setTextViewText(R.id.textView_RemoteViews_text, isPlay ? "播放中..." : "暂停播放!");

        Bitmap bitmap = null;
        if (validIndex) {
            bitmap = ImageLoader.loadBitmap(UiThreads.getContext(), noiseManager.getSources().get(currentIndex).getIcon());
        }
        // When the index is invalid, null is passed here instead of a loaded image.
        remoteViews.setImageViewBitmap(R.id.imageView_RemoteViews_Icon, bitmap);
        remoteViews.setImageViewResource(R.id.imageButton_RemoteViews_Play, isPlay ? R.drawable.ic_pause_white : R.drawable.ic_play_arrow_white_18dp);
        Intent intentContent = new Intent(NotificationService.this, NotificationService.class);
        intentContent.putExtra("command", 4);
        // Each of the four PendingIntents gets its own request code, 4 to 7. Intents aimed at the
        // same service that differ only in extras are treated as equal, so a shared code would
        // make all the buttons share one PendingIntent and one command.
        PendingIntent pendingIntentContent = PendingIntent.getService(this, 4, intentContent, 0);
        remoteViews.setOnClickPendingIntent(R.id.linearLayout_RemoteViews, pendingIntentContent);

        Intent intentPlay = new Intent(NotificationService.this, NotificationService.class);
        intentPlay.putExtra("command", 1);
        PendingIntent pendingIntentPlay = PendingIntent.getService(this, 5, intentPlay, 0);
        remoteViews.setOnClickPendingIntent(R.id.imageButton_RemoteViews_Play, pendingIntentPlay);

        Intent intentNext = new Intent(NotificationService.this, NotificationService.class);
        intentNext.putExtra("command", 2);
        PendingIntent pendingIntentNext = PendingIntent.getService(this, 6, intentNext, 0);
        remoteViews.setOnClickPendingIntent(R.id.imageButton_RemoteViews_Next, pendingIntentNext);

        Intent intentClose = new Intent(NotificationService.this, NotificationService.class);
        intentClose.putExtra("command", 3);
        PendingIntent pendingIntentClose = PendingIntent.getService(this, 7, intentClose, 0);
        remoteViews.setOnClickPendingIntent(R.id.imageButton_RemoteViews_Close, pendingIntentClose);

        builder.setContent(remoteViews);
        Notification notification = builder.build();
        // The fixed id 8 makes each call replace the same notification instead of adding a new
        // one.
        notificationManager.notify(8, notification);
    }

    @Override
    public void onStateChanged(int currentIndex, boolean isPlay) {
        this.currentIndex = currentIndex;
        this.isPlaying = isPlay;
        this.totalTime = noiseManager.getTotalTime();
        notificationEnabled = isPlay == false ? notificationEnabled : true;
        if (notificationEnabled) {
            showNotification(currentIndex, isPlay);
        } else {
            // cancelAll removes every notification this app has posted, not only id 8.
            notificationManager.cancelAll();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager must be set before the service registers as a listener, because
        // onStateChanged uses it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        noiseManager.getDispatcher().addStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton's dispatcher from calling into a destroyed service.
        noiseManager.getDispatcher().removeStateListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can deliver a null intent, for example when it restarts the service.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // A missing extra reads as 0, which matches no case.
        switch (intent.getIntExtra("command", 0)) {
            case 1:
                if (isPlaying) {
                    noiseManager.stopNoise();
                } else {
                    // Clamps a negative cached index to the first source. For example, -1 becomes
                    // 0.
                    if (currentIndex < 0) {
                        currentIndex = 0;
                    }
                    noiseManager.startNoise(currentIndex, totalTime);
                }
                break;
            case 2:
                // Takes the manager's index, not the cached one, and wraps past the end: with 3
                // sources, index 2 moves to 0.
                currentIndex = noiseManager.getCurrentIndex() + 1;
                if (currentIndex == noiseManager.getSources().size()) {
                    currentIndex = 0;
                }
                noiseManager.startNoise(currentIndex, totalTime);
                break;
            case 3:
                // The flag is cleared before stopping. If the stop reports a paused state through
                // onStateChanged, the notification is then cancelled instead of redrawn.
                notificationEnabled = false;
                noiseManager.stopNoise();
                break;
        }
        return super.onStartCommand(intent, flags, startId);
    }


}
