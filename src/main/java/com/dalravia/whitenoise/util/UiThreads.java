/*
 * Static helpers that read the main-thread Context, Handler and thread id stored on
 * ThisApplication.instance, and run a Runnable on the main thread.
 */
package com.dalravia.whitenoise.util;

import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.dalravia.whitenoise.ThisApplication;

public class UiThreads {

    public static Context getContext() {
        return ThisApplication.instance.context;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from other threads it is
        // posted and runs later.
        if (isUiThread()) {
            // 如果已经是主线程, 则直接运行
            runnable.run();
        } else {
            // 如果是子线程, 则通过handler发送到主线程执行
            getHandler().post(runnable);
        }
    }

    public static Handler getHandler() {
        return ThisApplication.instance.handler;
    }

    public static int getThreadId() {
        return ThisApplication.instance.threadId;
    }

    public static boolean isUiThread() {
        // 获取当前线程的id
        int tid = Process.myTid();
        // 如果当前线程id和主线程id相同, 则是主线程
        if (getThreadId() == tid) {
            return true;
        } else {
            return false;
        }
    }

}
