/*
 * Shows one stored note read-only. showNote loads the NoteInfo by id and converts its JSON data to
 * styled text on an io thread. Back on the main thread it fills the title and body and switches
 * the NoteModeManager to SHOW. refreshHeader, the NoteModeListener callback, acts only in SHOW
 * mode: it redraws the date and time, asks LinkManager for links in the body and locks both
 * fields. Link results come back through the handler and are applied as spans by applyImages.
 * onActivityCreated creates the mode manager, LinkManager and CommandExecutor that these methods
 * use, so it must run before a note is shown.
 */
package com.motorola.cn.notes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.LineHeightSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.motorola.cn.notes.convert.JsonToSpanConverter;
import com.motorola.cn.notes.convert.SpanToJsonConverter;
import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Analytics;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.mode.NoteMode;
import com.motorola.cn.notes.mode.NoteModeListener;
import com.motorola.cn.notes.mode.NoteModeManager;
import com.motorola.cn.notes.richtext.LinkManager;
import com.motorola.cn.notes.undo.CommandExecutor;
import com.motorola.cn.notes.share.ShareUtils;
import com.motorola.cn.notes.util.ImageUtils;
import com.motorola.cn.notes.util.NotesUtils;
import com.motorola.cn.notes.widget.NoteTitleText;
import com.motorola.cn.notes.widget.NotesEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import sms.model.ActionContext;

import java.util.ArrayList;
import java.util.List;

public class PreviewFragment extends Fragment implements NoteModeListener {

    private static final String TAG = "PreviewFragment";
    /**
     * Stays -1 until showNote runs. The edit button passes this value to EditActivity as it is.
     */
    private int noteId = -1;
    private NotesEditText editText;
    private NoteTitleText titleText;
    private TextView timeText;
    private TextView dateText;
    private ViewGroup textContainer;
    private ImageView imageView;
    private NoteInfo noteInfo;

    private NoteModeManager modeManager;
    private LinkManager noteEditor;
    private CommandExecutor executor;
    /**
     * Set when a JSON load subscribes and cleared only in onComplete.
     */
    private boolean loading;
    private View hintView;
    private View contentView;
    /**
     * Cached by buildShareOptions. showNote resets it to null so that the next share dialog parses
     * the newly shown note.
     */
    private SpanToJsonConverter textStyleHelper = null;
    /**
     * Raised only while loadContentJson sets the title text.
     */
    private boolean titleUpdating;

