package com.motorola.cn.notes.mode;

/**
 * Told after each NoteModeManager.setMode call, so the screen can redraw its header.
 */
public interface NoteModeListener {
    void refreshHeader();
}
