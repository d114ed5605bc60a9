/*
 * Loads sound effects and looping music tracks from internal files and plays them by their
 * position in two separate lists. The order of the addSound and addMusic calls fixes each index.
 * Each element keeps its attribution URL so getUrlAttributions can gather the credits, and sounds
 * also keep their file path so an index can be looked up by name.
 */
package com.obsabex.alphagame.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.ArrayList;
import java.util.List;

public class SoundManager {

    /**
     * Pairs a loaded Sound with the path it was loaded from, which
     * getSoundFileIndexForSoundFilename matches against.
     */
    private static class SoundElement {
        private String mPath;
        private String mUrlAttribution;
        private Sound mSound;

        public SoundElement(String path, String urlAttribution, Sound sound) {
            mPath = path;
            mUrlAttribution = urlAttribution;
            mSound = sound;
        }

        public String getPath() {
            return mPath;
        }

        /**
         * If non-null, the URL attribution that must be shown.
         * @return the attribution URL, or null
         */
        public String getUrlAttribution() {
            return mUrlAttribution;
        }

        public void playSound() {
            mSound.play();
        }

        public void playSound(float volume) {
            mSound.play(volume);
        }
    }
    
    /**
     * Wrapper around LibGDX's Music; tracks are always set to loop.
     * 
     */
    private static class MusicElement {
        private String mUrlAttribution;
        private Music mMusic;

        public MusicElement(String urlAttribution, Music music) {
            mUrlAttribution = urlAttribution;
            mMusic = music;

            // Looping is set once here, so every track added through addMusic repeats when it
            // reaches its end.
            mMusic.setLooping(true);
        }

        /**
         * If non-null, the URL attribution that must be shown.
         * @return the attribution URL, or null
         */
        public String getUrlAttribution() {
            return mUrlAttribution;
        }

        public void playMusic() {
            mMusic.play();
        }

        public void playMusic(float volume) {
            // The volume is set before play, so the track starts at the requested level rather
            // than at the one it had before.
            mMusic.setVolume(volume);
            mMusic.play();
        }

        public void stopMusic() {
            mMusic.stop();
        }
    }
    
    /**
     * The two lists have separate index spaces, so index 0 in mSounds and index 0 in mMusic are
     * different files.
     */
    private List<SoundElement> mSounds;
    private List<MusicElement> mMusic;

    public SoundManager() {
        mSounds = new ArrayList<SoundElement>();
        mMusic = new ArrayList<MusicElement>();
    }

    public void addSound(String fileName, String urlAttribution) {
        // The new sound takes the index equal to mSounds.size() before the add, so a file added
        // twice gets two indices.
        mSounds.add(new SoundElement(fileName, urlAttribution, Gdx.audio.newSound(Gdx.files.internal(fileName))));
    }

    public void addMusic(String fileName, String urlAttribution) {
        mMusic.add(new MusicElement(urlAttribution, Gdx.audio.newMusic(Gdx.files.internal(fileName))));
    }

    /**
     * An index outside 0 to size-1 makes List.get throw IndexOutOfBoundsException, and the music
     * methods behave the same way.
     */
    public void playSound(int fileIndex) {
        mSounds.get(fileIndex).playSound();
    }

    public void playSound(int fileIndex, float volume) {
        mSounds.get(fileIndex).playSound(volume);
    }

    public void playMusic(int fileIndex) {
        mMusic.get(fileIndex).playMusic();
    }

    public void playMusic(int fileIndex, float volume) {
        mMusic.get(fileIndex).playMusic(volume);
    }

    public void stopMusic(int fileIndex) {
        mMusic.get(fileIndex).stopMusic();
    }
    
    /**
     * @param filename
     * @return Index of the sound for a given file name, or -1 if not found
     */
    public int getSoundFileIndexForSoundFilename(String filename) {
        int numSounds = mSounds.size();
        for (int i = 0; i < numSounds; i++) {
            // Compares exactly with the fileName given to addSound and returns the first match, so
            // when a file is added twice the lower index wins.
            if (mSounds.get(i).getPath().equals(filename)) {
                return i;
            }
        }
        return -1;
    }

    public List<String[]> getUrlAttributions() {
        List<String[]> urlAttributions = new ArrayList<String[]>();
        for (SoundElement elem : mSounds) {
            // Null or empty attributions are skipped and duplicates are kept. Sounds come before
            // music in the result, and each URL is wrapped in a one-element array.
            if (elem.getUrlAttribution() != null && elem.getUrlAttribution().length() > 0) {
                urlAttributions.add(new String[] { elem.getUrlAttribution() });
            }
        }
        for (MusicElement elem : mMusic) {
            if (elem.getUrlAttribution() != null && elem.getUrlAttribution().length() > 0) {
                urlAttributions.add(new String[] { elem.getUrlAttribution() });
            }
        }
        return urlAttributions;
    }
}
