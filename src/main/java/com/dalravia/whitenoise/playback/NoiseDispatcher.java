/*
 * Fans out playback events to registered listeners. notifyState sends a sound index and a playing
 * flag to every StateListener, and notifyTime sends total and remaining milliseconds to every
 * TimeListener. Listeners are called in registration order on the caller's thread, so time ticks
 * arrive on the timer's worker thread.
 */
package com.dalravia.whitenoise.playback;

import java.util.ArrayList;

/*******************************************************************************
 * Description： 各种回调调度类
 *******************************************************************************/
public class NoiseDispatcher {
    private ArrayList<StateListener> stateListeners = new ArrayList<StateListener>();

    private ArrayList<TimeListener> timeListeners = new ArrayList<TimeListener>();

    public void notifyState(int position , boolean playing){
        for (StateListener stateListener:stateListeners){
            stateListener.onStateChanged(position,playing);
        }
    }

    /**
     * NoiseManager forwards only positive totals, so a totalTime of -1 never arrives here from it.
     */
    public void notifyTime(long totalTime , long remaining){
        for (TimeListener timeListener:timeListeners){
            timeListener.onTick(totalTime,remaining);
        }
    }

    /**
     * Compares by reference, so two distinct objects that are equal are both registered.
     */
    public boolean hasStateListener(StateListener listener){
        for (StateListener stateListener:stateListeners){
            if(listener == stateListener){
                return true;
            }
        }
        return false;
    }

    public boolean hasTimeListener(TimeListener listener){
        for (TimeListener timeListener:timeListeners){
            if(listener == timeListener){
                return true;
            }
        }
        return false;
    }

    /**
     * Adding the same listener twice keeps one entry, so it is notified once per event.
     */
    public void addStateListener(StateListener listener){
        if(!hasStateListener(listener)){
            stateListeners.add(listener);
        }
    }

    public void addTimeListener(TimeListener listener){
        if(!hasTimeListener(listener)){
            timeListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeStateListener(StateListener listener){
        if(hasStateListener(listener)){
            stateListeners.remove(listener);
        }
    }

    public void removeTimeListener(TimeListener listener){
        if(hasTimeListener(listener)){
            timeListeners.remove(listener);
        }
    }

    public interface StateListener {
        public void onStateChanged(int position, boolean playing);
    }

    public interface TimeListener{
        public void onTick(long totalTime , long remaining);
    }

}
