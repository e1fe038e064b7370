package com.lorvivik.dlna;

import com.lorvivik.medialibrary.media.MediaWrapper;

import java.util.List;

/**
 * Stand-in for the control of a DLNA renderer, which is not part of this code: it only says what
 * the renderer plays. setPlaying is how a test says so, with a null list when nothing plays.
 */
public class DLNAOperation {
    private static final DLNAOperation DLNA_OPERATION = new DLNAOperation();
    private List<MediaWrapper> currentPlayList;
    private int currentPlayPosition;

    public static DLNAOperation getDLNAOperation() {
        return DLNA_OPERATION;
    }

    public void setPlaying(List<MediaWrapper> playList, int position) {
        currentPlayList = playList;
        currentPlayPosition = position;
    }

    public boolean isDLNAPlaying() {
        return currentPlayList != null;
    }

    public List<MediaWrapper> getCurrentPlayList() {
        return currentPlayList;
    }

    public int getCurrentPlayPosition() {
        return currentPlayPosition;
    }
}
