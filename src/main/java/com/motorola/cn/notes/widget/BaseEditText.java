/*
 * Abstract EditText base that holds an optional CommandExecutor and an optional NoteModeManager
 * for subclasses to use. Mode reads and writes go through the manager once one is set. Without a
 * manager, reads fall back to NoteMode.DEFAULT and writes are dropped, so setNoteModeManager must
 * run before mode changes take effect.
 */
package com.motorola.cn.notes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.motorola.cn.notes.undo.CommandExecutor;
import com.motorola.cn.notes.mode.NoteMode;
import com.motorola.cn.notes.mode.NoteModeManager;

public abstract class BaseEditText extends EditText {

    /**
     * Only stored and returned here; nothing in this class runs commands through it.
     */
    private CommandExecutor executor;

    private NoteModeManager noteModeManager;

    public BaseEditText(Context context) {
        super(context);
    }

    public BaseEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * @return the executor
     */
    public CommandExecutor getExecutor() {
        return executor;
    }

    /**
     * @return the mode
     */
    public NoteMode getMode() {
        // Null-safe read: until setNoteModeManager is called, every caller sees DEFAULT.
        return noteModeManager == null ? NoteMode.DEFAULT : noteModeManager.getMode();
    }

    /**
     * @param executor the executor to set
     */
    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /**
     * @param mode the mode to set
     */
    public void setMode(NoteMode mode) {
        // With no manager the requested mode is discarded, not remembered for later.
        if (noteModeManager != null) {
                noteModeManager.setMode(mode);
        }
    }

    public void setNoteModeManager(NoteModeManager modeManager) {
        noteModeManager = modeManager;
    }
}
