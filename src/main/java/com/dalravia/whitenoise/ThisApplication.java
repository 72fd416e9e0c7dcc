/*
 * Sets up process-wide state when the app starts. It initializes xUtils, keeps the application
 * context, a Handler and the thread id of onCreate, publishes itself through the static instance,
 * and starts NotificationService.
 */
package com.dalravia.whitenoise;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;

import com.dalravia.whitenoise.service.NotificationService;

import org.xutils.x;

public class ThisApplication extends Application {
    public Context context;
    public Handler handler;
    public int threadId;
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        context = getApplicationContext();
        // Created in onCreate, so this Handler is bound to the main thread's looper.
        handler = new Handler();
        threadId = Process.myTid();

        instance = this;

        startService(new Intent(this , NotificationService.class));

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static ThisApplication instance;

}
