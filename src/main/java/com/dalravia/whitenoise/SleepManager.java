/*
 * Keeps one app-wide SleepManager registered as a state listener on NoiseManager's dispatcher, so
 * each play or stop notification from the player reaches onStateChanged. It stamps the time of
 * each start and stop. When setActivity is called during playback, it stops the noise, and the
 * stop notification that follows launches SleepActivity with the playing time in milliseconds.
 * Each state change is also forwarded to at most one SleepListener.
 */
package com.dalravia.whitenoise;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalravia.whitenoise.activity.SleepActivity;
import com.dalravia.whitenoise.playback.NoiseDispatcher;
import com.dalravia.whitenoise.playback.NoiseManager;

public class SleepManager implements NoiseDispatcher.StateListener{

    /**
     * Field initializers run before this body, so noiseManager is already set when the listener is
     * registered here.
     */
    private SleepManager(){
        noiseManager.getDispatcher().addStateListener(this);
    }

    private NoiseManager noiseManager = NoiseManager.getInstance();
    public boolean playing = false;
    public boolean sleepRequested = false;
    private long startTime;
    private long endTime;

    private long currentTime(){
        return System.currentTimeMillis();
    }

    @Override
    public void onStateChanged(int position, boolean playing) {

        if(playing == true){
            startTime = currentTime();
        }

        if(playing == false){
            endTime = currentTime();
            // Example: playback started at 1000 ms and setActivity was called at 61000 ms, so
            // time_key carries 60000. startTime is the latest start, not the first one.
            if(sleepRequested == true){
                Intent intent = new Intent();
                Log.e("JueYes" , "SleepManager onStateAccept endTime - startTime = " + (endTime - startTime));
                intent.putExtra("time_key" , (endTime - startTime));
                intent.setClass(activity , SleepActivity.class);
                activity.startActivity(intent);
            }
        }

        this.playing = playing;
        // The launch check above must read the flag before this resets it, so only the stop that
        // setActivity asked for launches SleepActivity.
        this.sleepRequested = false;
        if(listener != null){
            listener.onSleep(playing);
        }
    }

    private Activity activity;

    public void setActivity(Activity activity){
        this.activity = activity;

        if(playing == true){
            sleepRequested = true;
            noiseManager.stopNoise();
        }
    }

    private static final SleepManager instance = new SleepManager();


    public static SleepManager getInstance(){
        return instance;
    }


    private SleepListener listener = null;

    public interface SleepListener{
        public void onSleep(boolean playing);
    }

    public void setListener(SleepListener listener){
        this.listener = listener;
    }

    public void clearListener(){
        listener = null;
    }

}
