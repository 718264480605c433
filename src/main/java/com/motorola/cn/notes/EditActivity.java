/*
 * Lets the user create, view and edit one note made of a single-line title field and a rich-text
 * body that holds image and checkbox spans. A note is loaded by id from NoteInfoDao, or started
 * empty, and its JSON is turned into spans on an io thread; saveNote turns the spans back into
 * JSON through SpanToJsonConverter and then inserts, updates or deletes the database row.
 * NoteModeManager holds the ADD, EDIT or SHOW mode and reports changes through refreshHeader,
 * which swaps the bars and sets which fields can be edited. The title and the body share one
 * CommandExecutor for undo and redo. mSaveImageJobCnt counts background image writes, and leaving
 * the note is blocked while any are running. Broadcast receivers save the note on home,
 * recent-apps or shutdown, and flag the note when sync reports it deleted.
 */
package com.motorola.cn.notes;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.LineHeightSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.motorola.cn.notes.convert.JsonToSpanConverter;
import com.motorola.cn.notes.convert.SpanToJsonConverter;
import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Analytics;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.mode.NoteMode;
import com.motorola.cn.notes.mode.NoteModeListener;
import com.motorola.cn.notes.mode.NoteModeManager;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.richtext.ImageEditHelper;
import com.motorola.cn.notes.richtext.LinkManager;
import com.motorola.cn.notes.range.BoundaryRange;
import com.motorola.cn.notes.range.TextRange;
import com.motorola.cn.notes.span.CheckboxSpan;
import com.motorola.cn.notes.span.ImageSpan;
import com.motorola.cn.notes.undo.CommandExecutor;
import com.motorola.cn.notes.undo.TextEditCommand;
import com.motorola.cn.notes.share.ContactPicker;
import com.motorola.cn.notes.share.ShareUtils;
import com.motorola.cn.notes.sync.SyncManager;
import com.motorola.cn.notes.util.ImageUtils;
import unnamed.IoUtils;
import com.motorola.cn.notes.util.NetworkUtils;
import com.motorola.cn.notes.util.NotesUtils;
import com.motorola.cn.notes.util.PermissionUtils;
import com.motorola.cn.notes.widget.NoteTitleText;
import com.motorola.cn.notes.widget.NotesEditText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sms.model.ActionContext;

