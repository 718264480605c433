package com.motorola.cn.notes.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.range.BoundaryRange;
import com.motorola.cn.notes.range.ParagraphLayout;
import com.motorola.cn.notes.range.TextRange;
import com.motorola.cn.notes.span.CheckboxSpan;
import com.motorola.cn.notes.span.ImageSpan;
import com.motorola.cn.notes.undo.TextEditCommand;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.mode.NoteMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotesEditText extends BaseEditText implements TextWatcher, ActionMode.Callback {
    private static final String TAG = "NotesEditText";
    /**
     * Exclusive upper bound of the layout x range that isWithinIndentRange treats as a tap on a
     * checkbox indent.
     */
    private static final int INDENT_REFERENCE = 63;
    public boolean editingInternally = false;
    /**
     * Position of the last ACTION_UP in layout coordinates, after padding is removed and scroll is
     * added.
     */
    private int touchX;
    private int touchY;
    /**
     * Scaled touch slop from ViewConfiguration; widens the view bounds in isWithinViewBounds.
     */
    private int touchSlop;
    private int downX;
    private int downY;
    /**
     * Set once a move leaves the view bounds plus slop; reset on every ACTION_DOWN.
     */
    private boolean touchMovedOut = false;
    private LongPressRunnable longPressRunnable;
    /**
     * True after the image long-press runnable has fired; the following ACTION_UP is consumed, and
     * moves are turned into cancels.
     */
    private boolean longPressed;
    /**
     * Set after an image long click is reported; the next ACTION_DOWN reports onImageEditDone and
     * clears it.
     */
    private boolean imageEditing;
    /**
     * Set by prepareTextChange in beforeTextChanged, consumed by onTextChanged, and always cleared
     * again in afterTextChanged.
     */
    private boolean imageLeftChange;
    private boolean imageRightChange;
    /**
     * True while the text ends in a space that was appended only to carry a checkbox for an empty
     * last paragraph; DEL handling and updateTodoSpans check it before treating that space
     * specially.
     */
    private boolean trailingSpaceAdded;
    /**
     * Set by updateTodoSpans when an edit ends at the placeholder space; updateTodoSpan then
     * deletes that space and clears the flag.
     */
    private boolean pendingSpaceRemovalAfter;
    private boolean pendingSpaceRemovalBefore;
    /**
     * Set when an edit next to an image also removes at least one character.
     */
    private boolean replacingSelection;
    /**
     * Makes the next getParagraphLayout call rebuild the paragraph layout from the current text.
     */
    private boolean layoutDirty;
    /**
     * Set on every watched text change; cleared only through setDataChanged.
     */
    private boolean dataChanged;
    private TextChangeListener textChangeListener;
    private ParagraphLayout paragraphLayout;
    private NoteEditListener noteEditListener;
    /**
     * Paragraph index where the last edit started, recorded by updateTodoSpans and read by
     * updateTodoSpan.
     */
    private int changedLine = 0;
    private boolean todoLineEdited = false;
    private boolean todoChecked = false;

    public NotesEditText(Context context) {
        this(context, null);
    }

    public NotesEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditor(context);
    }

    public NotesEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public NotesEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initEditor(context);
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * Configures multi-line input without suggestions, applies line spacing and touch slop, and
     * registers this view as its own text watcher and selection action-mode callback.
     */
    private void initEditor(Context context) {
        int inputType = InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        setInputType(inputType);
        setLineSpacing(getResources().getDimensionPixelSize(R.dimen.default_line_spacing), 1.0F);

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        addTextChangedListener(this);
        setCustomSelectionActionModeCallback(this);

        // An inclusive-inclusive span over the whole current text stretches over text typed at
        // either end; its chooseHeight leaves the font metrics as the layout computed them.
        final Spannable editable = getText();
        editable.setSpan(new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fmi) {
            }
        }, 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Uses getSpans, so a checkbox that overlaps the range or touches its boundary also counts.
     */
    public boolean hasTodoSpan(BoundaryRange range) {
        final CheckboxSpan[] spans = getText().getSpans(range.start(), range.end(), CheckboxSpan.class);
        return spans != null && spans.length > 0;
    }

    private boolean isTodoLineAt(int selection) {
        final ParagraphLayout paragraphLayout = getParagraphLayout();
        final int lineNumber = paragraphLayout.getLineForOffset(selection);
        return hasTodoSpan(paragraphLayout.getParagraph(lineNumber));
    }

    public boolean cursorAtImageLeft(int selection) {
        boolean imageLeft = false;
        try {
            if (length() > selection && getText().charAt(selection) == '\ufffc') {
                if (hasImageSpan(selection, selection + 1)) {
                    imageLeft = true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "cursorAtImageLeft error !!! " + e.getMessage());
        }
        return imageLeft;
    }

    /**
     * Mirror of cursorAtImageLeft that checks the character before selection. For example,
     * selection 5 tests character 4, and selection 0 is always false.
     */
    public boolean cursorAtImageRight(int selection) {
        boolean imageRight = false;
        try {
            if (selection > 0 && length() > selection - 1 && getText().charAt(selection - 1) == '\ufffc') {
                if (hasImageSpan(selection - 1, selection)) {
                    imageRight = true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "cursorAtImageRight error !!! " + e.getMessage());
        }
        return imageRight;
    }

    private boolean hasImageSpan(int start, int end) {
        final ImageSpan[] imageSpans = getText().getSpans(start, end, ImageSpan.class);
        return imageSpans != null && imageSpans.length > 0;
    }

    /**
     * Removes the pending long-press runnable, if one was ever created; it has no effect when
     * nothing is posted.
     */
    private void cancelImageLongPress() {
        if (longPressRunnable != null) {
            removeCallbacks(longPressRunnable);
        }
    }

    /**
     * Converts view coordinates into layout coordinates by removing the total padding and adding
     * the scroll. The long press is armed only when exactly one image span is found and the point
     * lies strictly inside that line's box. Returning true lets ACTION_DOWN be consumed while the
     * runnable waits for the long-press timeout.
     */
    private boolean startLongPress(int x, int y) {
        final int editX = x - getTotalPaddingLeft() + getScrollX();
        final int editY = y - getTotalPaddingTop() + getScrollY();

        final ImageSpan[] imageSpans = getImageSpansAt(editX, editY);
        final int lineNumber = getLayout().getLineForVertical(editY);
        if (imageSpans.length == 1 && isPointInLine(editX, editY, lineNumber)) {
            longPressed = false;
            if (longPressRunnable == null) {
                longPressRunnable = new LongPressRunnable();
            }
            longPressRunnable.setImageSpans(imageSpans);
            postDelayed(longPressRunnable,
                    ViewConfiguration.getLongPressTimeout());
            return true;
        }
        return false;
    }

    private boolean isOutsideLeft(int touchX) {
        return touchX < 0;
    }

    /**
     * Both bounds are exclusive, so x = 0 and x = INDENT_REFERENCE do not count.
     */
    private boolean isWithinIndentRange(int touchX) {
        return touchX > 0 && touchX < INDENT_REFERENCE;
    }

    /**
     * Compares x with half of the line's right edge; for example, with a right edge of 400, x =
     * 201 is past the midpoint. Returns false when there is no layout yet.
     */
    private boolean isPastLineMidpoint(int touchX, int lineNumber) {
        return getLayout() != null && touchX > getLayout().getLineRight(lineNumber) / 2f;
    }

    /**
     * On the right half of a line the character before the hit offset is checked, and otherwise
     * the character at it. Offset 0 falls back to range [0, 1). Returns null when the view has no
     * layout yet.
     */
    private ImageSpan[] getImageSpansAt(int x, int y) {
        ImageSpan[] imageSpans = null;
        final Layout layout = getLayout();
        CharSequence text = getText();
        if (layout != null) {
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            boolean isPastLineMidpoint = isPastLineMidpoint(x, line);
            if (isPastLineMidpoint) {
                imageSpans = ((Spannable) text).getSpans(off > 0 ? off - 1 : 0, off > 0 ? off : 1, ImageSpan.class);
            } else {
                imageSpans = ((Spannable) text).getSpans(off > 0 ? off : 0, off > 0 ? off + 1 : 1, ImageSpan.class);
            }
        }
        return imageSpans;
    }

    public void toggleTodoForSelection() {
        final ParagraphLayout paragraphLayout = getParagraphLayout();
        final TextRange range = new TextRange(this);
        final int startParagraphNumber = paragraphLayout.getLineForOffset(range.start());
        final int endParagraphNumber;
        if (!range.isEmpty()) {
            // Uses end - 1 so a selection ending right after a newline does not pull in the next
            // paragraph.
            endParagraphNumber = paragraphLayout.getLineForOffset(range.end() - 1);
        } else {
            endParagraphNumber = startParagraphNumber;
        }
        final List<BoundaryRange> ranges = new ArrayList<>(endParagraphNumber - startParagraphNumber + 1);
        boolean allTodo = true;
        final List<CheckboxSpan> todoSpans = new ArrayList<>();
        for (int i = startParagraphNumber; i <= endParagraphNumber; ++i) {
            final BoundaryRange rangei = paragraphLayout.getParagraph(i);
            final ImageSpan[] imageSpans = getText().getSpans(rangei.start(), rangei.end(), ImageSpan.class);
            if (imageSpans != null && imageSpans.length > 0) {
                continue;
            }
            final CheckboxSpan[] checboxSpans = getText().getSpans(rangei.start(), rangei.end(), CheckboxSpan.class);
            if (checboxSpans != null && checboxSpans.length > 0) {
                Collections.addAll(todoSpans, checboxSpans);
            } else {
                allTodo = false;
            }
            ranges.add(rangei);
        }
        if (allTodo) {
            refreshTodoSpans(todoSpans);
        } else {
            refreshTodoSpans(todoSpans);
            resetTodoParagraphs(ranges);
        }
        Selection.setSelection(getText(), range.end());
    }

    /**
     * Each span removes itself from the text; a null or empty list does nothing.
     */
    private void refreshTodoSpans(List<CheckboxSpan> todoSpans) {
        if (todoSpans != null && todoSpans.size() > 0) {
            for (CheckboxSpan spani : todoSpans) {
                spani.remove(getText());
            }
        }
    }

    /**
     * An empty last paragraph has no character a span can cover, so a space carrying an unchecked
     * checkbox is appended instead and trailingSpaceAdded records it.
     */
    private void resetTodoParagraphs(List<BoundaryRange> ranges) {
        for (BoundaryRange rangei : ranges) {
            if (rangei.isLast() && rangei.isEmpty()) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
                Editable editable = getText();
                CheckboxSpan spansn = new CheckboxSpan(false);
                spansn.apply(ssb, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                editable.append(ssb);
                trailingSpaceAdded = true;
            } else {
                CheckboxSpan spansn = new CheckboxSpan(false);
                spansn.apply(getText(), rangei.start(), rangei.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * All comparisons are strict, so points exactly on a line edge are outside.
     */
    private boolean isPointInLine(int x, int y, int lineNumber) {
        int topY = getLayout().getLineTop(lineNumber);
        int bottomY = getLayout().getLineBottom(lineNumber);
        float leftX = getLayout().getLineLeft(lineNumber);
        float rightX = getLayout().getLineRight(lineNumber);
        return y > topY && y < bottomY && x > leftX && x < rightX;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * The SpannableStringBuilder copy keeps the spans. It serves as the before-state passed to
     * submitReplace.
     */
    public Editable copyText(Editable originalText) {
        return new SpannableStringBuilder(originalText);
    }

    /**
     * Skipped while the command executor is running, in SHOW mode, and during internal edits.
     * prepareTextChange runs first because imageRightChange changes the recorded range. For
     * example, replacing 2 characters at offset 10 with 5 records the range 12 to 15.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        final boolean suppressed = getExecutor().running;
        if (!suppressed && getMode() != NoteMode.SHOW && !editingInternally) {
            prepareTextChange(start, count);
            if (imageRightChange) {
                // Next to an image on its right, the end is one larger, leaving room for the
                // newline that handleImageRightChange inserts in onTextChanged.
                submitReplace(copyText(getText()), start + count, start + after + 1);
            } else {
                submitReplace(copyText(getText()), start + count, start + after);
            }
            // Checkboxes are stripped over the pre-change range, before the new text lands;
            // layoutDirty is set after this so the next layout reflects the new text.
            updateTodoSpans(start, start + count);
            layoutDirty = true;
            dataChanged = true;
        }
    }

    /**
     * Removes every checkbox in the paragraphs from start to end, and remembers whether the first
     * one had a checkbox and its checked state so updateTodoSpan can recreate it. If the edit
     * reaches the placeholder space of a one-character last paragraph, end == length - 1 marks the
     * space for removal before it, and end == length marks it for removal after it.
     */
    private void updateTodoSpans(int start, int end) {
        final ParagraphLayout paragraphLayout = getParagraphLayout();
        final int startParagraphNumber = paragraphLayout.getLineForOffset(start);
        final int endParagraphNumber = paragraphLayout.getLineForOffset(end);
        changedLine = startParagraphNumber;
        for (int i = startParagraphNumber; i <= endParagraphNumber; ++i) {
            final BoundaryRange rangei = paragraphLayout.getParagraph(i);
            final CheckboxSpan[] checboxSpans = getText().getSpans(rangei.start(), rangei.end(), CheckboxSpan.class);
            if (checboxSpans != null && checboxSpans.length > 0) {
                if (i == startParagraphNumber) {
                    todoLineEdited = true;
                    todoChecked = checboxSpans[0].isChecked();
                }
                for (CheckboxSpan spani : checboxSpans) {
                    spani.remove(getText());
                }
                if (trailingSpaceAdded && rangei.isLast() && rangei.length() == 1 && getText().charAt(length() - 1) == ' ') {
                    if (end == length() - 1) {
                        pendingSpaceRemovalBefore = true;
                    } else if (end == length()) {
                        pendingSpaceRemovalAfter = true;
                    }
                }
            }
        }
    }

    /**
     * Resets every per-edit flag, including any that onTextChanged did not consume, so no state
     * carries over into the next edit.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        imageLeftChange = false;
        imageRightChange = false;
        replacingSelection = false;
        todoLineEdited = false;
        todoChecked = false;
        layoutDirty = true;
        dataChanged = true;
    }

    // Records whether the pending edit touches the left or right side of an image
    private void prepareTextChange(int start, int lengthBefore) {
        if (cursorAtImageLeft(start + lengthBefore)) {
            imageLeftChange = true;
            if (lengthBefore > 0) {
                replacingSelection = true;
            }
        } else if (cursorAtImageRight(start)) {
            imageRightChange = true;
            if (lengthBefore > 0) {
                replacingSelection = true;
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        if (todoLineEdited) {
            todoLineEdited = false;
            updateTodoSpan(charSequence, start, start + lengthAfter);
        } else if (imageLeftChange) {
            imageLeftChange = false;
            handleImageLeftChange(charSequence, start, lengthAfter);
        } else if (imageRightChange) {
            imageRightChange = false;
            handleImageRightChange(charSequence, start, lengthAfter);
        }
        if (textChangeListener != null) {
            textChangeListener.onChanged();
        }
        layoutDirty = true;
        dataChanged = true;
    }

    /**
     * Text typed directly before an image is followed by an inserted newline so the image keeps
     * its own line; a lone newline is left as typed. For example, for "abc\n" plus an image,
     * typing "x" at 4 gives "abcx\n" plus the image: the old newline is moved after the typed
     * text, which joins the previous paragraph.
     */
    private void handleImageLeftChange(CharSequence charSequence, int start, int lengthAfter) {
        int selection = start + lengthAfter;
        //Enter string:"\n", ignore it.
        if ("\n".equals(charSequence.subSequence(start, selection).toString())) return;
        editingInternally = true;
        try {
            if (replacingSelection) {
                getText().insert(selection, "\n");
                setSelection(selection);
            } else if (start > 0 && "\n".equals(charSequence.subSequence(start - 1, start).toString())) {
                if (cursorAtImageRight(start - 1)) {
                    getText().insert(selection, "\n");
                    setSelection(selection);
                } else if (isTodoLineAt(start - 1)) {
                    getText().insert(selection, "\n");
                    setSelection(selection);
                } else {
                    getText().delete(start - 1, start).insert(selection - 1, "\n");
                    setSelection(selection);
                }
            } else {
                getText().insert(selection, "\n");
                setSelection(selection);
            }
        } catch (Exception e) {
            Logger.error(TAG, "dealImageLeftChange error!!! " + e.getMessage());
        }
        editingInternally = false;
    }

    /**
     * Text typed directly after an image gets a newline inserted before it, and the caret shifts
     * by one to stay after the typed text. For example, for an image followed by "\nabc", typing
     * "x" at 1 inserts the newline and deletes the old one at 3, giving the image, "\n", then
     * "xabc".
     */
    private void handleImageRightChange(CharSequence charSequence, int start, int lengthAfter) {
        int selection = start + lengthAfter;
        //Enter string:"\n", ignore it.
        if ("\n".equals(charSequence.subSequence(start, selection).toString())) return;

        editingInternally = true;
        try {
            if (replacingSelection) {
                getText().insert(start, "\n");
                setSelection(selection + 1);
            } else if (selection < length() && "\n".equals(charSequence.subSequence(selection, selection + 1).toString())) {
                if (cursorAtImageLeft(selection + 1)) {
                    getText().insert(start, "\n");
                    setSelection(selection + 1);
                } else if (isTodoLineAt(selection + 1)) {
                    getText().insert(start, "\n");
                    setSelection(selection + 1);
                } else {
                    final Editable es = getText().insert(start, "\n");
                    es.delete(selection + 1, selection + 2);
                    setSelection(selection + 1);
                }
            } else {
                getText().insert(start, "\n");
                setSelection(selection + 1);
            }
        } catch (Exception e) {
            Logger.error(TAG, "dealImageRightChange error!!! " + e.getMessage());
        }
        editingInternally = false;
    }

    /**
     * Wraps the snapshot and range in a TextEditCommand and hands it to the executor from
     * BaseEditText.
     */
    public void submitReplace(Spannable originText, int start, int end) {
        TextEditCommand editCommand = new TextEditCommand(this, originText, start, end);
        getExecutor().execute(editCommand);
    }

    // Whether the point lies inside the view, extended on every side by the given slop
    private boolean isWithinViewBounds(float x, float y, float touchSlop) {
        // Coordinates are relative to the view; for example, with a width of 500 and a slop of 8,
        // x is accepted in the range -8 up to but not including 508.
        if (x < - touchSlop || y < - touchSlop || x >= (getRight() - getLeft() + touchSlop)
                || y >= (getBottom() - getTop() + touchSlop)) {
            return false;
        }
        return true;
    }

    /**
     * getSpans(offset, offset) picks up clickable spans touching the hit offset, and only the
     * first one is clicked. On the span's last line, the tap must lie inside the line vertically
     * and left of the measured width of the text from the line start to the span end. On any
     * earlier line of the span, any tap counts. Exceptions are logged and give false.
     */
    private boolean handleUrlClick(int line, int touchX, int touchY, int offset) {
        boolean clickedOnURL = false;
        try {
            Layout layout = getLayout();
            Spannable buffer = (Spannable) getText();
            ClickableSpan[] link;
            link = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (link.length != 0) {
                int urlSpanStart = buffer.getSpanStart(link[0]);
                int urlSpanEnd = buffer.getSpanEnd(link[0]);
                int urlStartLineNum = layout.getLineForOffset(urlSpanStart);
                int urlEndLineNum = layout.getLineForOffset(urlSpanEnd);
                if (line == urlEndLineNum) {
                    //if the clicked position : y is bigger than the line top, lower
                    //than the line bottom, meanwhile x is lower than the line last offset width, we think that
                    //the user is clicking the span.
                    if (layout.getLineTop(line) < touchY
                            && layout.getLineBottom(line) > touchY
                            && touchX < (int) getPaint().measureText(buffer.subSequence(layout.getLineStart(line), urlSpanEnd).toString())) {
                        link[0].onClick(this);
                        clickedOnURL = true;
                    }
                } else {
                    //if the click line >= first line of span and < the last line, hit it.
                    if (line >= urlStartLineNum && line < urlEndLineNum) {
                        link[0].onClick(this);
                        clickedOnURL = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "clickUrlSpan error :: " + e.toString());
        }
        return clickedOnURL;
    }

    private void adjustLastTodoLocation(MotionEvent event, int offset, int line) {
        try {
            // location is required only for last paragraph selection
            // after a newline, when last paragraph has todospan
            if (offset == length()) {
                // Applies only when the text ends with the placeholder space, on a line that
                // starts a paragraph and holds just that space under exactly one checkbox. The tap
                // x is rewritten to the checkbox's leading margin plus the width of the text
                // before the space, which is zero for one character, and converted back to view
                // coordinates.
                if (trailingSpaceAdded) {
                    Logger.debug(TAG, "1");
                    int todoParaLineStartOff = getLayout().getLineStart(line);
                    int todoParaLineEndOff = getLayout().getLineEnd(line);
                    CharSequence lastPgLine = getText().subSequence(todoParaLineStartOff, todoParaLineEndOff);
                    int charCount = lastPgLine.length();
                    // the line has to start a paragraph
                    if ((todoParaLineStartOff == 0 ||
                            getText().charAt(todoParaLineStartOff - 1) == '\n')) {
                        if (charCount == 1 && lastPgLine.toString().equals(" ")) {
                            final CheckboxSpan[] spans = getText().getSpans(todoParaLineStartOff, todoParaLineEndOff, CheckboxSpan.class);
                            if (spans != null && spans.length == 1) {
                                int todoSpanWidth = spans[0].getLeadingMargin(true);
                                float textLen = getPaint().measureText(lastPgLine, 0, charCount - 1);
                                event.setLocation((int) textLen + getTotalPaddingLeft() - getScrollX() + todoSpanWidth, event.getY());
                                Logger.info(TAG, "setLocationForLastPgTodoSpan success");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "setLocationForLastPgTodoSpan error :: " + e.getMessage());
        }
    }

    /**
     * Holds the spans found at ACTION_DOWN. When it runs, it reports the first span and sets
     * imageEditing only if a listener is set, but it always sets longPressed.
     */
    private final class LongPressRunnable implements Runnable {
        private ImageSpan[] imageSpans;

        public void setImageSpans(ImageSpan[] imageSpans) {
            this.imageSpans = imageSpans;
        }

        @Override
        public void run() {
            if (noteEditListener != null) {
                noteEditListener.onImageLongClick(imageSpans[0]);
                imageEditing = true;
            }
            longPressed = true;
        }
    }

    /**
     * Rebuilds from the current text whenever the layout is missing or marked dirty, and every
     * watcher callback marks it dirty. The lock is the view itself.
     */
    public ParagraphLayout getParagraphLayout() {
        synchronized (this) {
            if (paragraphLayout == null | layoutDirty) {
                paragraphLayout = new ParagraphLayout(getText());
                layoutDirty = false;
            }
            return paragraphLayout;
        }
    }

    /**
     * Consumes every drag event without passing it to the default EditText handling.
     */
    @Override
    public boolean onDragEvent(DragEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Spannable buffer = (Spannable) getText();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
            // After a long press fires, moves become cancels; otherwise leaving the bounds plus
            // slop once disarms the pending long press.
            if (!touchMovedOut) {
                if (longPressed) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                } else if (!isWithinViewBounds(event.getX(), event.getY(), touchSlop)) {
                    touchMovedOut = true;
                    cancelImageLongPress();
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            cancelImageLongPress();
            longPressed = false;
            break;
            case MotionEvent.ACTION_DOWN:
            // A new gesture resets the per-gesture flags. If an image long press is armed, the
            // down event is consumed without reaching super.
            longPressed = false;
            touchMovedOut = false;
            if (!imageEditing) {
                downX = (int) event.getX();
                downY = (int) event.getY();
                if (startLongPress(downX, downY)) {
                    return true;
                }
            }
            // A tap while an image is being edited only ends that editing and returns false
            // without calling super.
            if (imageEditing && noteEditListener != null) {
                noteEditListener.onImageEditDone();
                imageEditing = false;
                return false;
            }
            break;

            case MotionEvent.ACTION_UP: {
                // A fired long press consumes the up event. While an image is being edited, the
                // event goes straight to super.
                cancelImageLongPress();
                if (longPressed) {
                    longPressed = false;
                    return true;
                }
                if (imageEditing) {
                    break;
                }

                touchX = (int) event.getX();
                touchY = (int) event.getY();

                // These offsets are not for Layout, but the EditText
                touchX -= getTotalPaddingLeft();
                touchY -= getTotalPaddingTop();

                // Offset touch positions by the scroll amount
                touchX += getScrollX();
                touchY += getScrollY();

                Layout layout = getLayout();
                if (layout != null) {
                    int line = layout.getLineForVertical(touchY);
                    int off = layout.getOffsetForHorizontal(line, touchX);
                    ImageSpan[] imageSpans = null;
                    CheckboxSpan[] todoSpans = null;

                    // Uses the same half-line rule as getImageSpansAt; checkboxes are looked for
                    // only on the left half and within the indent range.
                    if (isPastLineMidpoint(touchX, line)) {
                        imageSpans = buffer.getSpans(off > 0 ? off - 1 : 0, off > 0 ? off : 1, ImageSpan.class);
                    } else {
                        imageSpans = buffer.getSpans(off > 0 ? off : 0, off > 0 ? off + 1 : 1, ImageSpan.class);
                        if (isWithinIndentRange(touchX)) {
                            todoSpans = buffer.getSpans(off, off + 1, CheckboxSpan.class);
                        }
                    }
                    // A checkbox counts as hit only when it starts at the tapped offset, meaning
                    // at the start of its paragraph. The event is cancelled so super does not move
                    // the caret.
                    if (todoSpans != null && todoSpans.length == 1) {
                        int start = buffer.getSpanStart(todoSpans[0]);
                        if (start == off && noteEditListener != null) {
                            noteEditListener.onTodoClick(todoSpans[0]);
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            return super.onTouchEvent(event);
                        }
                    } else if (imageSpans.length == 1) {
                        // If image is at left edge of the screen, cancel event
                        if (isOutsideLeft(touchX)) {
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        } else {
                            // An image tap is reported only when the point is strictly inside the
                            // line's box; the cancel stops the caret from moving onto the image.
                            if (isPointInLine(touchX, touchY, line)) {
                                if (noteEditListener != null) {
                                    noteEditListener.onImageClick(imageSpans[0]);
                                    event.setAction(MotionEvent.ACTION_CANCEL);
                                }
                            }
                        }
                    }

                    //Url click event process...
                    if (handleUrlClick(line, touchX, touchY, off)) return true;

                    // move the touch behind the todo box of a trailing empty todo paragraph
                    adjustLastTodoLocation(event, off, line);
                    // Runs after touch handling; edits are recorded only outside SHOW mode, so a
                    // tap here enables them.
                    if (getMode() == NoteMode.SHOW) {
                        setMode(NoteMode.EDIT);
                    }
                }
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        try {
            // Drops the share item; returning true lets the action mode start.
            menu.removeItem(android.R.id.shareText);
        } catch (ArrayIndexOutOfBoundsException exception) {
            Logger.error(TAG, "menu.removeItem failed ::: " + exception.toString());
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The selection is captured before any key handling; up and down are consumed without
        // moving the caret.
        final TextRange range = new TextRange(this);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            return true;
            case KeyEvent.KEYCODE_DEL:
            try {
                // Backspace at the end, when the text ends in the placeholder space on its own
                // line, only steps the caret before the space so the checkbox survives. For
                // example, with "a\n " of length 3, the caret moves from 3 to 2.
                if (length() > 0 && length() == range.start()) {
                    if (getText().charAt(length() - 1) == ' ' && trailingSpaceAdded &&
                            (length() == 1 || getText().charAt(length() - 2) == '\n')) {
                        final CheckboxSpan[] spans = getText().getSpans(length() - 1, length(), CheckboxSpan.class);
                        if (spans != null && spans.length > 0) {
                            setSelection(length() - 1);
                            return true;
                        }
                    }
                }
                final TextRange paragraph = getParagraphLayout().getParagraphForOffset(range.start());
                if (paragraph.start() == range.start()) {
                    // select all or nothing selected
                    final boolean empty = range.isEmpty();
                    final boolean selectAll = range.start() == 0 && range.end() == length();
                    if (empty || selectAll) {
                        final CheckboxSpan[] spans = getText().getSpans(paragraph.start(),
                                paragraph.end(), CheckboxSpan.class);
                        if (spans != null && spans.length > 0) {
                            // todo span in selection
                            submitReplace(new SpannableStringBuilder(getText()),
                                    range.start(), range.start());
                            spans[0].remove(getText());
                            if (textChangeListener != null) {
                                textChangeListener.onChanged();
                            }
                            updateHint();
                            Logger.info(TAG, "KEYCODE_DEL remove todoSpan");
                            if (empty) {
                                return true;
                            }
                            return super.onKeyDown(keyCode, event);
                        }
                    }
                }
                // Backspace directly before an image replaces the preceding character with a
                // newline instead of joining the image to the previous text; the caret ends one
                // position back.
                if (range.start() > 0 && cursorAtImageLeft(range.start())) {
                    submitReplace(copyText(getText()), range.start(), range.start() - 1);
                    editingInternally = true;
                    if (getText().charAt(range.start()) == '\n') {
                        setSelection(range.start() - 1);
                    } else {
                        getText().replace(range.start() - 1, range.start(), "\n");
                        setSelection(range.start() - 1);
                    }
                    editingInternally = false;
                    return true;
                } else if (range.start() > 0 && cursorAtImageRight(range.start() - 1)
                        && getText().charAt(range.start() - 1) == '\n') {
                    editingInternally = true;
                    submitReplace(copyText(getText()), range.start(), range.start() - 1);
                    if (getParagraphLayout().getParagraphForOffset(range.start()).isEmpty()) {
                        getText().delete(range.start() - 1, range.start());
                    } else {
                        getText().delete(range.start(), range.end());
                    }
                    setSelection(range.start() - 1);
                    editingInternally = false;
                    return true;
                }
            } catch (Exception e) {
                Logger.error(TAG, "KEYCODE_DEL error!!! " + e.getMessage());
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            // Steps over the image and the character before it; for example, with an image at 4,
            // the caret moves from 5 to 3. At offset 1 or less, the key is consumed without
            // moving.
            if (range.isEmpty() && cursorAtImageRight(range.start())) {
                if (range.start() > 1) {
                    setSelection(range.start() - 2);
                }
                return true;
            }
            break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Right at the end of the text is consumed. If the character after the next one is an
            // image, the caret jumps past both; for example, with an image at 4, the caret moves
            // from 3 to 5.
            if (getSelectionEnd() == length()) {
                return true;
            }
            if (range.isEmpty() && range.start() + 1 < length()) {
                if (cursorAtImageLeft(range.start() + 1)) {
                    setSelection(range.start() + 2);
                    return true;
                }
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Sets the select-all title to "deselect all" when the text has one paragraph, when the
        // selection spans several paragraphs, or when it covers exactly one paragraph (without its
        // trailing newline unless it is the last); otherwise the title is "select all".
        final int start = getSelectionStart();
        final int end = getSelectionEnd();
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item.getItemId() == android.R.id.selectAll) {
                final ParagraphLayout paragraphLayout = getParagraphLayout();
                List<BoundaryRange> paras = paragraphLayout.getParagraphs();
                if (paras.size() == 1) { // only one paragraph
                    // title=deselect all
                    item.setTitle(getResources().getString(R.string.action_deselect_all));
                } else {
                    final int startLineNum = paragraphLayout.getLineForOffset(start);
                    final int endLineNum = paragraphLayout.getLineForOffset(end);
                    if (startLineNum == endLineNum) {
                        final BoundaryRange paragraph = paragraphLayout.getParagraph(startLineNum);
                        if (paragraph.start() == start // start of paragraph selection
                                && (paragraph.isLast() ? (paragraph.end() == end) // last paragraph, selected up to its end
                               : paragraph.end() - 1 == end)) { // exclude paragraph mark \n
                            // title=deselect all
                            item.setTitle(getResources().getString(R.string.action_deselect_all));
                            continue;
                        }
                    } else {
                        // title=deselect all
                        item.setTitle(getResources().getString(R.string.action_deselect_all));
                        continue;
                    }
                    // title=select all
                    item.setTitle(getResources().getString(R.string.action_select_all));
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        try {
            // The share item is handled as deleting the selection. A selection that ends just
            // before an image keeps its final newline, so the image stays at the start of a line.
            if (item.getItemId() == android.R.id.shareText) {
                final TextRange range = new TextRange(this);
                if (deleteTodoToEnd(range)) {
                    return true;
                }
                if (cursorAtImageLeft(range.end()) && getText().charAt(range.end() - 1) == '\n') {
                    editingInternally = true;
                    submitReplace(copyText(getText()), range.end() - 1, range.start());
                    getText().delete(range.start(), range.end() - 1);
                    editingInternally = false;
                } else {
                    getText().delete(range.start(), range.end());
                }
                return true;
            } else if (item.getItemId() == android.R.id.selectAll &&
                    item.getTitle().equals(getResources().getString(R.string.action_select_all))) {
                final ParagraphLayout paragraphLayout = getParagraphLayout();
                final BoundaryRange range = paragraphLayout.getParagraphForOffset(getSelectionStart());
                setSelection(range.start(), range.isLast() ? range.end() : range.end() - 1);
                return true;
            }
        } catch (Exception e) {
            Logger.error(TAG, "onActionItemClicked error " + e.getMessage());
        }
        return false;
    }

    // When the deletion runs from the start of a todo paragraph to the end of the text,
    // the removed text is replaced with a single space; returns true if that happened
    private boolean deleteTodoToEnd(TextRange range) {
        // The checkbox must belong to the paragraph that starts exactly at the selection start.
        // For example, for "a\nb" with a checkbox on "b", deleting 2 to 3 leaves "a\n " with the
        // caret at 2.
        if (range.end() == length() && (range.start() == 0
                || (getText().charAt(range.start() - 1) == '\n'))) {
            final TextRange spanRange = getParagraphLayout().getParagraphForOffset(range.start());
            final CheckboxSpan[] checboxSpans = getText().getSpans(spanRange.start(), spanRange.end(), CheckboxSpan.class);
            if (checboxSpans != null && checboxSpans.length > 0) {
                if (spanRange.start() == range.start()) {
                    getText().replace(range.start(), range.end(), " ");
                    setSelection(range.start());
                    trailingSpaceAdded = true;
                    Logger.info(TAG, "deleteFromTodoParagraphUntilEnd success !");
                    return true;
                }
            }
        }
        return false;
    }

    public void setIsImageEditing(boolean b) {
        imageEditing = b;
    }

    public void setNoteEditListener(NoteEditListener listener) {
        noteEditListener = listener;
    }

    /**
     * Outside SHOW mode the hint is cleared to an empty string.
     */
    public void updateHint() {
        if (getMode() != NoteMode.SHOW) {
            setHint("");
        }
    }

    public void setTextChangeListener(TextChangeListener l) {
        textChangeListener = l;
    }

    /**
     * Runs from onTextChanged after updateTodoSpans has stripped the checkboxes. Because
     * layoutDirty was set, getParagraphLayout rebuilds from the new text. An inserted newline
     * gives the edited paragraph its remembered checkbox and the next paragraph an unchecked one;
     * any other text reapplies the remembered checkbox to the edited paragraph.
     */
    private void updateTodoSpan(CharSequence s, int start, int end) {
        try {
            final String str = s.subSequence(start, end).toString();
            boolean lastPgAdded = false;
            final ParagraphLayout paragraphLayout = getParagraphLayout();
            final BoundaryRange range = paragraphLayout.getParagraph(changedLine);
            if (str.equals("\n")) {
                if (pendingSpaceRemovalBefore) {
                    pendingSpaceRemovalBefore = false;
                }
                CheckboxSpan spansn = new CheckboxSpan(todoChecked);
                spansn.apply(getText(), range.start(), range.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                editingInternally = true;
                final BoundaryRange range1 = paragraphLayout.getParagraph(changedLine + 1);
                // When the new paragraph is the empty last one, a placeholder space with an
                // unchecked checkbox is appended and the caret stays before it.
                if (range1.isLast() && range1.isEmpty()) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
                    Editable editable = getText();
                    CheckboxSpan spansn1 = new CheckboxSpan(false);
                    spansn1.apply(ssb, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    editable.append(ssb);
                    setSelection(end);
                    trailingSpaceAdded = true;
                    lastPgAdded = true;
                } else {
                    if (!imageLeftChange) {
                        spansn = new CheckboxSpan(false);
                        spansn.apply(getText(), range1.start(), range1.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                editingInternally = false;
            } else {
                if (imageLeftChange) {
                    editingInternally = true;
                    CheckboxSpan spansn = new CheckboxSpan(todoChecked);
                    getText().insert(end, "\n");
                    spansn.apply(getText(), range.start(), end + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    editingInternally = false;
                } else {
                    if (range.isLast() && range.isEmpty()) {
                        editingInternally = true;
                        SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
                        Editable editable = getText();
                        CheckboxSpan spansn = new CheckboxSpan(todoChecked);
                        spansn.apply(ssb, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        editable.append(ssb);
                        setSelection(length() - 1);
                        trailingSpaceAdded = true;
                        editingInternally = false;
                    } else {
                        CheckboxSpan spansn = new CheckboxSpan(todoChecked);
                        spansn.apply(getText(), range.start(), range.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // "After" removes the old placeholder space now standing just before the insertion;
            // "before" removes the space at the very end. trailingSpaceAdded stays true only if
            // this call appended a new placeholder.
            if (pendingSpaceRemovalAfter) {
                pendingSpaceRemovalAfter = false;
                if (getText().charAt(start - 1) == ' ') {
                    editingInternally = true;
                    getText().delete(start - 1, start);
                    editingInternally = false;
                    trailingSpaceAdded = lastPgAdded;
                }
            } else if (pendingSpaceRemovalBefore) {
                pendingSpaceRemovalBefore = false;
                if (getText().charAt(length() - 1) == ' ') {
                    editingInternally = true;
                    getText().delete(length() - 1, length());
                    editingInternally = false;
                    trailingSpaceAdded = lastPgAdded;
                }
            }
            updateHint();
        } catch (Exception e) {
            Logger.error(TAG, "updateTodoSpan error :: " + e.getMessage());
        }
    }

    /**
     * Callbacks for taps on images and checkboxes, image long presses, and the end of image
     * editing, all raised from the touch handling.
     */
    public interface NoteEditListener {
        void onImageClick(ImageSpan span);

        void onTodoClick(CheckboxSpan span);

        void onImageLongClick(ImageSpan span);

        void onImageEditDone();
    }

    /**
     * Called after every onTextChanged and when DEL removes a checkbox.
     */
    public interface TextChangeListener {
        void onChanged();
    }
}
