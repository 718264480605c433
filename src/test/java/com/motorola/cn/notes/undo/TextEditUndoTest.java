package com.motorola.cn.notes.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.SpannableString;
import android.widget.EditText;

import com.motorola.cn.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextEditUndoTest {

    /** Types into the field and records the edit the way the editor's watcher does. */
    private static void type(CommandExecutor executor, EditText editText, String text) {
        SpannableString before = new SpannableString(editText.getText());
        int selection = editText.getSelectionStart();
        editText.setText(text);
        editText.setSelection(text.length());
        executor.execute(new TextEditCommand(editText, before, selection, text.length()));
    }

    @Test
    public void undoesAndRedoesTextEdits() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CommandExecutor executor = new CommandExecutor(10);
        assertFalse(executor.canUndo());

        type(executor, editText, "Hello");
        type(executor, editText, "Hello world");
        executor.undo();
        assertEquals("Hello", editText.getText().toString());
        executor.undo();
        assertEquals("", editText.getText().toString());
        assertFalse(executor.canUndo());
        assertTrue(executor.canRedo());

        executor.redo();
        assertEquals("Hello", editText.getText().toString());
        assertEquals(5, editText.getSelectionStart());
        assertTrue(executor.canUndo());
        assertTrue(executor.canRedo());

        // a new edit after an undo drops what could be redone
        type(executor, editText, "Hi");
        assertFalse(executor.canRedo());
    }

    @Test
    public void historyKeepsNoMoreThanItsLimit() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        CommandExecutor executor = new CommandExecutor(2);
        type(executor, editText, "a");
        type(executor, editText, "ab");
        type(executor, editText, "abc");
        executor.undo();
        executor.undo();
        assertFalse(executor.canUndo());
        assertEquals("a", editText.getText().toString());
    }

    @Test
    public void appNameKeepsItsPinnedId() {
        assertEquals(0x7f0e001e, R.string.app_name);
        assertEquals("Notes", RuntimeEnvironment.getApplication().getString(0x7f0e001e));
    }
}
