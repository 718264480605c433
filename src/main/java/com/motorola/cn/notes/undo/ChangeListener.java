/*
 * Callback the undo executor fires after each execute, undo or redo.
 */
package com.motorola.cn.notes.undo;

public interface ChangeListener {
    void onChanged();
}
