/*
 * A reversible edit that the undo history can undo and then apply again.
 */
package com.motorola.cn.notes.undo;

public interface Command {

    void redo();

    void undo();

}
