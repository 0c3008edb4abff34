/*
 * Plays short effects from one shared SoundPool. loadSounds loads each asset and keeps its sample
 * ID in a static field, and playSound maps a SoundType to one of those IDs. playInBackground
 * checks the SOUND setting through RewardPointsManager and, only when it is ON, hands playback to
 * the shared I/O pool. Until loadSounds has run, every ID keeps its default of 0.
 */
package ru.velmerex.sort.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ru.velmerex.sort.MainApplication;
import ru.velmerex.sort.wat.model.SettingStatus;
import ru.velmerex.sort.wat.model.SettingType;
import ru.velmerex.sort.wat.model.SoundType;

/**
 * Play short gameplay feedback sounds.
 *
 * gameplay event -> setting gate -> sound-pool playback
 */
public final class SoundManager {
    public static final SoundManager INSTANCE = new SoundManager();
    public static final SoundPool soundPool;
    public static int moveSoundId;
    public static int winSoundId;
    public static int loseSoundId;
    public static int chatSoundId;
    public static int beatSoundId;
    public static int tubeFillSoundId;
    public static int tickSoundId;
    public static int waterDropOneSoundId;
    public static int waterDropTwoSoundId;
    public static int waterDropThreeSoundId;

    static {
        // maxStreams is 1, so at most one effect plays at a time, routed through the music stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Plays with no setting check; playInBackground is the gated path.
     */
    public static void play(SoundType sound) {
        playSound(sound);
    }

    public static void playSound(SoundType sound) {
        try {
            // Move is the fallback: any type not matched below, or a null sound, plays the move
            // sample.
            int soundId = moveSoundId;
            if (sound == SoundType.LOOSE_GAME) {
                soundId = loseSoundId;
            } else if (sound == SoundType.WIN_GAME) {
                soundId = winSoundId;
            } else if (sound == SoundType.CHAT) {
                soundId = chatSoundId;
            } else if (sound == SoundType.BEAT) {
                soundId = beatSoundId;
            } else if (sound == SoundType.TUBE_FILL) {
                soundId = tubeFillSoundId;
            } else if (sound == SoundType.TICK) {
                soundId = tickSoundId;
            } else if (sound == SoundType.WATER_DROP_ONE) {
                soundId = waterDropOneSoundId;
            } else if (sound == SoundType.WATER_DROP_TWO) {
                soundId = waterDropTwoSoundId;
            } else if (sound == SoundType.WATER_DROP_THREE) {
                soundId = waterDropThreeSoundId;
            }
            // Both channels play at volume 0.9 with priority 1, loop 0 plays the sound once, and
            // rate 1.0 keeps normal speed.
            soundPool.play(soundId, 0.9f, 0.9f, 1, 0, 1.0f);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void playInBackground(Context context, SoundType sound) {
        RewardPointsManager preferenceSaver = RewardPointsManager.INSTANCE;
        // The setting is read on every call, so toggling it takes effect for the next sound.
        SettingStatus soundSetting = preferenceSaver.getSettingStatus(context, SettingType.SOUND);
        if (soundSetting == SettingStatus.ON) {
            try {
                // Playback is posted to the I/O pool so the calling thread does not wait. An
                // exception from execute itself is caught below.
                AppExecutors.DEFAULT.io().execute(() -> {
                    play(sound);
                });
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public void loadSounds() {
        try {
            int priority = 1;
            // The loads run in order. If one openFd throws, the later IDs are left unchanged and
            // the earlier ones keep their new values.
            winSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/win_game.mp3"), priority);
            loseSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/lose_game.mp3"), priority);
            moveSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/move.mp3"), priority);
            chatSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/chat.mp3"), priority);
            beatSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/beat.mp3"), priority);
            tubeFillSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/tube_fill.mp3"), priority);
            // The TICK type plays sounds/put.mp3.
            tickSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/put.mp3"), priority);
            waterDropOneSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/water1.mp3"), priority);
            waterDropTwoSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/water2.mp3"), priority);
            waterDropThreeSoundId = soundPool.load(MainApplication.getInstance().getAssets().openFd("sounds/water3.mp3"), priority);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
