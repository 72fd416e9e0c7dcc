/*
 * Counts down a sleep timer on a background thread and reports each step to one callback, which
 * NoiseManager supplies. A start with a totalTime of -1 cancels timing and is reported once as
 * -1/-1. Any other start launches a worker that, every 100 ms, subtracts the real elapsed time
 * from remaining and calls onTick. stop only clears the running flag, so remaining survives and a
 * later start with the same position and total resumes from it.
 */
package com.dalravia.whitenoise.playback;

import android.util.Log;

/*******************************************************************************
 * Description： 计时器
 *******************************************************************************/
public class NoiseCalculagraph {
    private long interval = 100;
    private volatile boolean running = false;
    /**
     * The newest worker; an older one that wakes to find another here ends without a tick.
     */
    private volatile CalculagraphThread worker;
    private CalculagraphCallback callback;
    private int position = 0;
    private long lastTick = 0;
    private long totalTime = -1;
    /**
     * Milliseconds left. The worker thread writes it, and start resets it.
     */
    private long remaining = 0;

    interface CalculagraphCallback{
        public void onTick(long totalTime, long remaining);
    }

    public void stop(){
        running = false;
    }

    public void start(int position , long totalTime){
        Log.e("JueYes" , "NoiseCalculagraph startTime 开始计时 position = " + position + "; totalTime = " + totalTime);
        if(totalTime == -1){
            this.position = position;
            this.totalTime = totalTime;
            this.remaining = totalTime;
            stop();
            callback.onTick(this.totalTime , this.remaining);
            Log.e("JueYes" , "NoiseCalculagraph startTime 开始计时 A");
        }else {
            // A new sound or a new duration restarts the countdown; the same pair keeps whatever
            // time was left at the pause.
            if(position != this.position || totalTime != this.totalTime){
                this.position = position;
                this.totalTime = totalTime;
                this.remaining = totalTime;
                Log.e("JueYes" , "NoiseCalculagraph startTime 开始计时 B");
            }
            if(remaining <= 0){
                remaining = totalTime;
            }
            // The running flag keeps a second worker thread from starting while one is counting;
            // one stopped and restarted within an interval ends when it wakes.
            if(!running){
                running = true;
                Log.e("JueYes" , "NoiseCalculagraph startTime 开始计时 C");
                // Reset here so the time spent stopped is not subtracted on the first tick.
                lastTick = System.currentTimeMillis();
                worker = new CalculagraphThread();
                worker.start();
            }
        }
    }

    public long getTotalTime(){
        return totalTime;
    }

    private class CalculagraphThread extends Thread{
        @Override
        public void run() {
            while (running){
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e("JueYes" , "NoiseCalculagraph CalculagraphThread 线程休眠异常!");
                }
                if(worker != this){
                    return;
                }

                long nowTime = System.currentTimeMillis();
                // Uses the measured gap rather than interval, so a late wake still counts true
                // time. For example, 60000 left and 103 ms since lastTick gives 59897.
                remaining = remaining - (nowTime - lastTick);
                lastTick = nowTime;
                if(remaining <= 0){
                    remaining = 0;
                    // Qualified: a bare stop() here is Thread.stop(), which kills this thread
                    // before the final tick.
                    NoiseCalculagraph.this.stop();
                }
                // onTick runs on this worker thread, and the last call after stopping carries a
                // remaining of 0.
                callback.onTick(totalTime, remaining);
            }
        }
    }

    public NoiseCalculagraph(CalculagraphCallback callback){
        this.callback = callback;
    }
}