    /**
     * Only what == 1 is handled. Its obj is cast unchecked to a List of sms.model.ActionContext.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<ActionContext> actions = (List<ActionContext>) msg.obj;
                    applyImages(actions);
                    break;
                default:
                    break;
            }
        }
    };

    private void bindViews(View root) {
        editText = root.findViewById(R.id.note_content);
        titleText = root.findViewById(R.id.note_title);
        dateText = root.findViewById(R.id.time_text);
        timeText = root.findViewById(R.id.date_text);
        textContainer = root.findViewById(R.id.text_container);
        imageView = root.findViewById(R.id.imageView);
        hintView = root.findViewById(R.id.hint_container);
        contentView = root.findViewById(R.id.content_container);
        // Opens the editor for the note currently shown, in EDIT mode.
        root.findViewById(R.id.edit_button).setOnClickListener(v -> {
            Logger.debug(TAG, "onClick: go edit " + noteId);
            openEditor();
        });
        // Opens EditActivity without an id, which is the route for a new note.
        root.findViewById(R.id.add_button).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), EditActivity.class));
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
        });
        root.findViewById(R.id.imageView).setOnClickListener(v -> showShareDialog());
    }

    private void showImage(boolean show) {
        // The text container and the image are always shown or hidden together.
        textContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        imageView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void openEditor() {
        Intent intent = new Intent(getActivity(), EditActivity.class);
        intent.putExtra("_id", noteId);
        intent.putExtra("extra_key_mode", NoteMode.EDIT);
        startActivity(intent);
    }

    public void showNote(int _id) {
        this.noteId = _id;
        // Drops the cached parse so share options reflect the new note.
        textStyleHelper = null;
        loadNote(_id);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * true shows the hint and hides the content, and false does the opposite. A view that is still null is
     * skipped.
     */
    public void showEmpty(boolean visible) {
        if (hintView != null) {
            hintView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        modeManager = new NoteModeManager();
        modeManager.setModeListener(this);
        // The application context lets the link manager outlive this fragment's activity context.
        noteEditor = new LinkManager(requireContext().getApplicationContext());
        // The title and the body share one executor, so their commands go into a single queue.
        executor = new CommandExecutor(10);
        editText.setNoteModeManager(modeManager);
        titleText.setNoteModeManager(modeManager);
        editText.setExecutor(executor);
        titleText.setExecutor(executor);
    }

    private void saveNote() {
        // Passes the body text and the modified time, plus a message from this fragment's handler.
        // Results reach applyImages only if the message comes back with what set to 1.
        noteEditor.requestLinks(editText.getText().toString(),
                noteInfo.modifiedTime, handler.obtainMessage());

    }

    private void applyImages(List<ActionContext> actions) {
        // Link results that arrive after the mode has left SHOW leave the text untouched.
        if (modeManager.getMode() != NoteMode.SHOW) {
            return;
        }
        Editable text = editText.getText();
        noteEditor.applyLinkSpans(getActivity(), text, actions);
        // The data-changed flag is captured before setText and restored after it, so adding link
        // spans never marks the note as edited.
        boolean dataChanged = editText.isDataChanged();
        editText.editingInternally = true;
        editText.setText(text);
        editText.editingInternally = false;
        editText.setDataChanged(dataChanged);
    }

    private void loadNote(int noteId) {
        NoteInfoDao noteInfoDao = NoteInfoDao.getInstance();
        // The DAO result is used at once, so a note with this id must exist.
        noteInfo = noteInfoDao.getNoteById(noteId);
        loadContentJson(noteInfo.data);
        showDateTime();
    }

    private void loadContentJson(String json) {
        // With null or empty data, the previous text stays on screen, but loadNote still refreshes
        // the date and time.
        if (json == null || json.length() == 0) {
            Logger.error(TAG, "setTextByJson :: json is empty!");
            return;
        }
        Logger.debug(TAG, "setTextByJson - json :: " + json);
        // The offset is read on the calling thread, before the conversion moves to the io
        // scheduler.
        int offset = ImageUtils.getCenterOffset(getActivity());
        Observable.just(json)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Spannable>() {
                    @Override
                    public Spannable apply(String json) throws Exception {
                        JsonToSpanConverter converter = new JsonToSpanConverter(json,
                                offset);
                        return converter.convert();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Spannable>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // onSubscribe runs on the thread that calls subscribe, before the
                        // conversion starts, so the keyboard is hidden and the body is locked
                        // while loading.
                        hideKeyboard();
                        setEditable(editText, false);
                        loading = true;

                    }

                    @Override
                    public void onNext(Spannable spannable) {
                        editText.editingInternally = true;
                        titleUpdating = true;
                        titleText.setText(noteInfo.title);
                        titleUpdating = false;
                        editText.setText(spannable);
                        Logger.debug(TAG, "setTextByJson :: setText " + spannable);
                        // Covers the whole text with a LineHeightSpan that changes nothing.
                        // INCLUSIVE_INCLUSIVE makes the span also grow over text added at either
                        // end.
                        editText.getText().setSpan(new LineHeightSpan() {
                            @Override
                            public void chooseHeight(CharSequence text, int start, int end,
                                                     int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
                                // Leaves the line heights unchanged
                            }
                        }, 0, editText.getText().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // The mode switch comes after the text is in place, and the data-changed
                        // flag is then cleared, so a freshly loaded note counts as unchanged.
                        modeManager.setMode(NoteMode.SHOW);
                        editText.setDataChanged(false);
                        editText.editingInternally = false;
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only logs; the text, the mode and the loading flag stay as they were.
                        Logger.error(TAG, "setTextByJson error :: " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_notes_preview, container, false);
        bindViews(layout);
        return layout;
    }

    private void showDateTime() {
        // Picks the 24-hour or the localized format based on the device setting. Both use the
        // note's modified time.
        String dateString = NotesUtils.is24HourFormat() ? NotesUtils.formatDateTime(noteInfo.modifiedTime) : NotesUtils
                .formatLocalizedTime(noteInfo.modifiedTime);
        if (NotesUtils.isChineseLocale()) {
            // The Chinese format splits at the first space: "A B C" gives the date "A" and the
            // time "B C". This needs a space to be present.
            dateText.setText(dateString.substring(0, dateString.indexOf(" ")).trim());
            timeText.setText(dateString.substring(dateString.indexOf(" "),
                    dateString.length()).trim());
        } else {
            // Other locales split at the last comma: "X, Y, Z" gives the date "X, Y" and the time
            // "Z".
            int index = dateString.lastIndexOf(",");
            dateText.setText(dateString.substring(0, index).trim());
            timeText.setText(dateString.substring(index + 1).trim());
        }
    }

    private void setEditable(EditText view, boolean editable) {
        // Focusable, focus and cursor are switched together, so a locked field can neither be
        // tapped into nor show a caret.
        view.setFocusable(editable);
        view.setFocusableInTouchMode(editable);
        if (editable) {
            view.requestFocus();
        } else {
            view.clearFocus();
        }
        view.setCursorVisible(editable);
    }

    private String[] buildShareOptions() {
        // Built once per shown note and cached, so hasImages reflects the note as it was on the
        // first call after showNote.
        if (textStyleHelper == null) {
            textStyleHelper = new SpanToJsonConverter(editText, titleText);
            textStyleHelper.parse();
        }
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.share_picture));
        options.add(getString(R.string.share_plaintext));
        options.add(getString(R.string.share_email));

        // A note with images offers only picture and email sharing.
        if (textStyleHelper.hasImages()) {
            options.remove(getString(R.string.share_plaintext));
        }
        // The list holds two or three entries, so toArray returns a new array of exactly that
        // size.
        return options.toArray(new String[1]);
    }

    private void showShareDialog() {
        String[] options = buildShareOptions();
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(options, (dialog, which) -> {
            if (getString(R.string.share_with_text).equals(options[which])) {
                String content = editText.getText().toString();
                if (content.length() > 2000) {
                    NotesUtils.showToastById(getActivity(), R.string.text_length_exceed);
                } else {
                    ShareUtils.shareToMoments(getActivity(), content);
                }
                Analytics.trackEvent("SHARE", "text_moment");
            } else if (getString(R.string.share_picture).equals(options[which])) {
                // Content taller than 12000 dp, converted to pixels, shows a toast, and the share
                // screen is not opened.
                if (editText.getMeasuredHeight() > NotesUtils.dpToPx(getActivity(), 12000.0F)) {
                    NotesUtils.showToastById(getActivity(), R.string.content_too_long);
                    return;
                }
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                // ShareActivity receives the note id under "share_data", not the text.
                intent.putExtra("share_data", noteInfo.id);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_up, R.anim.stay);
                Analytics.trackEvent("SHARE", "pic");
            } else if (getString(R.string.share_plaintext).equals(options[which])) {
                ShareUtils.shareTextWithTitle(getActivity(), titleText.getText().toString(),
                        editText.getText().toString());
                Analytics.trackEvent("SHARE", "text");
            } else if (getString(R.string.share_email).equals(options[which])) {
                ShareUtils.shareByMail(getActivity(), noteInfo.id);
                Analytics.trackEvent("SHARE", "mail");
            }
        });
        builder.setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any link request still pending for this fragment.
        noteEditor.cancel();
    }

    @Override
    public void refreshHeader() {
        // Any mode other than SHOW makes this a no-op. In SHOW mode it also starts a new link
        // request through saveNote.
        if (modeManager.getMode() == NoteMode.SHOW) {
            showDateTime();
            saveNote();
            showImage(true);
            hideKeyboard();
            setEditable(titleText, false);
            setEditable(editText, false);
        }
    }
}
