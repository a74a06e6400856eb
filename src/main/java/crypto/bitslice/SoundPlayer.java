/*
 * Plays short sounds from a SoundPool and reads or changes the music stream volume. When asked to
 * play the next sound off the UI thread, it steps through the loaded sound ids in turn. Every play
 * path checks Main.soundEnabled first.
 */
package crypto.bitslice;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import java.util.HashMap;

import jsn.magicbrusheffect.Main;

public class SoundPlayer {
    
    private AudioManager audioManager;
    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundIds;
    /**
     * Position of the last sound played by playNextSound, guarded by lock since several PlayTasks
     * may run at once.
     */
    private int index;
    private Object lock;

    /**
     * Plays on the music stream, the one the volume keys adjust; the sound map starts empty.
     */
    public SoundPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Up to four streams can sound at once.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<Integer, Integer>();
        lock = new Object();
    }
    
    void playInBackground() {
        if (Main.soundEnabled)
        try {
            // PlayTask moves playNextSound off the calling thread; a failure to start it is
            // ignored.
            new PlayTask().execute();
        } 
        catch (Exception ignored) {}
    }
    
    public void playSound(int index) {
        if (Main.soundEnabled)
        {
            final Integer soundId = soundIds.get(index);
            if (soundId != null)
                soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }
    
    /**
     * Sets the current volume plus incr and returns that requested sum rather than reading the
     * volume back.
     */
    public int adjustVolume(int incr) {
        int volume = getVolume();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume + incr, AudioManager.FLAG_SHOW_UI);
        return volume + incr;
    }
    
    void playNextSound() {
        if (Main.soundEnabled)
        {
            int i;
            synchronized (lock) {
                // Wraps to 0 at the map size; with an empty map, index stays 0 and playSound finds
                // nothing.
                index++;
                if (index >= soundIds.size())
                    index = 0;
                i = index;
            }
            playSound(i);
        }
    }
    
    int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    
    public boolean isMuted() {
        return getVolume() <= 0;
    }

    /**
     * True while the music stream, the one the sounds play on, is active.
     */
    public boolean isPlaying() {
        return audioManager.isMusicActive();
    }

    class PlayTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... sounds) {
            playNextSound();
            return null;
        }
    }
}
