/*
 * Wraps a bounded command history, runs undo and redo on the commands it hands back, and notifies
 * an optional listener after every change to the history.
 */
package com.motorola.cn.notes.undo;

import android.util.Log;

public class CommandExecutor {
    private CommandHistory history;
    // True while an undo or redo is being applied
    public boolean running = false;
    private ChangeListener listener;

    public CommandExecutor(int capacity) {
        history = new CommandHistory(capacity);
    }

    private void notifyListener(){
        if(listener!=null){
            listener.onChanged();
        }
    }

    public void execute(Command command) {
        // Only records the command and does not call redo, so the edit is not applied here.
        history.push(command);
        notifyListener();
    }

    public boolean canUndo() {
        return history.canUndo();
    }

    public boolean canRedo() {
        return history.canRedo();
    }

    public void undo() {
        running = true;
        // The cursor moves before cmd.undo runs, so the history has already shifted if the command
        // fails.
        Command cmd = history.takeUndo();
        if (cmd != null) {
            cmd.undo();
        }
        // The listener is notified even when there was nothing to undo.
        notifyListener();
        running = false;
    }

    public void redo() {
        Log.d("CommandExecutor","redo");
        running = true;
        Command cmd = history.takeRedo();
        Log.d("CommandExecutor","redo cmd " + cmd);
        if (cmd != null) {
            cmd.redo();
        }
        notifyListener();
        running = false;
    }
}
