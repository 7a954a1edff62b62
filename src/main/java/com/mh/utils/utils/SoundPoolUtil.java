/*
 * Wraps one SoundPool in a lazily created singleton for short sounds. load returns an id to pass
 * to play, and loadClickSound keeps a single id that playOnClick uses.
 */
package com.mh.utils.utils;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.mh.utils.base.BaseApplication;

public class SoundPoolUtil {

    private SoundPool soundPool; //声音池
    private static SoundPoolUtil soundPoolUtil;
    private int clickSoundId;

    public static SoundPoolUtil getInstance() {
        if (soundPoolUtil == null) {
            soundPoolUtil = new SoundPoolUtil();
        }
        return soundPoolUtil;
    }

    private SoundPoolUtil() {
        // SoundPool.Builder exists from API 21 on; older devices use the constructor with 16
        // streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().build();
        } else {
            soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        }
    }

    /**
     * SoundPool loads in the background, so playing an id right after loading may be silent.
     */
    public int load(int resId) {
        return soundPool.load(BaseApplication.getInstance().getBaseContext(), resId, 1);
    }

    public void loadClickSound(int resId) {
        clickSoundId = soundPool.load(BaseApplication.getInstance(), resId, 1);
    }

    public void play(int soundId) {
        // Full volume on both channels, priority 0, no looping, normal rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    public void playOnClick(){
        // 0 is the field's default, so nothing plays before loadClickSound has run.
        if(clickSoundId == 0) return;
        soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
    }

}
