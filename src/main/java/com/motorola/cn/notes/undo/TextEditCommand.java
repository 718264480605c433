/*
 * On undo, puts an EditText back to an earlier text and cursor position. On redo, restores the
 * text it had when undo ran.
 */
package com.motorola.cn.notes.undo;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.EditText;

import com.motorola.cn.notes.log.Logger;

public class TextEditCommand implements Command {
    private Spannable undoText;
    private Spannable redoText;
    private int undoSelection;
    private int redoSelection;
    private EditText editText;

    public TextEditCommand(EditText editText, Spannable undoText, int undoSelection, int redoSelection) {
        this.editText = editText;
        this.undoText = undoText;
        this.undoSelection = undoSelection;
        this.redoSelection = redoSelection;
    }

    @Override
    public void redo() {
        // Failures are logged rather than thrown, and the history cursor stays where it already
        // moved.
        try {
            // redoText is only set by undo, so redo does nothing before the first undo.
            if (redoText != null) {
                editText.setText(redoText);
                editText.setSelection(redoSelection);
            }
        } catch (Exception e) {
            Logger.error("NoteCommand", "redo error!!! "+e.getMessage());
        }
    }

    @Override
    public void undo() {
        try {
            // Snapshots the current text and its spans before they are replaced, so a later redo
            // can restore them.
            redoText = new SpannableString(editText.getText());
            editText.setText(undoText);
            editText.setSelection(undoSelection);
        } catch (Exception e) {
            Logger.error("NoteCommand", "undo error!!! "+e.getMessage());
        }
    }
}
