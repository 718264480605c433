/*
 * Renders one note as an image and lets the user save it to the gallery or send it to a share
 * channel. onCreate and onNewIntent load the note named by the "share_data" extra and fill
 * ShareView once it is laid out. A click captures the container as a bitmap on the UI thread. A
 * worker thread then compresses it to JPEG and either scans it into the media store or hands the
 * path to a ShareTarget. Both worker tasks share the saving flag and sharedFilePath, and they
 * report back through messageHandler.
 */
package com.motorola.cn.notes;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.motorola.cn.notes.data.dao.NoteInfoDao;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.log.Analytics;
import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.share.ShareTargetFactory;
import com.motorola.cn.notes.share.target.ShareTarget;
import com.motorola.cn.notes.util.ImageUtils;
import com.motorola.cn.notes.util.NotesUtils;
import com.motorola.cn.notes.util.PermissionUtils;
import com.motorola.cn.notes.widget.ShareView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShareActivity";
    private LinearLayout shareContainer;
    private ShareView shareView;
    /**
     * Time of the last accepted click, used by the 400 ms debounce in onClick.
     */
    private long lastClickTime = 0;
    /**
     * Bound to the looper of the thread that builds the activity, the main thread. Messages with
     * what 1 carry toast text from worker threads.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                NotesUtils.showToast(ShareActivity.this, (String) msg.obj);
            }
        }
    };

    /**
     * Set while a task writes a JPEG; a second task started meanwhile shows a "now saving" toast
     * and returns.
     */
    private boolean saving = false;

    /**
     * Path of the JPEG written for sharing. Later shares reuse it while the file exists, and it is
     * cleared when a new note arrives.
     */
    private String sharedFilePath = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No enter animation for the screen below, and a fast fade for this one.
        overridePendingTransition(0, R.anim.vw_alpha_out_fast);
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // Ignored clicks do not move lastClickTime. Example: a click accepted at 1000 ms makes one
        // at 1300 ms drop (300 < 400); one at 1450 ms passes (450) and becomes the new mark.
        if (clickTime - lastClickTime < 400) {
            return;
        }

        lastClickTime = clickTime;

        switch (v.getId()) {
            case R.id.share_to_moments:
                Logger.info(TAG, "share to moments now");
                shareTo(ShareTargetFactory.create(this, ShareTarget.ShareChannel.MOMENTS));
                Analytics.trackEvent("SHARE", "pic_moment");
                // to moments
                break;

            case R.id.share_to_weibo:
                Logger.info(TAG, "share to weibo now");
                shareTo(ShareTargetFactory.create(this, ShareTarget.ShareChannel.WEIBO));
                // to weibo
                Analytics.trackEvent("SHARE", "pic_weibo");
                break;

            case R.id.share_to_wechat:
                Logger.info(TAG, "share to wechat now");
                shareTo(ShareTargetFactory.create(this, ShareTarget.ShareChannel.WECHAT));
                // to wechat
                Analytics.trackEvent("SHARE", "pic_wechat");
                break;
            case R.id.share_to_qq:
                Logger.info(TAG, "share to qq now");
                shareTo(ShareTargetFactory.create(this, ShareTarget.ShareChannel.QQ));
                // to qq
                Analytics.trackEvent("SHARE", "pic_QQ");
                break;
            case R.id.share_to_more:
                // to more
                Logger.info(TAG, "share to more now");
                shareTo(ShareTargetFactory.create(this, ShareTarget.ShareChannel.ALL));
                break;
            case R.id.image_layout_bottom_save:
                // save to phone
                Logger.info(TAG, "save to photo now");
                // The capture runs here on the UI thread, before the storage check; only the write
                // moves to a worker thread.
                saveBitmapToGallery(captureView(shareContainer));
                Analytics.trackEvent("SHARE", "pic_save");
                break;

            case R.id.back_button:
                finish();
                overridePendingTransition(0, R.anim.vw_alpha_out_fast);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setLightStatusBar(true);
        applyStatusBarColor(R.color.note_share_background);
        applyNavigationBarColor(R.color.status_bar_color);
        // Storage permission is requested on API 23 and up; the check in onResume decides whether
        // the screen stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtils.requestStoragePermissionIfNeeded(this);
        }

        // A missing extra gives -1; if no note matches, the activity closes before any view is
        // touched.
        int nid = getIntent().getIntExtra("share_data", -1);
        NoteInfo note = NoteInfoDao.getInstance().getNoteById(nid);
        if (note == null) {
            Logger.error(TAG, "get note info null. id " + nid);
            finish();
            return;
        }
        shareView = findViewById(R.id.content_container);
        // Posted so it runs after layout, when the measured width is known. The text width is that
        // width minus start and end padding, e.g. 1080 − 48 − 48 = 984.
        shareView.post(new Runnable() {
            @Override
            public void run() {
                shareView.setContent(note.title, note.data, shareView.getMeasuredWidth() - shareView.getPaddingStart() - shareView.getPaddingEnd());
            }
        });
        shareContainer = findViewById(R.id.share_container);
        findViewById(R.id.image_layout_bottom_save).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        int id = intent.getIntExtra("share_data", -1);
        NoteInfo noteInfo = NoteInfoDao.getInstance().getNoteById(id);
        if (noteInfo == null) {
            Logger.error(TAG, "get note info null. id " + id);
            finish();
            return;
        }
        shareView.post(new Runnable() {
            @Override
            public void run() {
                shareView.setContent(noteInfo.title, noteInfo.data, shareView.getMeasuredWidth() - shareView.getPaddingStart() - shareView.getPaddingEnd());
            }
        });
        // The cached image belongs to the previous note, so the next share renders a new one.
        sharedFilePath = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both outcomes leave state as it is; the check in onResume acts on a missing permission.
        if (requestCode == 3 && grantResults.length > 0) {
            switch (grantResults[0]) {
                case PackageManager.PERMISSION_GRANTED:
                    // do nothing

                    break;
                case PackageManager.PERMISSION_DENIED:
                    // do nothing

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.verbose(TAG, "onResume");
        // Only read permission is checked, and only on API 24 and up; without it the screen closes
        // with a warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            NotesUtils.showToast(ShareActivity.this, getString(R.string.no_storage_permission_warn));
            finish();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.share_layout;
    }

    @Override
    protected void initViews() {
        ImageView shareToMoments = findViewById(R.id.share_to_moments);
        ImageView shareToWeibo = findViewById(R.id.share_to_weibo);
        ImageView shareToWeChat = findViewById(R.id.share_to_wechat);
        ImageView shareToQQ = findViewById(R.id.share_to_qq);
        ImageView shareToMore = findViewById(R.id.share_to_more);
        // The catch-all share button is always active; each other row appears only when its app is
        // installed.
        shareToMore.setOnClickListener(this);

        // One installed app enables two rows, chat and moments. If package info comes back null,
        // the method returns, so the rows checked after it keep their layout state.
        if (NotesUtils.isPackageInstalled(this, "com.tencent.mm")) {
            if (NotesUtils.getPackageInfo2(this, "com.tencent.mm") == null) {
                Logger.error(TAG, "com.tencent.mm is null");
                return;
            }
            shareToWeChat.setVisibility(View.VISIBLE);
            shareToWeChat.setOnClickListener(this);

            shareToMoments.setVisibility(View.VISIBLE);
            shareToMoments.setOnClickListener(this);
        }

        if (NotesUtils.isPackageInstalled(this, "com.sina.weibo")) {
            if (NotesUtils.getPackageInfo2(this, "com.sina.weibo") == null) {
                Logger.error(TAG, "com.sina.weibo is null");
                return;
            }
            shareToWeibo.setVisibility(View.VISIBLE);
            shareToWeibo.setOnClickListener(this);
        }

        if (NotesUtils.isPackageInstalled(this, "com.tencent.mobileqq")) {
            if (NotesUtils.getPackageInfo2(this, "com.tencent.mobileqq") == null) {
                Logger.error(TAG, "com.tencent.mobileqq is null");
                return;
            }
            shareToQQ.setVisibility(View.VISIBLE);
            shareToQQ.setOnClickListener(this);
        }
    }

    private void showToast(String text) {
        // Posting through the handler lets worker threads show toasts on the main thread.
        if (messageHandler == null) return;
        messageHandler.sendMessage(messageHandler.obtainMessage(1, text));
    }

    /**
     * Asks the media scanner to index the file so it shows in the gallery. Returns false for a
     * null path or a missing file, e.g. when compressBitmap got no bitmap and returned null.
     */
    private boolean scanMediaFile(String filePath) {
        boolean ret = false;
        if (filePath == null) {
            Logger.info(TAG, "saveImageToGallery :: path is null");
            return ret;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            Logger.error(TAG, "saveImageToGallery file not exists");
            return ret;
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        sendBroadcast(intent);
        ret = true;
        return ret;
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap. A zero width or height makes
     * createBitmap throw, and any exception yields null.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            int h = view.getHeight();
            bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception e) {
            Logger.error(TAG, "get bitmap error!!! " + e.getMessage());
            bitmap = null;
        }
        return bitmap;
    }

    private void saveBitmapToGallery(Bitmap bitmap) {
        String sdStatus = Environment.getExternalStorageState();
        // Without mounted external storage a toast is shown and nothing is written.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.mounted_external_sdcard_failed_tip, Toast.LENGTH_SHORT).show();
        } else {
            Thread thread = new Thread(new SaveImageTask(bitmap));
            thread.start();
        }
    }

    /**
     * Returns null for a null bitmap without touching the file. Creates missing parent folders,
     * writes a JPEG at quality 85 and recycles the bitmap after the write, so a bitmap is written
     * once; each task captures its own.
     */
    private String compressBitmap(File file, Bitmap bm) throws IOException {
        if (bm == null) {
            return null;
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
                file));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 85, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        //将bitmap回收
        bm.recycle();
        return file.getAbsolutePath();
    }

    private void shareTo(ShareTarget channel) {
        Thread thread = new Thread(new ShareImageTask(channel));
        thread.start();
    }

    /**
     * Writes to the notes picture path and names its folder in a toast after the scan request. A
     * null bitmap ends with no toast, because the scan returns false.
     */
    private class SaveImageTask implements Runnable {

        private Bitmap bitmap;
        SaveImageTask(Bitmap bm) {
            bitmap = bm;
        }

        @Override
        public void run() {
            if (saving) {
                showToast(getString(R.string.now_saving));
                return;
            }
            saving = true;
            try {
                File file = new File(ImageUtils.getNotesPicturePath());
                String path = compressBitmap(file, bitmap);

                boolean retScan = scanMediaFile(path);
                if (retScan) {
                    Logger.info(TAG, "save Image success!");
                    showToast(getString(R.string.save_to_tip, file.getParent()));
                }
            } catch (IOException e) {
                e.printStackTrace();
                showToast(getString(R.string.save_failed_tip));
            }
            saving = false;
        }
    }

    /**
     * Shares the cached JPEG when it exists. Otherwise it writes a new one under a fresh file
     * path, caches the path and shares it.
     */
    private class ShareImageTask implements Runnable {
        private ShareTarget channel;
        private Bitmap bitmap;
        ShareImageTask(ShareTarget channel) {
            // The capture happens here, on the thread calling shareTo, and only when no cached
            // file exists; run() checks again and takes the cached path first.
            if (sharedFilePath == null || !new File(sharedFilePath).exists())
                bitmap = captureView(shareContainer);
            this.channel = channel;
        }

        @Override
        public void run() {
            if (null != sharedFilePath && new File(sharedFilePath).exists()) {
                channel.shareImage(sharedFilePath);
                return;
            }
            if (saving) {
                showToast(getString(R.string.now_saving));
                return;
            }
            saving = true;
            try {
                File file = new File(ImageUtils.newImageFilePath(ShareActivity.this));
                sharedFilePath = compressBitmap(file, bitmap);

                // Null means the capture produced no bitmap.
                if (sharedFilePath == null) {
                    Logger.info(TAG, "ShareImage get shareFile null");
                    showToast(getString(R.string.share_failed_tip));
                } else {
                    channel.shareImage(sharedFilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.share_failed_tip));
            }
            saving = false;
        }
    }
}
