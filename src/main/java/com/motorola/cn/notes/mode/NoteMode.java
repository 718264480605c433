package com.motorola.cn.notes.mode;

/**
 * How a note is open: ADD a new note, EDIT an existing one, SHOW it read-only. DEFAULT is the
 * state before any mode is set. getValue() is the number kept over a restart.
 */
public enum NoteMode {
    DEFAULT(0), ADD(1), EDIT(2), SHOW(3);

    private final int value;

    NoteMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
