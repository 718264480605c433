package com.motorola.cn.notes.undo;

import java.util.ArrayList;
import java.util.List;

public class CommandHistory {
    private List<Command> commands = new ArrayList<Command>();
    /**
     * Count of commands that can be undone; entries at cursor and beyond can be redone.
     */
    protected int cursor = 0;
    private int capacity;

    CommandHistory(int capacity) {
        this.capacity = capacity;
    }

    private void trimOldest(){
        // Each push adds one command, so dropping one oldest entry restores the limit. For
        // example, with capacity 3 a fourth push gives size 4 and cursor 4, then size 3 and cursor
        // 3.
        if (commands.size() > capacity) {
            commands.remove(0);
            cursor--;
        }
    }

    // Drops the commands after the cursor, which can no longer be redone
    private void trimNewer(){
        int size = 0;
        // Needs size greater than cursor. For example, size 5 and cursor 2 removes three entries
        // and leaves size 2.
        do{
            size = commands.size();
            commands.remove(size-1);
        }while(size>cursor + 1);
    }

    public void push(Command cmd) {
        if(commands.size()>cursor){
            trimNewer();
        }
        commands.add(cmd);
        cursor++;
        trimOldest();
    }

    public boolean canRedo() {
        return cursor < commands.size();
    }

    public boolean canUndo() {
        return cursor > 0;
    }

    public Command takeRedo() {
        if (cursor < commands.size()) {
            return commands.get(cursor++);
        }
        return null;
    }

    public Command takeUndo() {
        Command command = null;

        if (cursor > 0) {
            // Moves the cursor left first, so the most recently applied command is returned.
            command = commands.get(--cursor);
        }

        return command;
    }

    
}
