/*
 * Plays one looping sample from the app's assets through a SoundPool that holds a single stream.
 * play loads a sample when the name changes or nothing is loaded, and the load-complete callback
 * then starts it looping. A sample already loaded under the same name restarts at once. Starts and
 * stops are reported to the PlayerListener, which NoiseManager relays to its dispatcher.
 */
package com.dalravia.whitenoise.playback;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.dalravia.whitenoise.util.UiThreads;

import java.io.IOException;

/*******************************************************************************
 * Description： 播放器
 *******************************************************************************/
public class NoisePlayer {
    private SoundPool soundPool = null;

    /**
     * True while a stream started by this class is active; streamId then names that stream.
     */
    private boolean playing = false;
    private boolean loaded = false;
    /**
     * False after stop(), so a sample that finishes loading after it does not start.
     */
    private boolean playRequested = false;

    private int streamId;
    private String soundName;
    private int soundId;

    public interface PlayerListener{
        void onPlayingChanged(boolean playing);
    }

    private PlayerListener listener;

    /**
     * Returns null when the asset cannot be opened, because the return in finally ends the method
     * either way.
     */
    private AssetFileDescriptor openAssetFd(String name){
        AssetFileDescriptor assetFileDescriptor = null;
        try{
            assetFileDescriptor = UiThreads.getContext().getAssets().openFd(name);
        }catch (IOException e){
            e.printStackTrace();
            Log.e("JueYes" , "NoisePlayer IOException");
        }finally {
            return assetFileDescriptor;
        }

    }

    /**
     * SoundPool keeps its own copy of the descriptor, so this one is closed once the load is
     * asked for.
     */
    private int loadAsset(String name){
        AssetFileDescriptor assetFileDescriptor = openAssetFd(name);
        int id = soundPool.load(assetFileDescriptor , 1);
        try{
            assetFileDescriptor.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        return id;
    }
    private void initSoundPool(){
        // Both branches play on the music stream: API 21 and later through the builder, older
        // devices through the constructor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            soundPool = builder.build();
        }else {
            /**
             *  public SoundPool (int maxStreams,
             int streamType,
             int srcQuality)
             添加音效到池中 maxStreams-等声音池中能添加的最大音效数量。只需要特定数目的音效来填充队列。 streamType-需要的音效类型
             的int。参见上面STREAM常量。 srcQuality-质量。目前没有效果，使用 0的默认值。
             * */
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC , 5);
        }
        /**
         * 加载完成后立即循环播放
         * */
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                /**
                 *           声音播放方法 第一个参数soundID 播放ID 第二个参数 音的左声道音量 (0.0 - 1.0). 第三个参数 音的右声道音量 (0.0 - 1.0)
                 * 	第四个参数 播放的优先级 (0=最低 优先级) 第五个参数 loop 是否循环播放 0为不循环 -1为循环
                 * */
                if(!playRequested){
                    return;
                }
                // Plays the soundId field, which the latest load request set, rather than the
                // callback's sampleId.
                streamId = soundPool.play(soundId , 1 , 1 , 0 , -1 , 1);
                playing = true;
                listener.onPlayingChanged(true);
            }
        });
    }

    public void stop(){
        playRequested = false;
        // Only a live stream is stopped, but the listener hears false on every call, even when
        // nothing was playing.
        if(playing){
            soundPool.stop(streamId);
            playing = false;
        }
        listener.onPlayingChanged(false);
    }

    public boolean isPlaying(){
        return playing;
    }

    public void play(String soundPath){
        playRequested = true;

        // The checks below run in order on state that each one changes, yet at most one matches
        // per call. A same-name call while already playing matches none and changes nothing. Here
        // the same sample is loaded and idle, so it restarts at once, and because no load callback
        // will follow, it reports true itself.
        if(soundPath.equals(soundName) && loaded && !playing){
            /**
             *  rate-播放的速率，范围从0.5到2.0。一般正常播放用的1。
             * */
            streamId = soundPool.play(soundId , 1 , 1 , 0 , -1 , 1);
            playing = true;
            listener.onPlayingChanged(true);
        }
        // Same name but not loaded: reload it, and playback starts in onLoadComplete.
        if(soundPath.equals(soundName) && !loaded && !playing){
            soundId = loadAsset(soundPath);
            loaded = true;
        }
        // A new name with nothing loaded, as on the first call when soundName is null.
        if(!soundPath.equals(soundName) && !loaded && !playing){
            soundName = soundPath;
            soundId = loadAsset(soundPath);
            loaded = true;
        }
        // A new name while another sample sits loaded but idle: unload that sample before loading
        // the new one.
        if(!soundPath.equals(soundName) && loaded && !playing){
            soundPool.unload(soundId);
            loaded = false;
            soundName = soundPath;
            soundId = loadAsset(soundPath);
            loaded = true;
        }
        // A new name while playing: the old stream is stopped and unloaded. The listener hears no
        // false here, only true once the new load completes.
        if(!soundPath.equals(soundName) && loaded && playing){
            soundPool.stop(streamId);
            playing = false;
            soundPool.unload(soundId);
            loaded = false;
            soundName = soundPath;
            soundId = loadAsset(soundPath);
            loaded = true;
        }
    }

    public NoisePlayer(PlayerListener listener){
        // Set before initSoundPool, whose load callback reports through it.
        this.listener = listener;
        this.initSoundPool();
    }
}
