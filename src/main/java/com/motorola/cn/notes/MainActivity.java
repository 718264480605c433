/*
 * Main screen of the notes app: it lists notes in a swipeable RecyclerView, opens or previews
 * them, and runs a multi-select mode for batch deletion. Notes are loaded by buildMessage on a
 * single-thread executor and handed back on the UI thread. The notes list and the adapter's
 * checkedIds set are the shared state that clicks, deletes and saved instance state all read and
 * change. Deletions remove database rows, update the list, start an auto sync, and ask
 * NotesService to remove image folders. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy triggers reloads, scrolling and cloud-status updates.
 */
package com.motorola.cn.notes;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.lsf.lenovoid.c;
import com.motorola.cn.notes.adapter.NoteListAdapter;
import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Analytics;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.prefs.NotePreferences;
import com.motorola.cn.notes.sync.DataSync;
import com.motorola.cn.notes.sync.SyncManager;
import com.motorola.cn.notes.util.DisplayUtils;
import com.motorola.cn.notes.util.NotesUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.motorola.cn.notes.widget.OverScrollLayout;
import com.motorola.cn.notes.widget.SwipeRecyclerView;
import com.motorola.cn.notes.log.NoteStatsCollector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MainActivity";

    private RelativeLayout normalBar, editBar;
    private ImageView cancelButton;
    private TextView selectAllText, countText, deleteText;
    private RelativeLayout deleteLayout;
    private Button newNoteButton;
    private RelativeLayout emptyView;
    private SwipeRecyclerView recyclerView;
    private OverScrollLayout overScrollLayout;
    private NoteListAdapter adapter;
    private ArrayList<NoteInfo> notes;
    private UpdateReceiver updateReceiver;
    private ExecutorService executor;
    private View settingsButton, cloudJumpView;
    private ImageView searchButton;

    /**
     * Starts at construction time, so taps within 400 ms of the activity being created are also
     * dropped by the debounce in onClick.
     */
    private long lastClickTime = SystemClock.elapsedRealtime();

    private PreviewFragment previewFragment;
    /**
     * Each scroll state change tells the adapter whether the list is moving (dragging or settling)
     * or idle, then redraws every row so that the flag takes effect.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    adapter.setScrolling(false);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    adapter.setScrolling(true);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    adapter.setScrolling(true);
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 4 and 2000 refresh the cloud service. Any other result goes to the
        // base class only.
        if (requestCode == 4 || requestCode == 2000) {
            SyncManager.getInstance().getCloudService().refreshStatus(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (adapter.isSelectMode()) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce: a click within 400 ms of the last accepted one is ignored and does not move
        // lastClickTime. Accepted at 1000, a tap at 1300 is dropped (300 < 400), and a tap at 1450
        // is accepted (450).
        if (SystemClock.elapsedRealtime() - lastClickTime < 400) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.btn_new: {
                Intent i = new Intent(this, EditActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.editview_enter,R.anim.editview_exit);
                break;
            }
            case R.id.search: {
                Intent i = new Intent(this, SearchActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.mainview_enter, R.anim.editview_exit);
                break;
            }
            case R.id.setting: {
                if (adapter.isSelectMode()) {
                    setEditMode(false);
                }

                Intent i = new Intent(this, SettingActivity.class);
                startActivity(i);
                break;
            }
            case R.id.cancel: {
                setEditMode(false);
                break;
            }
            case R.id.select_all: {
                // Toggle: with 3 notes and 3 checked, the tap clears all; with fewer than 3
                // checked it checks all. The title and the select-all label are then refreshed.
                if (getSelectedCount() == adapter.getItemCount()) {
                    clearSelection();
                } else {
                    selectAllItems();
                }
                updateSelectionTitle(getSelectedCount());
                break;
            }
            case R.id.btn_delete: {
                showDeleteConfirm();
                break;
            }
            case R.id.cloud_jump_view:
                // The backup app is opened only when it is installed; otherwise the tap does
                // nothing. Its result comes back under request code 2000, which makes
                // onActivityResult refresh the cloud service status.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("lesync://ptn/backup_d_setting.do?entry=com.motorola.cn.notes"));
                if (NotesUtils.isBackupAppInstalled(this)) {
                    startActivityForResult(intent, 2000);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate :: ");
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        applyStatusBarColor(R.color.main_statusbar_color);
        applyNavigationBarColor(R.color.navigation_bar_color);
        executor = Executors.newSingleThreadExecutor();
        // The notes field is still unassigned at this point. The list reaches the adapter later,
        // through setNotes in buildMessage.
        adapter = new NoteListAdapter(MainActivity.this, notes);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(MainActivity.this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        adapter.setOnItemClickListener(new NoteListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int id = adapter.getNoteId(position);
                // Outside select mode, a tap previews the note in landscape, where the side
                // PreviewFragment exists, and opens the editor in portrait. In select mode only
                // ids above 0 are handled: an id missing from checkedIds is added, otherwise it is
                // passed to checkedIds.remove, and the selection title is refreshed.
                if (!adapter.isSelectMode()) {
                    if (DisplayUtils.isLandscape(MainActivity.this)) {
                        previewNote(id);
                    } else {
                        openNoteForEdit(id);
                    }
                } else {
                    if (id > 0) {
                        if (adapter.checkedIds.contains(id)) {
                            adapter.checkedIds.remove(id);
                        } else {
                            adapter.checkedIds.add(id);
                        }
                        int cnt = getSelectedCount();
                        updateSelectionTitle(cnt);
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new NoteListAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position) {
                int id = adapter.getNoteId(position);
                // A long press only enters select mode and checks the pressed note when select
                // mode is off. It returns true in both cases, so the press is always consumed.
                if (!adapter.isSelectMode()) {
                    setEditMode(true);
                    adapter.checkedIds.add(id);
                    int cnt = getSelectedCount();
                    updateSelectionTitle(cnt);
                }
                return true;
            }
        });

        adapter.setOnItemSlideClickListener(new NoteListAdapter.OnItemSlideClickListener() {
            @Override
            public void onItemSlideClick(int position) {
                // Swipe delete of one note. The image folder is looked up before the row is
                // deleted. The row is then removed from the database, from notes at the same
                // position, and from the adapter with an item animation. After that the preview,
                // the empty state and an auto sync follow.
                int id = adapter.getNoteId(position);
                String imgFolder = NoteInfoDao.getInstance().getImageFolder(id);
                if (!TextUtils.isEmpty(imgFolder)) {
                    ArrayList<String> imgFolders = new ArrayList<>(1);
                    imgFolders.add(imgFolder);
                    deleteImageFolders(imgFolders);
                }
                Logger.debug(TAG, "OnRemoveListener-onRemoveItem :: delete note -"
                        + " img_folder is : " + imgFolder
                        + ", id is : " + id);
                NoteInfoDao.getInstance().deleteNote(id);
                notes.remove(position);
                adapter.notifyItemRemoved(position);
                updatePreview();
                setEmptyState(notes == null || notes.size() == 0);
                SyncManager.getInstance().getDataSync(MainActivity.this).autoSync();
                Analytics.trackEvent("NOTE", "del_left");
            }
        });

        // Startup order: sync (only after the agreement is accepted), the agreement dialog, the
        // broadcast receiver, the cloud shortcut, and then the landscape preview pane.
        initSync2();
        showAgreementDialog();
        registerUpdateReceiver();
        initCloudJumpView();
        addPreviewFragment();
    }

    private void initCloudJumpView() {
        cloudJumpView = findViewById(R.id.cloud_jump_view);
        cloudJumpView.setOnClickListener(this);
    }

    private void addPreviewFragment() {
        // The preview pane is added only in landscape and only when the current layout has the
        // fragment_detial container. In every other case previewFragment stays null, and the
        // preview calls skip it.
        if (!DisplayUtils.isLandscape(this)) {
            return;
        }

        if (findViewById(R.id.fragment_detial) == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        previewFragment = new PreviewFragment();
        transaction.add(R.id.fragment_detial, previewFragment, "");
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // The receiver is released and the loader thread is stopped. A load still running when the
        // activity is destroyed finishes, but no new task can be submitted after this.
        unregisterUpdateReceiver();
        executor.shutdown();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        updateTopMargin(isInMultiWindowMode);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        Logger.debug(TAG, "Received response for permission request.");

        switch (requestCode) {
            // Request code 5 is the READ_PHONE_STATE request, according to the log text. Sync
            // starts and statistics are sent only when exactly one result comes back and it is
            // granted.
            case 5:
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug(TAG, "READ_PHONE_STATE permission has now been granted.");
                    initSync();
                    sendXlogIfDue();
                } else {
                    Logger.debug(TAG, "READ_PHONE_STATE permission was NOT granted.");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the keys written in onSaveInstanceState. setEditMode(true) leaves checkedIds as
        // they are, so the saved ids then replace them. A missing list keeps the current ids.
        boolean edit = savedInstanceState.getBoolean("edit_mode");
        setEditMode(edit);
        if (edit) {
            ArrayList<Integer> selected = savedInstanceState.getIntegerArrayList("selected_list_items");
            if (selected != null) {
                adapter.checkedIds.clear();
                adapter.checkedIds.addAll(selected);
            }
            adapter.notifyDataSetChanged();
            int cnt = getSelectedCount();

            updateSelectionTitle(cnt);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");

        // Statistics are reported only once the user has accepted the agreement. The note list is
        // reloaded on every resume, so edits made in other screens appear here.
        if (NotePreferences.getInstance(this).isAgreementAccepted()) {
            sendXlogIfDue();
        }
        buildMessage();
        // isInMultiWindowMode is available only from API 24 (N), so older devices keep the margin
        // from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            updateTopMargin(isInMultiWindowMode());
        }
        updateCloudJumpMargin();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("edit_mode", adapter.isSelectMode());
        if (adapter.isSelectMode()) {
            // The set is copied into an ArrayList because that is the type putIntegerArrayList
            // takes.
            outState.putIntegerArrayList("selected_list_items", new ArrayList<>(adapter.checkedIds));
        }
    }

    @Override
    protected void initViews() {
        normalBar = findViewById(R.id.normal_bar);
        settingsButton = findViewById(R.id.setting);
        searchButton = findViewById(R.id.search);
        settingsButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        editBar = findViewById(R.id.edit_bar);
        countText = findViewById(R.id.item_count);
        selectAllText = findViewById(R.id.select_all);
        cancelButton = findViewById(R.id.cancel);
        selectAllText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        overScrollLayout = findViewById(R.id.scroll_container);
        recyclerView = findViewById(R.id.recycler_list);
        recyclerView.addOnScrollListener(scrollListener);
        emptyView = findViewById(R.id.empty_view);
        newNoteButton = findViewById(R.id.btn_new);
        newNoteButton.setOnClickListener(this);
        deleteLayout = findViewById(R.id.btn_delete);
        deleteText = findViewById(R.id.delete_text);
        deleteLayout.setOnClickListener(this);
    }

    private void openNoteForEdit(int id) {
        Intent edit = new Intent(this, EditActivity.class);
        edit.putExtra("_id", id);
        startActivity(edit);
    }

    private void updateSelectionTitle(int count) {
        // Label forms: count 0 shows title_select_items and disables delete, count 1 uses the
        // singular suffix, and any other count uses the plural. The select-all label becomes
        // select_none once every row is checked. With 5 rows, 5 checked shows select_none and 4
        // shows select_all.
        countText.setText(getResources().getString(R.string.selected_notes) + count + getResources().getString(R.string.notes));
        if (count == 1) {
            countText.setText(getResources().getString(R.string.selected_notes) + count + getResources().getString(R.string.note));
        }
        if (count > 0) {
            deleteLayout.setClickable(true);
            deleteText.setTextColor(getResources().getColor(R.color.selected_color));
        } else {
            deleteLayout.setClickable(false);
            deleteText.setTextColor(getResources().getColor(R.color.unselected_color));
            countText.setText(getResources().getString(R.string.title_select_items));
        }
        int nums = adapter.getItemCount();
        if (count == nums) {
            selectAllText.setText(getResources().getString(R.string.select_none));
        } else {
            selectAllText.setText(getResources().getString(R.string.select_all));
        }
        adapter.notifyDataSetChanged();
    }

    private void previewNote(int id) {
        PreviewFragment pf = previewFragment;
        if (pf != null) {
            pf.showNote(id);
        }
    }

    /**
     * Switches between the list and the empty view, disables search when there is nothing to
     * search, and forwards the state to the preview pane if there is one. Callers ignore the
     * return value.
     */
    private boolean setEmptyState(boolean isEmpty) {
        overScrollLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        searchButton.setEnabled(!isEmpty);
        if (previewFragment != null) {
            PreviewFragment pf = previewFragment;
            pf.showEmpty(isEmpty);
        }
        return isEmpty;
    }

    @Override
    public void onMultiWindowModeChanged(boolean inPipMode) {
        super.onMultiWindowModeChanged(inPipMode);
        // Leaving multi-window while in landscape hides the new-note button, which setEditMode
        // also keeps hidden in landscape.
        if ((!inPipMode) && DisplayUtils.isLandscape(MainActivity.this)) {
            if (newNoteButton != null)
                newNoteButton.setVisibility(View.GONE);
        }
    }

    private void setEditMode(boolean isEdit) {
        // Edit mode turns off over-scroll and swaps the title bars. The new-note button shows only
        // in portrait outside edit mode. Leaving edit mode empties checkedIds, which callers rely
        // on to reset the selection.
        overScrollLayout.setCanOverScroll(!isEdit);
        editBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        normalBar.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        if (!DisplayUtils.isLandscape(this)) {
            newNoteButton.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        } else {
            newNoteButton.setVisibility(View.GONE);
        }
        adapter.setSelectMode(isEdit);
        if (!isEdit) {
            adapter.checkedIds.clear();
        }
        deleteLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    private void deleteImageFolders(ArrayList<String> imgFolders) {
        // Action 2 makes NotesService delete each listed folder on its worker thread, so the file
        // I/O stays off the UI thread.
        Intent intent = new Intent(this, NotesService.class);
        intent.putExtra("action_name", 2);
        intent.putStringArrayListExtra("img_folders", imgFolders);
        startService(intent);
    }

    // The empty view uses a different top margin in multi-window mode
    private void updateTopMargin(boolean isInMultiWindowMode) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        // Only the top margin is set; the left, right and bottom margins are reset to 0.
        layoutParams.setMargins(0,
                isInMultiWindowMode ? getResources().getDimensionPixelSize(2131165362)
                        : getResources().getDimensionPixelSize(2131165361),
                0, 0);
        emptyView.setLayoutParams(layoutParams);
    }

    private void registerUpdateReceiver() {
        // The null check stops double registration. unregisterUpdateReceiver clears the field, so
        // registering again later is possible.
        if (updateReceiver != null) {
            return;
        }
        updateReceiver = new UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction("com.motorola.cn.notes.SCROLL_LIST_TO_HEAD");
        filter.addAction("com.motorola.cn.notes.UPDATE_LIST");
        filter.addAction("com.lenovo.lsf.action.LENOVOUSER_STATUS");
        filter.addAction("com.motorola.cn.notes.SYNC_DELETE_NOTE");
        filter.addAction("com.motorola.cn.notes.AUTO_SYNC_STATUS_CHANGED");
        registerReceiver(updateReceiver, filter);
    }

    private void unregisterUpdateReceiver() {
        if (null != updateReceiver) {
            unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }
    }

    private void updateCloudJumpMargin() {
        if (cloudJumpView == null) {
            Logger.debug(TAG, "updateCloudServiceJumpView: view is null");
            return;
        }

        int marginId;
        // When the cloud shortcut is visible, the list is pushed down by the larger top margin to
        // make room for it. Otherwise the normal list margin is used.
        if (shouldShowCloudJump()) {
            cloudJumpView.setVisibility(View.VISIBLE);
            marginId = R.dimen.cloud_jump_note_marging_top;
        } else {
            cloudJumpView.setVisibility(View.GONE);
            marginId = R.dimen.note_marging_top;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) overScrollLayout.getLayoutParams();
        layoutParams.setMargins(0, getResources().getDimensionPixelOffset(marginId), 0, 0);
        overScrollLayout.setLayoutParams(layoutParams);
    }

    private boolean shouldShowCloudJump() {
        SyncManager syncmgr = SyncManager.getInstance();
        boolean syncEnable = syncmgr.getSyncSdk().isLogined(this);
        boolean serviceOn = syncmgr.getCloudService().isSyncEnabled();
        // The shortcut is offered only when all three hold: the backup app is installed, the user
        // is logged in to the sync SDK, and cloud sync is off.
        return NotesUtils.isBackupAppInstalled(this) && syncEnable && !serviceOn;
    }

    private void buildMessage() {
        // The query runs on the single executor thread, so successive reloads run one at a time in
        // the order they were submitted. Only the result is handed to the UI thread, where notes
        // and the adapter are updated.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<NoteInfo> loaded = NoteInfoDao.getInstance().getAllNotes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notes = loaded;
                        boolean empty = notes == null || notes.size() == 0;
                        setEmptyState(empty);
                        // An empty result only switches to the empty view. A non-empty one is
                        // passed to the adapter, and in select mode the selection title is
                        // recomputed against the new row count.
                        if (!empty) {
                            adapter.setNotes(notes);
                            if (adapter.isSelectMode()) {
                                updateSelectionTitle(getSelectedCount());
                            }
                            adapter.notifyDataSetChanged();
                            updatePreview();
                        }
                    }
                });
            }
        });
    }

    private void updatePreview() {
        // Landscape only. The preview shows the note at position 0, or the empty state when the
        // list has no rows.
        if (!DisplayUtils.isLandscape(this)) {
            return;
        }
        if (adapter != null && previewFragment != null) {
            if (adapter.getItemCount() <= 0) {
                PreviewFragment pf = previewFragment;
                pf.showEmpty(true);
            } else {
                int id = adapter.getNoteId(0);
                PreviewFragment pf = previewFragment;
                pf.showNote(id);
            }
        }
    }

    private void selectAllItems() {
        // Clears the set first, then adds the id of every adapter position, so the set ends up
        // exactly equal to the listed notes.
        adapter.checkedIds.clear();
        int count = adapter.getItemCount();
        int id;
        for (int i = 0; i < count; i++) {
            id = adapter.getNoteId(i);
            adapter.checkedIds.add(id);
        }
    }

    private void clearSelection() {
        adapter.checkedIds.clear();
    }

    private void showDeleteConfirm() {
        int cnt = adapter.checkedIds.size();
        String message = getResources().getString(R.string.dialog_delete_title);
        // With 0 or 1 checked notes the plain title is used; with more, the count is formatted
        // into the message. Cancel only closes the dialog.
        if (cnt > 1) {
            message = getResources().getString(R.string.dialog_delete_items, cnt);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.menu_delete), (dialog, which) -> {
                    // Order matters here: deleteSelectedItems reads checkedIds, and
                    // setEditMode(false) empties it afterwards.
                    deleteSelectedItems();
                    updatePreview();
                    Analytics.trackEvent("NOTE", "del_edit");
                    //exit edit mode after deleting items
                    setEditMode(false);
                }).show();
    }

    private void deleteSelectedItems() {
        ArrayList<String> imgFolders = new ArrayList<>();
        // Image folders are collected before the rows are deleted. Empty folder names are skipped,
        // so notes without images add nothing.
        for (Integer id : adapter.checkedIds) {
            String imgFolder = NoteInfoDao.getInstance().getImageFolder(id);
            if (!TextUtils.isEmpty(imgFolder)) {
                imgFolders.add(imgFolder);
            }
            Logger.debug(TAG, "deleteItems :: delete note -"
                    + " img_folder is : " + imgFolder
                    + ", id is : " + id);
        }
        NoteInfoDao.getInstance().deleteNotes(adapter.checkedIds);
        // Removing through the iterator lets notes shrink while it is being walked, dropping every
        // entry whose id is in checkedIds.
        Iterator<NoteInfo> it = notes.iterator();
        while (it.hasNext()) {
            NoteInfo info = it.next();
            if (adapter.checkedIds.contains(info.id)) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
        setEmptyState(notes == null || notes.size() == 0);
        Logger.info(TAG, "deleteItems :: delete " + adapter.checkedIds.size() + " notes successfully");
        Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_delete_tip), Toast.LENGTH_SHORT).show();

        SyncManager.getInstance().getDataSync(this).autoSync();

        // Folder deletion is sent to the service only when at least one folder was collected.
        if (imgFolders.size() > 0) {
            deleteImageFolders(imgFolders);
        }
    }

    private void initSync2() {
        // Does nothing until the agreement is accepted. After that it initialises the sync SDK,
        // checks the server quota and starts an automatic sync, in that order.
        if (!NotePreferences.getInstance(this).isAgreementAccepted()) {
            return;
        }

        Logger.debug(TAG, "initSync ");
        SyncManager syncmgr = SyncManager.getInstance();
        DataSync dataSync = syncmgr.getDataSync(this);
        syncmgr.getSyncSdk().init(this);
        dataSync.checkServerQuota(this, true);
        dataSync.autoSync();
    }

    private void sendXlogIfDue() {
        // A missing timestamp reads as 0. Statistics are sent only when NotesUtils.isPastDay
        // accepts the stored time; this method does not write last_xlog_time.
        long last = NotesUtils.getDefaultPreferences().getLong("last_xlog_time", 0);
        if (NotesUtils.isPastDay(last)) {
            Logger.debug("MainActivity", "doXlog");
            new NoteStatsCollector().reportStats();
        }
    }

    private int getSelectedCount() {
        return adapter.checkedIds.size();
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action string is first mapped to a local code. Actions not in the filter keep
            // -1 and match no case below, so they are ignored.
            String action = intent.getAction();
            final int actionTimeSet = 0;
            final int actionSyncDeleteNote = 1;
            final int actionNotify = 2;
            final int actionScrollHead = 3;
            final int actionLogin = 4;
            final int actionSyncStatus = 5;
            final int actionUnknown = -1;
            int cmd = actionUnknown;

            switch (action) {
                case Intent.ACTION_TIME_CHANGED:
                    cmd = actionTimeSet;
                    break;
                case "com.motorola.cn.notes.SCROLL_LIST_TO_HEAD":
                    cmd = actionScrollHead;
                    break;
                case "com.motorola.cn.notes.UPDATE_LIST":
                    cmd = actionNotify;
                    break;
                case "com.lenovo.lsf.action.LENOVOUSER_STATUS":
                    cmd = actionLogin;
                    break;
                case "com.motorola.cn.notes.SYNC_DELETE_NOTE":
                    cmd = actionSyncDeleteNote;
                    break;
                case "com.motorola.cn.notes.AUTO_SYNC_STATUS_CHANGED":
                    cmd = actionSyncStatus;
                    break;
            }

            switch (cmd) {
                // A time change redraws every row without reloading the notes.
                case actionTimeSet:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    break;
                case actionSyncDeleteNote:
                case actionNotify:
                    // Both a synced deletion and an explicit update request reload the whole list
                    // from the database.
                    buildMessage();
                    break;
                case actionScrollHead:
                    // Scrolls to the top only when the list has at least one visible child.
                    if (recyclerView != null && recyclerView.getChildCount() > 0) {
                        {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                    break;
                case actionLogin:
                    // Any app can send this broadcast, so the status comes from the account SDK,
                    // not from its extra.
                    String status = String.valueOf(c.a(context));
                    Logger.debug(TAG, String.format("Login changed - status is %s", status));
                    // The account status is saved only after the agreement is accepted, which
                    // keeps account data untouched before consent.
                    if (NotePreferences.getInstance(context).isAgreementAccepted()) {
                        SyncManager.getInstance().getSyncSdk().saveAccount(context, status);
                    }
                    break;
                case actionSyncStatus:
                    // A change in auto-sync state can show or hide the cloud shortcut, so its
                    // visibility and the list margin are recomputed.
                    updateCloudJumpMargin();
            }
        }
    }
}
