/*
 * Lets SoundPool asset loads finish under Robolectric by keying each descriptor as a path, which
 * tests can also compute to look up playbacks.
 */
package com.dalravia.whitenoise;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Test stand-in for the device's audio: Robolectric's SoundPool never finishes loading an
 * AssetFileDescriptor, so this loads it under a key made from the descriptor and reports the load
 * as complete on the main looper, as a device would.
 */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {

    public static String keyOf(AssetFileDescriptor descriptor) {
        // An asset at offset 100 of length 50 gives "asset@100+50"; two assets differing in either
        // value get different keys.
        return "asset@" + descriptor.getStartOffset() + "+" + descriptor.getLength();
    }

    @Implementation
    protected int load(AssetFileDescriptor descriptor, int priority) {
        final String key = keyOf(descriptor);
        int soundId = load(key, priority);
        // Completion is posted rather than reported inline, so it arrives after load returns the
        // id and only when the main looper is idled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyPathLoaded(key, true);
            }
        });
        return soundId;
    }
}
