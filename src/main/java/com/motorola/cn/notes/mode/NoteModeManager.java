package com.motorola.cn.notes.mode;

/**
 * Holds the open note's mode. Every setMode, even to the same mode, tells the listener.
 */
public class NoteModeManager {

    private NoteMode mode = NoteMode.DEFAULT;

    private NoteModeListener listener;

    public NoteModeManager() {
    }

    public NoteMode getMode() {
        return mode;
    }

    public void setMode(NoteMode mode) {
        this.mode = mode;
        if (listener != null) {
            listener.refreshHeader();
        }
    }

    public void setModeListener(NoteModeListener listener) {
        this.listener = listener;
    }
}
