package com.lorvivik.MusicApp.Libslc.MediaService;

import com.lorvivik.medialibrary.media.MediaWrapper;

/**
 * Stand-in for the player service, whose playback engine is not part of this code: it only says
 * which media is current and whether it plays. setCurrentMedia is how a test says so.
 */
public class PlaybackService {
    private MediaWrapper currentMedia;
    private boolean playing;

    public void setCurrentMedia(MediaWrapper currentMedia, boolean playing) {
        this.currentMedia = currentMedia;
        this.playing = playing;
    }

    public MediaWrapper getCurrentMedia() {
        return currentMedia;
    }

    public boolean isPlaying() {
        return playing;
    }
}
