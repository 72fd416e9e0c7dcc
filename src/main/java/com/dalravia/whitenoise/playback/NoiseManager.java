/*
 * Singleton that ties playback together. startNoise picks a source, hands its voice asset to
 * NoisePlayer and starts the NoiseCalculagraph countdown. The player's state changes and the
 * timer's ticks come back through the two callbacks and go out through the NoiseDispatcher.
 * stopNoise halts both, and a countdown that reaches zero triggers it on the UI thread.
 */
package com.dalravia.whitenoise.playback;

import android.util.Log;

import com.dalravia.whitenoise.javabean.SourceJavaBean;
import com.dalravia.whitenoise.util.UiThreads;

import java.util.ArrayList;

/*******************************************************************************
 * Description： 媒体播放管理类
 *******************************************************************************/
public class NoiseManager implements NoiseCalculagraph.CalculagraphCallback , NoisePlayer.PlayerListener{
    private NoiseManager(){

    }

    private final NoiseResource resource = new NoiseResource();

    private final NoisePlayer player = new NoisePlayer(this);

    private final NoiseDispatcher dispatcher = new NoiseDispatcher();

    private final NoiseCalculagraph calculagraph = new NoiseCalculagraph(this);

    public SourceJavaBean getSourceAt(int position){
        return resource.getSourceAt(position);
    }

    public void startNoise(int position , long totalTime){
        int playPosition = position;
        // With no sources, nothing plays and currentIndex keeps its old value.
        if(getSources().size() == 0){
            Log.e("JueYes" , "NoiseManager startNoise : 声音为空");
        }else {
            // Out-of-range positions wrap: with 5 sources, 5 becomes 0 and -1 becomes 4, so
            // stepping past either end cycles round.
            if(playPosition >= getSources().size()){
                playPosition = 0;
            }
            if(playPosition < 0){
                playPosition = getSources().size() - 1;
            }
            currentIndex = playPosition;
            player.play(getSourceAt(playPosition).getVoice());
            calculagraph.start(playPosition , totalTime);
        }
    }

    private int currentIndex = 0;

    @Override
    public void onTick(long totalTime, final long remaining) {
        if(totalTime > 0){
            dispatcher.notifyTime(totalTime, remaining);
            if(remaining <= 0){
                // stopNoise is posted to the UI handler rather than called here, which keeps
                // player calls off the worker thread.
                UiThreads.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        stopNoise();
                    }
                });
            }
        }
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        dispatcher.notifyState(currentIndex , playing);
    }


    public ArrayList<SourceJavaBean> getSources(){
        return resource.getSources();
    }

    public NoiseDispatcher getDispatcher(){
        return dispatcher;
    }


    public void stopNoise(){
        // The timer stops first, then the player, whose stop reports playing false through
        // onPlayingChanged.
        calculagraph.stop();
        player.stop();
    }

    public int getCurrentIndex(){
        return currentIndex;
    }

    public boolean isPlaying(){
        return player.isPlaying();
    }

    public long getTotalTime(){
        return calculagraph.getTotalTime();
    }

    private static final NoiseManager instance = new NoiseManager();

    public static NoiseManager getInstance(){
        return instance;
    }

}