/**
 * A {@code EditActivity} is an activity for create, browse and edit notes.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener,
        NotesEditText.NoteEditListener, NoteModeListener, NotesEditText.TextChangeListener,
        View.OnFocusChangeListener {
    private static final String TAG = "EditActivity";
    /**
     * Upper bound on image spans in the body: checkImageLimit allows another insert only while
     * fewer than 10 exist, so a note holds at most 10 images.
     */
    private static final int NUMBER_LIMIT = 10;
    /**
     * Title length threshold: once the title text grows beyond 200 chars, the title watcher calls
     * handleBeyondLength, which cuts it back to 200.
     */
    private static final int NEED_SPLIT_TILE_OFFSET = 200;
    /**
     * Body length limit: with more than 20000 chars, saveNote refuses to save and the camera and
     * gallery buttons refuse to add pictures.
     */
    private static final int NEED_SPLIT_OFFSET = 20000;
    private static final int REQUEST_CODE_PIC = 1;
    private static final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * Plain-text sharing is refused when the body text is longer than 2000 chars.
     */
    private static final int MAX_SHARE_SIZE = 2000;
    /**
     * Image sharing is refused when the editor's measured height is above this many dp, converted
     * to px.
     */
    private static final float MAX_HEIGHT_DP = 12000.0F;
    /**
     * Minimum time in milliseconds that discardNoteAsync keeps its progress dialog on screen.
     */
    private static final long WAITING_DELETE_TIME = 800L;
    /**
     * Sent after every successful save through saveNote.
     */
    private static final String ACTION_SCROLL_LIST_TO_HEAD = "com.motorola.cn.notes.SCROLL_LIST_TO_HEAD";
    /**
     * Values of the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS that HomeKeyReceiver reacts to.
     */
    private static final String ACTION_HOME_KEY = "homekey";
    private static final String ACTION_RECENT_APPS = "recentapps";
    /**
     * Broadcast action, and the name of its extra, used to tell this screen that sync deleted the
     * note with the given uuid.
     */
    private static final String ACTION_SYNC_DELETE_NOTE = "com.motorola.cn.notes.SYNC_DELETE_NOTE";
    private static final String SYNC_DELETE_UUID = "sync_delete_uuid";
    /**
     * Set in onCreate when a saved bundle exists; onRestoreInstanceState restores state only while
     * this is true and then clears it, so a restore happens once per re-creation.
     */
    private boolean mRestoreInstance = false;
    /**
     * True from subscription until completion of the JSON load; saveNote will not delete an empty
     * note while it is set, because the body is still empty during the load.
     */
    private boolean mIsInitializing = false;
    /**
     * Set around programmatic title changes so the title watcher does not record them as undoable
     * edits.
     */
    private boolean mSetTextToView = false;
    private NoteInfo mNoteInfo;
    private ImageView mUndoButton;
    private ImageView mRedoButton;
    private ImageView mCameraButton;
    private ImageView mPictureButton;
    private ImageView mTodoButton;
    private ViewGroup mSelectionBar;
    private ViewGroup mEditBar;
    private ViewGroup mNormalBar;
    private ViewGroup mEditParent;
    private TextView mDateTextView;
    private TextView mClockTextView;
    private TextView mHeaderTextView;
    private TextView mDoneTextView;
    private ImageView mShareTextView;
    private ImageView mStyleButton;
    private ImageView mTrashButton;
    private ImageView mSaveButton;
    private NotesEditText mEditor;
    private NoteTitleText mTitleTextView;
    private CommandExecutor mExecutor;
    private SpanToJsonConverter mValidator;
    private LinkManager mLinkManager;
    private ImageSpan mImageSpan;
    /**
     * Mode to apply once the note content has been loaded; it comes from the launch intent or the
     * saved bundle and defaults to SHOW.
     */
    private NoteMode mNoteMode = NoteMode.SHOW;
    /**
     * Image chosen in the gallery or taken with the camera; onActivityResult only stores it, and
     * onResume inserts it and then clears it.
     */
    private Uri mUriFromOtherApp = null;
    private NoteModeManager mModeManager;
    /**
     * Runs on the thread that created the activity. Messages with what == 1 carry the
     * ActionContext list from link analysis; the same handler also runs posted image inserts and
     * the delayed dialog dismissal.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                List actions = (List) msg.obj;
                applyAnalysisResult(actions);
            }
        }
    };
    /**
     * Caret offset restored into the body after loading, taken from the saved bundle.
     */
    private int mSelectionEnd = 0;
    /**
     * Kept so that the result for permission request 1 can ask the same picker for its content
     * again.
     */
    private ContactPicker mContactPicker = null;
    /**
     * Attached only to the title field; it records title edits for undo and enforces the one-line
     * and length rules.
     */
    private TextWatcher mContentWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            // Refreshes the undo, redo and done buttons after every title change.
            onChanged();
            mEditor.setDataChanged(true);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // record the title edit for undo
            if (!mSetTextToView && !mExecutor.running) {
                TextEditCommand command = new TextEditCommand(mTitleTextView,
                        new SpannableStringBuilder(mTitleTextView.getText()),
                        count + start, start + after);
                mExecutor.execute(command);
                mEditor.setDataChanged(true);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mEditor.setDataChanged(true);
            // A newline means text was typed or pasted into the title: everything after the first
            // newline moves to the body. Otherwise, text longer than 200 chars is trimmed back to
            // the limit.
            if (s.toString().contains("\n")) {
                handleEnterInput(s.toString());
            } else if (s.length() > NEED_SPLIT_TILE_OFFSET) {
                handleBeyondLength(s.toString(), start, count);
            }
        }
    };
    private SyncDeleteReceiver mSyncDeleteReceiver;
    private HomeKeyReceiver mHomeReceiver;
    private ShutdownReceiver mShutdownReceiver;
    private AtomicInteger mSaveImageJobCnt = new AtomicInteger(0);
    private Uri mUriToVerifyPermission = null;
    private int mUndoCount = 0;
    private int mRedoCount = 0;
    private boolean mNeedDeleteNote = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        Logger.info(TAG, "onCreate");
        applyStatusBarColor(2131099753);
        applyNavigationBarColor(2131099753);
        mLinkManager = new LinkManager(this);
        // With a saved bundle, loading is left to onRestoreInstanceState. Without one, the intent
        // is handled only after the agreement has been accepted; otherwise the agreement dialog is
        // shown instead.
        if (savedInstanceState != null) {
            mRestoreInstance = true;
            mEditor.editingInternally = true;
        } else if (NotePreferences.getInstance(this).isAgreementAccepted()) {
            handleIntent(getIntent());
        } else {
            showAgreementDialog();
        }
        // Shutdown and sync receivers live for the whole activity and are unregistered in
        // onDestroy; the home receiver is tied to onResume/onPause instead.
        registerShutdownReceiver();
        registerSyncReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        // Registered only while resumed, so home and recent-apps presses save the note only while
        // it is on screen.
        registerHomeReceiver();
        // Multi-window mode is only available from API 24, so below that the camera button keeps
        // its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCameraButton.setVisibility(
                    isInMultiWindowMode() ? View.GONE : View.VISIBLE);
        }
        // onActivityResult runs before onResume, so the image chosen there is inserted here, once,
        // and the field is then cleared.
        if (mUriFromOtherApp != null) {
            insertImage(mUriFromOtherApp);
            mUriFromOtherApp = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterHomeReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        mLinkManager.cancel();
        unregisterShutdownReceiver();
        unregisterSyncReceiver();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode,
            Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        mCameraButton.setVisibility(isInMultiWindowMode ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info(TAG, "onActivityResult resultCode " + resultCode);
        // For the gallery, the chosen Uri comes back in data. For the camera, the photo was
        // written to the file that takePicture stored under "key_take_picture_file", so that path
        // is read back. Any other OK result leaves the pending Uri null.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            if (requestCode == REQUEST_CODE_PIC && data != null) {
                uri = data.getData();
            } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
                String file = NotesUtils.getSetting("key_take_picture_file", null);
                uri = Uri.fromFile(new File(file));
            }
            mUriFromOtherApp = uri;
            // after launch other activity, if resultCode return not OK, means no need
            // to add image.
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            // delete saved original image file
            Logger.info(TAG, "onActivityResult failed ::: requestCode = TAKE_PICTURE");
            String originalFile = NotesUtils.getSetting(
                    "key_take_picture_file", null);
            Logger.info(TAG, "onActivityResult failed ::: " + "originalFile = " + originalFile);
            File file = new File(originalFile);
            if (file.exists()) {
                boolean result = file.delete();
                Logger.info(TAG, "onActivityResult failed ::: originalFile exists, " + "delete = "
                        + result);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while images are still being written, because the saved note and the
        // image service need their file names. A note flagged as sync-deleted asks the user first.
        // Otherwise the note is saved and only then does the activity close; if the save fails,
        // the discard dialog is shown.
        if (mSaveImageJobCnt.get() > 0) {
            NotesUtils.showToast(this,
                    getResources().getString(2131624729));
        } else {
            if (mNeedDeleteNote) {
                showUnsavedDialog(true);
            } else if (saveNote()) {
                startImageService();
                Analytics.trackEvent("NOTE", "undo", "undo", mUndoCount);
                Analytics.trackEvent("NOTE", "redo", "redo", mRedoCount);
                // A newly added note leaves with its own exit animation.
                if (mModeManager.getMode() == NoteMode.ADD) {
                    overridePendingTransition(0, 2130771981);
                }
                super.onBackPressed();
            } else {
                Logger.info(TAG, "onBackPressed :: saveData failed!!!");
                showDiscardDialog();
            }
        }
    }

    /**
     * after save note, do image save.
     */
    private void startImageService() {
        // Hands the note's image folder and the list of image labels to NotesService, with action
        // 1, after the note has been saved.
        Intent intent = new Intent(this, NotesService.class);
        intent.putExtra("action_name", 1);
        intent.putExtra("img_folder", mNoteInfo.imgFolder);
        intent.putExtra("img_name", collectImagePaths());
        startService(intent);
    }

    /**
     * Returns null when the body has no image spans; otherwise returns the label of each image
     * span, which saveBitmapTask sets to the generated file name. Spans without a label are
     * skipped.
     */
    private ArrayList<String> collectImagePaths() {
        Spannable content = mEditor.getText();
        ImageSpan[] imageSpans = content.getSpans(0, mEditor.getText()
                .length(), ImageSpan.class);
        if (imageSpans != null && imageSpans.length > 0) {
            ArrayList<String> paths = new ArrayList<String>(imageSpans.length);
            for (ImageSpan span : imageSpans) {
                String path = span.getLabel();
                if (path != null) {
                    paths.add(path);
                }
            }
            return paths;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done: {
                // Done saves and switches to SHOW only when the save succeeds. onImageEditDone
                // runs either way, so an image selection is always ended.
                if (mNeedDeleteNote) {
                    showUnsavedDialog(false);
                } else if (saveNote()) {
                    mModeManager.setMode(NoteMode.SHOW);
                }
                onImageEditDone();
                break;
            }
            case R.id.share: {
                // Saves first, so the id and data used by the share paths are current; a
                // sync-deleted note is offered for re-saving instead of being shared.
                saveNote();
                if (mNeedDeleteNote) {
                    showUnsavedDialog(false);
                } else {
                    showShareDialog();
                }
                break;
            }
            case R.id.navigation_back: {
                // Same rule as onBackPressed: wait for pending image writes, hide the keyboard,
                // then save before finishing.
                if (mSaveImageJobCnt.get() > 0) {
                    NotesUtils.showToast(this,
                            getResources().getString(2131624729));
                    break;
                }
                hideKeyboard();
                if (mNeedDeleteNote) {
                    showUnsavedDialog(true);
                } else if (saveNote()) {
                    startImageService();
                    finish();
                    Analytics.trackEvent("NOTE", "undo", "undo", mUndoCount);
                    Analytics.trackEvent("NOTE", "redo", "redo", mRedoCount);
                } else {
                    showDiscardDialog();
                }
                break;
            }
            case R.id.take_pic_button: {
                // Pictures are refused on bodies over 20000 chars, matching the limit past which
                // saveNote rejects the note.
                if (mEditor.getText().length() > NEED_SPLIT_OFFSET) {
                    Logger.verbose(TAG, "add pic from camera error: 文本过长");
                    Toast.makeText(this, 2131624781,
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                if (checkImageLimit()) {
                    buildMessage();
                }
                break;
            }
            case R.id.choose_pic_button: {
                if (mEditor.getText().length() > NEED_SPLIT_OFFSET) {
                    Logger.verbose(TAG, "add pic error: 文本过长");
                    Toast.makeText(this, 2131624781,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                if (checkImageLimit()) {
                    pickImage();
                }
                break;
            }
            case R.id.todo_button:
                // Stores a full copy of the body and the selection range as one undo step before
                // the checkbox toggle, so undo restores the text exactly as it was before the
                // toggle.
                TextRange range = new TextRange(mEditor);
                mEditor.submitReplace(mEditor.copyText(mEditor.getText()), range.start(),
                        range.end());
                mEditor.toggleTodoForSelection();
                mEditor.updateHint();
                onChanged();
                mEditor.setDataChanged(true);
                break;
            case R.id.undo_button:
                // Undo and redo counts are only reported to Analytics when the screen closes.
                mExecutor.undo();
                mEditor.setDataChanged(true);
                onChanged();
                mUndoCount++;
                break;
            case R.id.redo_button:
                mExecutor.redo();
                mEditor.setDataChanged(true);
                onChanged();
                mRedoCount++;
                break;
            case R.id.img_style_btn:
                // Toggles the selected image between its sizes, then updates the toggle icon to
                // match.
                ImageEditHelper.scaleImageSpan(mImageSpan, mEditor);
                updateImageToggle();
                break;
            case R.id.img_delete_btn:
                ImageEditHelper.deleteImageSpan(mImageSpan, mEditor);
                mImageSpan = null;
                setToolbarVisible(false);
                break;
            case R.id.img_save_btn:
                // A true result means a permission request was started; the save then happens in
                // onRequestPermissionsResult, case 6.
                if (PermissionUtils.requestWriteStorageWithCode(this, 6)) {
                    // permission is requested asynchronously, save image later when permission is granted
                    break;
                }
                ImageEditHelper.saveImage(this, mImageSpan);
                break;
            default:
                break;
        }
    }

    /**
     * Takes the picture right away when the permissions are already granted; otherwise the request
     * with code 7 resumes it in onRequestPermissionsResult.
     */
    private void buildMessage() {
        if (PermissionUtils.requestStorageAndCameraPermissions(this, 7)) {
            return;
        }
        takePicture();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        Logger.debug(TAG, "onSaveInstanceState");
        // Saves before parcelling so the stored NoteInfo carries the current data and id. Any
        // exception while writing to the bundle is only printed.
        saveNote();
        try {
            savedInstanceState.putParcelable("note_info", mNoteInfo);
            savedInstanceState.putInt("note_mode", mModeManager.getMode()
                    .getValue());
            savedInstanceState.putInt("undo", mUndoCount);
            savedInstanceState.putInt("redo", mRedoCount);
            savedInstanceState.putInt("selection_end",
                    Selection.getSelectionEnd(mEditor.getText()));
            savedInstanceState.putBoolean("sync_delete_note",
                    mNeedDeleteNote);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.debug(TAG, "onRestoreInstanceState");
        // Runs only after onCreate saw a bundle. The stored mode value is mapped back (1 ADD, 2
        // EDIT, 3 SHOW, anything else DEFAULT) and is applied once loadNoteFromJson delivers the
        // content.
        if (savedInstanceState != null && mRestoreInstance) {
            mRestoreInstance = false;
            mEditor.editingInternally = false;
            mNoteInfo = savedInstanceState.getParcelable("note_info");
            mSelectionEnd = savedInstanceState.getInt("selection_end");
            int noteMode = savedInstanceState.getInt("note_mode");
            switch (noteMode) {
                case 1:
                    mNoteMode = NoteMode.ADD;
                    break;
                case 2:
                    mNoteMode = NoteMode.EDIT;
                    break;
                case 3:
                    mNoteMode = NoteMode.SHOW;
                    break;
                default:
                    mNoteMode = NoteMode.DEFAULT;
                    break;
            }
            // Without a parcelled note, the screen falls back to a fresh note in ADD mode and
            // skips the counters and the delete flag.
            if (mNoteInfo == null) {
                mNoteInfo = new NoteInfo(true);
                mModeManager.setMode(NoteMode.ADD);
                Logger.error(TAG, "get mNoteInfo from parcelable error!!");
                return;
            }
            Logger.debug(TAG, "onRestoreInstanceState data " + mNoteInfo.data);
            loadNoteFromJson(mNoteInfo.data);
            mUndoCount = savedInstanceState.getInt("undo");
            mRedoCount = savedInstanceState.getInt("redo");
            mNeedDeleteNote =
                    savedInstanceState.getBoolean("sync_delete_note");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.debug(TAG, "onRequest requestCode " + requestCode);
        // Request codes: 1 reads shared contact content, 5 re-runs intent handling, 2 loads the
        // image waiting for read permission, 6 saves the selected image, 7 takes a picture.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mContactPicker != null) {
                        mContactPicker.checkPermission();
                        String contact = null;
                        Logger.debug(TAG, "request read contact");
                        contact = mContactPicker.getContent();
                        if (contact != null) {
                            Logger.debug(TAG, "onRequestPermission " + contact);
                            if (mContactPicker.isImage()) {
                                insertImage(Uri.parse(contact));
                            } else {
                                Editable text = mEditor.getText();
                                // Content granted after the permission request is placed at the
                                // very start of the body, as in handleShareIntent.
                                text.insert(0, contact);
                            }
                        }
                    }
                }
                break;
            }
            case 5: {
                handleIntent(getIntent());
                break;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && mUriToVerifyPermission != null) {
                    loadImageAsync(mUriToVerifyPermission);
                }
                // Cleared even when permission is denied, so a later grant does not insert an old
                // Uri.
                mUriToVerifyPermission = null;
                break;
            }
            case 6: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageEditHelper.saveImage(this, mImageSpan);
                }
                break;
            }
            case 7: {
                // Checks the permissions again instead of reading grantResults, because two
                // permissions were requested together.
                if (PermissionUtils.hasStorageAndCameraPermissions(this)) {
                    takePicture();
                } else {
                    // Permission denied (including Never ask again checked)
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        NotesUtils.showToast(this,
                                getString(2131624723));
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.CAMERA)) {
                        NotesUtils.showToast(this,
                                getString(2131624722));
                    } else {
                        // Permission denied with Never ask again
                        NotesUtils.showToast(this,
                                getString(2131624722));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        // One CommandExecutor serves both fields, so undo and redo step through title and body
        // edits in a single history.
        mModeManager = new NoteModeManager();
        mModeManager.setModeListener(this);
        mExecutor = new CommandExecutor(10);
        // prepare content text
        mEditor = (NotesEditText) findViewById(R.id.editor);
        mEditor.setNoteEditListener(this);
        mEditor.setTextChangeListener(this);
        mEditor.setOnFocusChangeListener(this);
        mEditor.setNoteModeManager(mModeManager);
        mEditor.setExecutor(mExecutor);
        // header bar
        mSelectionBar = (ViewGroup) findViewById(R.id.selection_bar);
        mNormalBar = (ViewGroup) findViewById(R.id.normal_bar);
        mEditBar = (ViewGroup) findViewById(R.id.edit_bar);
        mEditParent = (ViewGroup) findViewById(R.id.edit_parent);
        mDateTextView = (TextView) findViewById(R.id.date);
        mClockTextView = (TextView) findViewById(R.id.clock);
        mHeaderTextView = (TextView) findViewById(R.id.add);
        mDoneTextView = (TextView) findViewById(R.id.done);
        mShareTextView = (ImageView) findViewById(R.id.share);
        mDoneTextView.setOnClickListener(this);
        mShareTextView.setOnClickListener(this);
        // The share button is shown only when NetworkUtils allows network use.
        mShareTextView.setVisibility(NetworkUtils.isNetworkAllowed() ? View.VISIBLE : View.GONE);
        findViewById(R.id.navigation_back).setOnClickListener(this);
        mTitleTextView = (NoteTitleText) findViewById(R.id.title_text_editor);
        mTitleTextView.addTextChangedListener(mContentWatcher);
        mTitleTextView.setOnFocusChangeListener(this);
        mTitleTextView.setNoteModeManager(mModeManager);
        mTitleTextView.setExecutor(mExecutor);
        // bottom bar
        mUndoButton = (ImageView) findViewById(R.id.undo_button);
        mRedoButton = (ImageView) findViewById(R.id.redo_button);
        mCameraButton = (ImageView) findViewById(R.id.take_pic_button);
        mPictureButton = (ImageView) findViewById(R.id.choose_pic_button);
        mTodoButton = (ImageView) findViewById(R.id.todo_button);
        mUndoButton.setOnClickListener(this);
        mRedoButton.setOnClickListener(this);
        mCameraButton.setOnClickListener(this);
        mPictureButton.setOnClickListener(this);
        mTodoButton.setOnClickListener(this);
        mStyleButton = (ImageView) findViewById(R.id.img_style_btn);
        mTrashButton = (ImageView) findViewById(R.id.img_delete_btn);
        mSaveButton = (ImageView) findViewById(R.id.img_save_btn);
        mStyleButton.setOnClickListener(this);
        mTrashButton.setOnClickListener(this);
        mSaveButton.setOnClickListener(this);
    }

    private void loadNote(int id) {
        // An id that is not found in the database falls back to a new, empty note in ADD mode.
        mNoteInfo = NoteInfoDao.getInstance().getNoteById(id);
        if (mNoteInfo == null) {
            mNoteInfo = new NoteInfo(true);
            mModeManager.setMode(NoteMode.ADD);
            Logger.error(TAG, "fetch note from db error.");
            return;
        }
        loadNoteFromJson(mNoteInfo.data);
    }

    private void setEditMode(boolean editMode) {
        // refreshHeader passes true for SHOW and false for ADD and EDIT. True shows the selection
        // bar and share button and hides the header text, done button and normal bar; false does
        // the reverse.
        mHeaderTextView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        mDoneTextView.setVisibility(editMode ? View.GONE : View.VISIBLE);
        mSelectionBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mShareTextView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        mNormalBar.setVisibility(editMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onImageEditDone() {
        // Hides the keyboard and the image toolbar only when endImageEdit reports that it ended an
        // image selection.
        if (ImageEditHelper.endImageEdit(mImageSpan, mEditor)) {
            hideKeyboard();
            setToolbarVisible(false);
        }
    }

    @Override
    public void onChanged() {
        mUndoButton.setEnabled(mExecutor.canUndo());
        mRedoButton.setEnabled(mExecutor.canRedo());
        Spannable content = mEditor.getText();
        String title = mTitleTextView.getText().toString();
        if (!content.toString().trim().isEmpty() || !title.trim().isEmpty()) {
            mDoneTextView.setEnabled(true);
            return;
        }
        CheckboxSpan[] todoSpans = content.getSpans(0, content.length(), CheckboxSpan.class);
        if (todoSpans != null && todoSpans.length != 0) {
            mDoneTextView.setEnabled(true);
            return;
        }
        mDoneTextView.setEnabled(false);
    }

    @Override
    public void onImageLongClick(ImageSpan span) {
        Logger.debug(TAG, "onImageLongClicked: ");
        // If mEditor not fouced, ignore the long press
        if (!mEditor.hasFocus()) {
            return;
        }
        hideKeyboard();
        // The toolbar opens only when the long press selected the image; a second long press
        // deselects it and closes the toolbar.
        if (ImageEditHelper.toggleImageSelection(span, mEditor)) {
            mImageSpan = span;
            setToolbarVisible(true);
            updateImageButtons();
        } else {
            setToolbarVisible(false);
        }
    }

    @Override
    public void onImageClick(ImageSpan span) {
        // Opening the photo view waits until all pending image writes finish, and images whose
        // span is not available are ignored.
        if (mSaveImageJobCnt.get() > 0) {
            Toast.makeText(this, 2131624729, Toast.LENGTH_SHORT).show();
        } else if (span != null && span.isAvailable()) {
            ImageEditHelper.openPhotoView(this, span);
            hideKeyboard();
        }
    }

    @Override
    public void refreshHeader() {
        if (mModeManager.getMode() == NoteMode.ADD) {
            setEditMode(false);
            mHeaderTextView.setText(getResources().getText(2131624701));
            setEditable(mEditor, true);
            setEditable(mTitleTextView, false);
        } else if (mModeManager.getMode() == NoteMode.SHOW) {
            String date = null;
            if (NotesUtils.is24HourFormat()) {
                date = NotesUtils.formatClockTime(mNoteInfo.modifiedTime);
            } else {
                date = NotesUtils.formatLocalizedTime(mNoteInfo.modifiedTime);
            }
            // For a Chinese locale the formatted time is split at its first space. Otherwise it is
            // split at the last comma, so "A, B, C" shows "A, B" as the date and "C" as the clock.
            if (NotesUtils.isChineseLocale()) {
                mDateTextView.setText(date.substring(0, date.indexOf(" ")).trim());
                mClockTextView
                        .setText(date.substring(date.indexOf(" "), date.length()).trim());
            } else {
                int index = date.lastIndexOf(",");
                mDateTextView.setText(date.substring(0, index).trim());
                mClockTextView.setText(date.substring(index + 1).trim());
            }
            requestSpanUpdate();
            setEditMode(true);
            hideKeyboard();
            setEditable(mTitleTextView, false);
            setEditable(mEditor, false);
        } else if (mModeManager.getMode() == NoteMode.EDIT) {
            mHeaderTextView.setText(getResources().getText(2131624686));
            updateSpans();
            setEditMode(false);
            setEditable(mEditor, true);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mCameraButton.setEnabled((v == mEditor && hasFocus) || (v == mTitleTextView && !hasFocus));
        mPictureButton.setEnabled((v == mEditor && hasFocus) || (v == mTitleTextView && !hasFocus));
        mTodoButton.setEnabled((v == mEditor && hasFocus) || (v == mTitleTextView && !hasFocus));
        if (v == mTitleTextView && hasFocus) {
            onImageEditDone();
        }
    }

    private void takePicture() { // need WRITE_EXTERNAL_STORAGE
        try {
            // The file is created before the camera starts and handed over as a FileProvider Uri,
            // because the camera writes straight into EXTRA_OUTPUT. Its path is saved in settings
            // so onActivityResult can find it again. IOException is only printed; a missing camera
            // app shows a toast.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = ImageUtils.createImageFile(dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.exists() && file.createNewFile()) {
                hideKeyboard();
                Uri uri = FileProvider.getUriForFile(
                        EditActivity.this, getApplicationContext().getPackageName() + ".fileprovider", file);
                startActivityForResult(
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri),
                        REQUEST_CODE_TAKE_PICTURE);
                NotesUtils.saveSetting("key_take_picture_file", file.getAbsolutePath());
            } else {
                // do nothing when we can't take picture with an sdcard
                Logger.error(TAG, "addImageFromCamera - can't take picture with an sdcard");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, 2131624703, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private void pickImage() {
        try {
            // Asks any app handling ACTION_PICK for an image from external media; the result
            // arrives in onActivityResult with REQUEST_CODE_PIC.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_CODE_PIC);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, 2131624703, Toast.LENGTH_SHORT).show();
            Logger.error(TAG, "addImageFromPic :: " + e.getMessage());
        }
    }

    // Covers the whole content with a LineHeightSpan that leaves line heights unchanged
    private void applyLineHeight() {
        LineHeightSpan span = new LineHeightSpan() {
            @Override
            public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v,
                                     Paint.FontMetricsInt fm) {
            }
        };
        // INCLUSIVE_INCLUSIVE lets the span grow with text typed at either end; it is set again
        // after every image insert.
        mEditor.getText().setSpan(span, 0, mEditor.getText().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * When the number is uplimited.
     *
     * @return false when the image number exceed the limit number.
     */
    private boolean checkImageLimit() {
        Editable content = mEditor.getText();
        ImageSpan[] spans = content.getSpans(0, content.length(), ImageSpan.class);
        // Nine existing images still allow one more; with ten, a toast is shown and false is
        // returned.
        if (spans == null || spans.length < NUMBER_LIMIT) {
            return true;
        }
        Toast.makeText(this, 2131624785, Toast.LENGTH_SHORT).show();
        Logger.error(TAG, "checkImageNumber :: too many image to add!!! " + spans.length);
        return false;
    }

    /**
     * Confirming leaves without saving; cancelling keeps the user on the note.
     */
    private void showDiscardDialog() {
        new AlertDialog.Builder(this)
                .setMessage(2131624644)
                .setPositiveButton(2131624719, (dialog, which) -> finish())
                .setNegativeButton(2131623970, null)
                .show();
    }

    private void loadNoteFromJson(final String json) {
        // An empty or null string leaves the views untouched and mNoteMode unapplied. Otherwise
        // conversion runs on an io thread, with images scaled to the fixed width, and the result
        // is applied on the main thread.
        if (json != null && json.length() != 0) {
            Logger.debug(TAG, "setTextByJson - json :: " + json);
            final int imgWidth = ImageUtils.getFixedWidth(this);
            Observable.just(json).subscribeOn(Schedulers.io())
                    .map(new Function<String, Spannable>() {
                        @Override
                        public Spannable apply(String noteJson) {
                            return new JsonToSpanConverter(noteJson, imgWidth).convert();
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Spannable>() {
                        @Override
                        public void onComplete() {
                            mIsInitializing = false;
                        }

                        @Override
                        public void onError(Throwable t) {
                            Logger.error(TAG, "setTextByJson error :: " + t.toString());
                        }

                        @Override
                        public void onNext(Spannable content) {
                            // The title is set under mSetTextToView so that it is not recorded for
                            // undo, and the body is set with editingInternally on. The mode is
                            // applied only now that the content exists. The caret is restored only
                            // if the body has focus, and the data-changed flag is cleared because
                            // loaded content counts as unchanged.
                            mEditor.editingInternally = true;
                            mSetTextToView = true;
                            mTitleTextView.setText(mNoteInfo.title);
                            mSetTextToView = false;
                            mEditor.setText(content);
                            Logger.debug(TAG, "setTextByJson :: setText " + content);
                            // for all mode, set line height
                            applyLineHeight();
                            mModeManager.setMode(mNoteMode);
                            if (mEditor.isFocused()) {
                                mEditor.setSelection(mSelectionEnd);
                            }
                            mEditor.setDataChanged(false);
                            mEditor.editingInternally = false;
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Called on the subscribing thread before conversion starts; the body
                            // is locked and mIsInitializing is raised until onComplete.
                            hideKeyboard();
                            setEditable(mEditor, false);
                            mIsInitializing = true;
                        }
                    });
        } else {
            Logger.error(TAG, "setTextByJson :: json is empty!");
        }
    }

    private void insertImage(Uri uri) {
        Logger.debug(TAG, "insertImage: ");
        if (uri == null) {
            Logger.error(TAG, "insertImage uri is null");
            return;
        }
        // When a read permission request is started, the Uri waits in mUriToVerifyPermission for
        // request code 2.
        if (PermissionUtils.requestReadStoragePermission(this)) {
            Logger.debug(TAG, "insertImage :: need request read storage permission");
            mUriToVerifyPermission = uri;
            return;
        }
        loadImageAsync(uri);
    }

    private void loadImageAsync(Uri uri) {
        final Uri taskUri = uri;
        // The scaled bitmap is decoded on a new thread and the insert is posted to mHandler, so
        // span edits happen on the thread that owns the views. A null bitmap is still posted;
        // ImageInsertTask checks it.
        Runnable imageTask = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ImageUtils.getFixedSizeBitmap(taskUri,
                        ImageUtils.getFixedWidth(EditActivity.this));
                mHandler.post(new ImageInsertTask(bitmap));
            }
        };
        (new Thread(imageTask)).start();
    }

    @TargetApi(23)
    @Override
    public void onTodoClick(CheckboxSpan span) {
        // Stores the body as an undo step with an empty range at the caret, then replaces the span
        // with one of the opposite state over the same range; a checked span over 5..12 becomes an
        // unchecked span over 5..12.
        Editable content = mEditor.getText();
        int start = content.getSpanStart(span);
        int end = content.getSpanEnd(span);
        boolean newState = !span.isChecked();
        mEditor.submitReplace(mEditor.copyText(mEditor.getText()), mEditor.getSelectionStart(), mEditor.getSelectionStart());
        span.remove(mEditor.getText());
        CheckboxSpan newSpan = new CheckboxSpan(newState);
        newSpan.apply(mEditor.getText(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mEditor.setDataChanged(true);
    }

    private void updateSpans() {
        // Link spans added in SHOW mode are removed before editing, so they are not edited along
        // with the text or saved.
        mLinkManager.clearLinkSpans(mEditor.getText());
    }

    private boolean saveNote() {
        // Returns false only for a missing note or a body over 20000 chars, and callers then keep
        // the screen open. An unchanged note returns true without any database write.
        if (mNoteInfo == null) {
            Logger.error(TAG, "mNoteInfo is null");
            return false;
        }
        if (mEditor.getText().length() > NEED_SPLIT_OFFSET) {
            NotesUtils.showToast(this,
                    getResources().getString(2131624717));
            Logger.error(TAG, "saveData text is too long to save!!! " + mEditor.getText().length());
            return false;
        }
        if (!mEditor.isDataChanged()) {
            return true;
        }
        Logger.verbose(TAG, "saveData ::: mEditor.getText() = " + mEditor.getText().toString());
        CheckboxSpan[] todoSpans = mEditor.getText().getSpans(0, mEditor.getText().length(),
                CheckboxSpan.class);
        Logger.verbose(TAG, "saveData ::: todoSpans size = " + todoSpans.length);
        // if the content is blank and has no todo spans, use the title as content
        if (mEditor.getText().length() == 0) {
            if (mTitleTextView.getText().toString().trim().length() > 0) {
                mEditor.setText(mTitleTextView.getText());
            }
        } else if (mEditor.getText().toString().trim().isEmpty() && todoSpans.length == 0) {
            if (mTitleTextView.getText().toString().trim().length() > 0) {
                mEditor.setText(mTitleTextView.getText());
            }
        }

        mValidator = new SpanToJsonConverter(mEditor, mTitleTextView);
        mValidator.parse();
        // Notes with images, checkboxes or non-blank text are written: insert when id is -1,
        // update otherwise. The data-changed flag is then cleared, sync runs and the list is told
        // to scroll to the top.
        if (mValidator.hasImages()
                || mValidator.hasCheckItems()
                || !mEditor.getText().toString().trim().isEmpty()) {
            SyncManager.getInstance().getDataSync(this).prepareForSync(mNoteInfo);
            mValidator.fillNoteInfo(mNoteInfo);
            if (mNoteInfo.id == -1) {
                Logger.debug(TAG, "saveData :: add note - data is : " + mNoteInfo.data + ","
                        + " uuid is : " + mNoteInfo.uuid);
                // insertNote's long row id is narrowed to int and becomes the id of the note.
                mNoteInfo.id = Long.valueOf(NoteInfoDao.getInstance().insertNote(mNoteInfo)).intValue();
            } else {
                Logger.debug(TAG, "saveData :: update note - data is : " + mNoteInfo.data + ", "
                        + "uuid is : " + mNoteInfo.uuid);
                NoteInfoDao.getInstance().updateNote(mNoteInfo, mNoteInfo.id);
            }
            mEditor.setDataChanged(false);
            SyncManager.getInstance().getDataSync(this).autoSync();
            sendBroadcast(new Intent(ACTION_SCROLL_LIST_TO_HEAD));
            return true;
        } else {
            // An empty note is removed from the database only if it was stored before, the mode is
            // not DEFAULT and no load is running. Its id goes back to -1, so a later save inserts
            // a new row.
            if ((mNoteInfo.id != -1 && mModeManager.getMode() != NoteMode.DEFAULT) && mIsInitializing == false) {
                Logger.info(TAG,
                        "saveData :: delete empty note!!! " + mNoteInfo.uuid);
                NoteInfoDao.getInstance().deleteNote(mNoteInfo.id);
                mNoteInfo.id = -1;
                SyncManager.getInstance().getDataSync(this).autoSync();
            }
            mValidator.fillNoteInfo(mNoteInfo);
            return true;
        }
    }

    /**
     * Adds newlines so the image sits in its own paragraph. With the caret at 12 inside a
     * paragraph spanning 10..16, 10 != 12 adds "\n" before and 12 != 15 adds "\n" after. A
     * paragraph holding a checkbox always gets the newline.
     */
    private SpannableStringBuilder wrapWithNewlines(SpannableStringBuilder imageSpanned, TextRange range) {
        BoundaryRange start = mEditor.getParagraphLayout().getParagraphForOffset(range.start());
        BoundaryRange end = mEditor.getParagraphLayout().getParagraphForOffset(range.end());
        String startwrapper = "";
        String endwrapper = "";
        if (mEditor.hasTodoSpan(start)) startwrapper = "\n";
        else if (start.isEmpty()) {
            if (start.isFirst()) startwrapper = "\n";
        } else if (start.isFirst() || start.start() != range.start()) startwrapper = "\n";
        if (mEditor.hasTodoSpan(end)) endwrapper = "\n";
        else if (end.isEmpty()) {
            if (end.isLast()) endwrapper = "\n";
        } else if (end.isLast() || range.end() != (end.end() - 1)) endwrapper = "\n";
        return imageSpanned.insert(0, startwrapper).append(endwrapper);
    }

    private Runnable saveBitmapTask(final Bitmap bitmap, final String sImgFolder, final int quality,
                                    final ImageSpan imgSpan) {
        return new Runnable() {
            @Override
            public void run() {
                // A null bitmap returns before the counter is touched. Otherwise the counter goes
                // up before the write and down in finally, so back navigation waits even when the
                // write fails.
                if (bitmap == null) {
                    Logger.error(TAG, "saveBitmap :: bitmap is null");
                    return;
                }
                mSaveImageJobCnt.incrementAndGet();
                // The span's label gets the generated file name and its tooltip gets the folder;
                // these are what collectImagePaths and the image service read.
                String sImgName = ImageUtils.createImageFileName();
                String sPath = ImageUtils.getPathInDir(sImgName, sImgFolder);
                if (imgSpan != null) {
                    imgSpan.setLabel(sImgName);
                    imgSpan.setTooltip(sImgFolder);
                }
                FileOutputStream fos = null;

                try {
                    File file = new File(sPath);
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    bitmap
                            .compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    fos.flush();
                    Logger.info(TAG, "saveBitmap : image save success");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(fos);
                    mSaveImageJobCnt.decrementAndGet();
                }
            }
        };
    }

    private void showUnsavedDialog(final boolean isNeedFinish) {
        // Keeping the note runs discardNoteAsync, which saves the content as a new note. Declining
        // finishes only when the prompt came from a back action.
        new AlertDialog.Builder(this)
                .setMessage(2131624646)
                .setPositiveButton(2131624645,
                        (dialog, which) -> {
                            discardNoteAsync();
                        })
                .setNegativeButton(2131623971,
                        (dialog, which) -> {
                            if (isNeedFinish) {
                                finish();
                            }
                        })
                .show();
    }

    public void handleIntent(Intent intent) {
        // A null intent only creates an empty note and sets no mode.
        if (intent == null) {
            mNoteInfo = new NoteInfo(true);
            return;
        }
        int id = intent.getIntExtra("_id", -1);
        // A missing mode extra defaults to SHOW. It is applied after loadNote finishes; a new note
        // (id -1) goes straight to ADD instead.
        mNoteMode = (NoteMode) intent.getSerializableExtra("extra_key_mode");
        if (mNoteMode == null) {
            mNoteMode = NoteMode.SHOW;
        }
        if (id == -1) {
            mNoteInfo = new NoteInfo(true);
            String action = intent.getAction();
            String type = intent.getType();
            // Content shared from another app with ACTION_SEND and a MIME type is placed into the
            // new note's body.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                // for sharing from other application
                handleShareIntent(intent);
            }
            onChanged();
            mModeManager.setMode(NoteMode.ADD);
        } else {
            loadNote(id);
        }
    }

    private void saveDeletedImages(String imgDir) {
        // Runs on the calling thread, which is the AsyncTask background thread in
        // discardNoteAsync. Each image is written again at quality 100 into imgDir; the first
        // exception, such as a drawable that is not a BitmapDrawable, stops the remaining images.
        final Spannable spannable = mEditor.getText();
        final int length = mEditor.length();
        ImageSpan[] spans = spannable.getSpans(0, length, ImageSpan.class);
        if (spans != null && spans.length > 0) {
            try {
                for (ImageSpan span : spans) {
                    Bitmap bitmap = ((BitmapDrawable) span.getDrawable()).getBitmap();
                    saveBitmapTask(bitmap, imgDir, 100, span).run();
                }
            } catch (Exception e) {
                Logger.error(TAG, "saveDeletedImages error ::");
                e.printStackTrace();
            }
        }
    }

    private String[] buildShareOptions() {
        // Reuses the converter from the last save when one exists; otherwise it parses the editor
        // now.
        if (mValidator == null) {
            mValidator = new SpanToJsonConverter(mEditor, mTitleTextView);
            mValidator.parse();
        }
        String[] options;
        List<String> optionList = new ArrayList<String>();
        optionList.add(getString(2131624768));
        // The text share entry is offered only for notes without images; the list always holds at
        // least the two other entries.
        if (!mValidator.hasImages()) {
            optionList.add(getString(2131624769));
        }
        optionList.add(getString(2131624765));
        options = optionList.toArray(new String[1]);
        return options;
    }

    private void showShareDialog() {
        final String[] items = buildShareOptions();
        new AlertDialog.Builder(this)
                .setItems(items, (dialog, which) -> {
                    // Entries are matched by their label strings, so the options built in
                    // buildShareOptions must use the same string resources.
                    if (getString(2131624767).equals(items[which])) {
                        String editText = mEditor.getText().toString();
                        if (editText.length() > MAX_SHARE_SIZE) {
                            NotesUtils.showToastById(this, 2131624784);
                        } else {
                            ShareUtils.shareToMoments(this, editText);
                        }
                        Analytics.trackEvent("SHARE", "text_moment");
                    } else if (getString(2131624768).equals(items[which])) {
                        // Over-tall notes are refused for image sharing; otherwise ShareActivity
                        // gets the note id, which is why the share click saves first.
                        if (mEditor.getMeasuredHeight() > NotesUtils.dpToPx(this, MAX_HEIGHT_DP)) {
                            NotesUtils.showToastById(this, 2131624783);
                        } else {
                            Intent intent = new Intent(this, ShareActivity.class);
                            intent.putExtra("share_data", mNoteInfo.id);
                            startActivity(intent);
                            overridePendingTransition(2130771980, 2130771997);
                            Analytics.trackEvent("SHARE", "pic");
                        }
                    } else if (getString(2131624769).equals(items[which])) {
                        ShareUtils.shareTextWithTitle(this, mTitleTextView.getText().toString(),
                                mEditor.getText().toString());
                        Analytics.trackEvent("SHARE", "text");
                    } else if (getString(2131624765).equals(items[which])) {
                        ShareUtils.shareByMail(this, mNoteInfo.id);
                        Analytics.trackEvent("SHARE", "mail");
                    }
                })
                .setNegativeButton(2131623970, null)
                .show();
    }

    public void setToolbarVisible(boolean visible) {
        // Shows one of the two bottom bars and anchors mEditParent above the visible one; addRule
        // replaces the previous ABOVE anchor.
        if (mEditBar != null && mNormalBar != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditParent.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            if (visible) {
                mEditBar.setVisibility(View.VISIBLE);
                mNormalBar.setVisibility(View.GONE);
                updateImageToggle();
                params.addRule(RelativeLayout.ABOVE, R.id.edit_bar);

            } else {
                mEditBar.setVisibility(View.GONE);
                mNormalBar.setVisibility(View.VISIBLE);
                params.addRule(RelativeLayout.ABOVE, R.id.normal_bar);
            }
        }
    }

    private void discardNoteAsync() {
        new AsyncTask<Void, Void, Void>() {
            // The progress dialog and the start time are shared between onPreExecute and
            // onPostExecute.
            ProgressDialog dlg;
            long startTime;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dlg = new ProgressDialog(EditActivity.this);
                dlg.setMessage(getString(2131624730));
                dlg.show();
                startTime = System.currentTimeMillis();

                // Swapping in a fresh NoteInfo means the next save inserts a new row instead of
                // touching the deleted one.
                mNoteInfo = new NoteInfo(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                Logger.info(TAG, "saveDeletedNote :: saveDeletedImages");
                // Image files are written again into the folder of the fresh note.
                saveDeletedImages(mNoteInfo.imgFolder);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Marks the body as changed so saveNote writes it instead of returning early.
                mEditor.setDataChanged(true);
                saveNote();
                mModeManager.setMode(NoteMode.SHOW);
                long takeTime = System.currentTimeMillis() - startTime;
                // If saving took 300 ms, the dialog stays for another 500 ms.
                final long watingTime = WAITING_DELETE_TIME - takeTime;
                // keep the progress dialog shown for at least WAITING_DELETE_TIME
                if (takeTime >= WAITING_DELETE_TIME) {
                    dlg.dismiss();
                } else {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            dlg.dismiss();
                        }
                    }, watingTime);
                }
                // Clears the flag so the unsaved prompt no longer appears for this note.
                mNeedDeleteNote = false;
            }
        }.execute();
    }

    private void registerHomeReceiver() {
        // Each register/unregister pair checks the field for null, so repeated calls register or
        // unregister the receiver only once.
        if (mHomeReceiver == null) {
            mHomeReceiver = new HomeKeyReceiver();
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mHomeReceiver, intentFilter);
        }
    }

    private void unregisterHomeReceiver() {
        if (mHomeReceiver != null) {
            unregisterReceiver(mHomeReceiver);
            mHomeReceiver = null;
        }
    }

    private void registerSyncReceiver() {
        if (mSyncDeleteReceiver == null) {
            mSyncDeleteReceiver = new SyncDeleteReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_SYNC_DELETE_NOTE);
            registerReceiver(mSyncDeleteReceiver, filter);
        }
    }

    private void unregisterSyncReceiver() {
        if (mSyncDeleteReceiver != null) {
            unregisterReceiver(mSyncDeleteReceiver);
            mSyncDeleteReceiver = null;
        }
    }

    private void registerShutdownReceiver() {
        if (mShutdownReceiver == null) {
            mShutdownReceiver = new ShutdownReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SHUTDOWN);
            registerReceiver(mShutdownReceiver, filter);
        }
    }

    private void unregisterShutdownReceiver() {
        if (mShutdownReceiver != null) {
            unregisterReceiver(mShutdownReceiver);
            mShutdownReceiver = null;
        }
    }

    private void updateImageToggle() {
        if (mImageSpan != null && mStyleButton != null) {
            // The style button's icon reflects whether the selected image is shown at half size.
            if (mImageSpan.isHalfSize()) {
                mStyleButton.setImageResource(2131230936);
            } else {
                mStyleButton.setImageResource(2131230937);
            }
        }
    }

    private void updateImageButtons() {
        if (mImageSpan != null && mSaveButton != null && mStyleButton != null) {
            // Save and resize are disabled for image spans that are not available.
            if (mImageSpan.isAvailable()) {
                mSaveButton.setEnabled(true);
                mStyleButton.setEnabled(true);
            } else {
                mSaveButton.setEnabled(false);
                mStyleButton.setEnabled(false);
            }
        }
    }

    private void handleBeyondLength(final String text, int startPos, int count) {
        try {
            StringBuilder builder = new StringBuilder(text);
            // beyondCount is the title length before the insert. Pasting 10 chars at 195 into a
            // 195-char title gives 205 chars: 200 - 195 = 5 pasted chars are kept and 200..205 is
            // deleted.
            int beyondCount = text.length() - count;
            String beyondCountString = text.subSequence(startPos, startPos + count).toString();
            int deleteStartPos = startPos + (NEED_SPLIT_TILE_OFFSET - beyondCount);
            // keep a surrogate pair together at the cut position
            if (((NEED_SPLIT_TILE_OFFSET - beyondCount) > 0)
                    && Character.isHighSurrogate(beyondCountString.charAt(NEED_SPLIT_TILE_OFFSET - beyondCount - 1))
                    && Character.isLowSurrogate(beyondCountString.charAt(NEED_SPLIT_TILE_OFFSET - beyondCount))) {
                deleteStartPos = deleteStartPos - 1;
                builder.delete(deleteStartPos, startPos + count);
            } else {
                builder.delete(deleteStartPos, startPos + count);
            }
            // The trimmed title is at most 200 chars, so the watcher does not trim again;
            // mSetTextToView keeps the change out of undo history.
            mSetTextToView = true;
            mTitleTextView.setText(builder);
            mTitleTextView.setSelection(deleteStartPos);
            mSetTextToView = false;
        } catch (Exception e) {
            // Exceptions are logged and the title keeps its current text.
            Logger.error(TAG, "handleBeyondLength error :: " + e.toString());
        }
    }

    private void handleEnterInput(final String text) {
        try {
            mSetTextToView = true;
            // Text before the first newline stays as the title; the rest, trimmed, goes to the
            // start of the body, and the body gets focus with the caret after it. "Shopping\nmilk"
            // leaves the title "Shopping" and puts "milk" at the start of the body.
            int i = text.indexOf("\n");
            String editText = text.substring(i);
            String titleText = text.substring(0, i);
            mTitleTextView.setText(titleText);
            mEditor.getText().insert(0, editText.trim());
            setEditable(mEditor, true);
            mEditor.setSelection(editText.trim().length());
            mSetTextToView = false;
        } catch (Exception e) {
            Logger.error(TAG, "handleEnterInput error :: " + e.toString());
        }
    }

    private void handleShareIntent(Intent intent) {
        mContactPicker = new ContactPicker(EditActivity.this, intent);
        // Without permission it stops here; the picker's permission request is answered in
        // onRequestPermissionsResult, case 1.
        boolean permGranted = mContactPicker.checkPermission();
        if (!permGranted) {
            return;
        }
        String text = mContactPicker.getContent();
        if (text != null) {
            if (mContactPicker.isImage()) {
                insertImage(Uri.parse(text));
            } else {
                Editable content = mEditor.getText();
                content.insert(0, text);
            }
        }
    }

    private void setEditable(EditText editText, boolean editable) {
        // Focus, cursor and keyboard input are switched together, so a field that cannot be edited
        // also drops focus.
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        if (editable) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
        editText.setCursorVisible(editable);
    }

    @Override
    protected int getLayoutId() {
        return 2131492892;
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the body's window token, which also covers the title in the
        // same window.
        im.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
    }

    private void applyAnalysisResult(List<ActionContext> actions) {
        // Results that arrive after leaving SHOW mode are dropped.
        if (mModeManager.getMode() != NoteMode.SHOW) {
            return;
        }

        LinkManager helper = mLinkManager;
        Editable editable = mEditor.getText();
        helper.applyLinkSpans(EditActivity.this, editable, actions);
        // Setting the same Editable again makes the new link spans show. The data-changed flag is
        // restored afterwards, so adding links does not count as an edit.
        boolean lastHasChanged = mEditor.isDataChanged();
        mEditor.editingInternally = true;
        mEditor.setText(editable);
        mEditor.editingInternally = false;
        mEditor.setDataChanged(lastHasChanged /* keep orignal value */);
    }

    private void requestSpanUpdate() {
        // Sends the body text and modification time for link analysis; the reply is expected
        // through mHandler.
        mLinkManager.requestLinks(mEditor.getText().toString(), mNoteInfo.modifiedTime, mHandler.obtainMessage());
    }

    private class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if (ACTION_HOME_KEY.equals(reason) || ACTION_RECENT_APPS.equals(reason)) {
                    Logger.debug(TAG, "HomeReceiver onReceive::");
                    // The note is saved when home or recent apps is pressed, unless the screen is
                    // in SHOW mode.
                    if (mModeManager.getMode() != NoteMode.SHOW) {
                        saveNote();
                    }
                }
            }
        }
    }

    private class ImageInsertTask implements Runnable {
        private Bitmap bitmap = null;

        public ImageInsertTask(Bitmap bitmap) {
            super();
            this.bitmap = bitmap;
        }

        /**
         * Runs on mHandler's thread. An unusable bitmap is ignored.
         */
        @Override
        public void run() {
            if (ImageUtils.checkBitmap(bitmap)) {
                // The image occupies one object-replacement char carrying the ImageSpan, wrapped
                // in newlines by wrapWithNewlines.
                ImageSpan spanNew = new ImageSpan(bitmap);
                SpannableStringBuilder imageSpanned = new SpannableStringBuilder(
                        "\ufffc");
                imageSpanned.setSpan(spanNew, 0, 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                TextRange range = new TextRange(mEditor);
                imageSpanned = wrapWithNewlines(imageSpanned, range);
                Editable editable = mEditor.getEditableText();
                // A selection is replaced by the image and the caret moves after it; a negative
                // start appends the image at the end; otherwise it is inserted at the caret.
                if (!range.isEmpty()) {
                    editable.replace(range.start(), range.end(), imageSpanned);
                    Selection.setSelection(editable, range.start() + imageSpanned.length());
                } else if (range.start() < 0) {
                    editable.append(imageSpanned);
                } else {
                    editable.insert(range.start(), imageSpanned);
                }
                applyLineHeight();
                // Notes get their image folder on the first insert; the bitmap is then written at
                // quality 90 on a new thread, which sets the span's label.
                if (TextUtils.isEmpty(mNoteInfo.imgFolder)) {
                    mNoteInfo.imgFolder = NoteInfo.createImageFolderName();
                }
                new Thread(saveBitmapTask(bitmap, mNoteInfo.imgFolder, 90, spanNew)).start();
            }
        }
    }

    private class ShutdownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Saves before shutdown unless the note is only being viewed.
            if (action.equals(Intent.ACTION_SHUTDOWN) && mModeManager.getMode() != NoteMode.SHOW) {
                saveNote();
            }
        }
    }

    private class SyncDeleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A sync deletion of this note only sets a flag; done, share and back then ask whether
            // to keep the content before anything else happens.
            if (ACTION_SYNC_DELETE_NOTE.equals(intent.getAction())) {
                String uuid = intent.getStringExtra(SYNC_DELETE_UUID);
                if (mNoteInfo != null && mNoteInfo.uuid.equals(uuid)) {
                    Logger.info(TAG, "DeleteNoteReceiver sync delete note. " + uuid);
                    mNeedDeleteNote = true;
                }
            }
        }
    }
}
