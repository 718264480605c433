/*
 * Shows one image file full screen with pinch-zoom. onCreate reads the "photo_path" extra, decodes
 * a downscaled bitmap from it and wraps the view in a PhotoViewAttacher. A tap closes the screen
 * with a fade. A long press opens a dialog that saves the image through ImageEditHelper, either at
 * once or after a permission result that arrives with request code 6. Both save routes use the
 * same photoPath and photoView. onDestroy releases the attacher that buildMessage created.
 */
package com.motorola.cn.notes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.motorola.cn.notes.log.Logger;
import com.motorola.cn.notes.richtext.ImageEditHelper;
import com.motorola.cn.notes.util.PermissionUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity {

    private static final String TAG = PhotoViewActivity.class.getSimpleName();

    private ImageView photoView;
    private String photoPath;
    private PhotoViewAttacher photoAttacher;

    /**
     * Must run after photoView is bound in onCreate, because the attacher wraps that view. The
     * long-press listener returns true, so it consumes the event.
     */
    private void buildMessage(){
        photoAttacher = new PhotoViewAttacher(photoView);
        photoAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });
        photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                return true;
            }
        });
    }

    private void showSaveDialog() {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.save_image).setPositiveButton(R.string.save_image, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When the helper returns false, the save happens here. Otherwise the save is
                    // left to onRequestPermissionsResult, which checks for the same request code
                    // 6.
                    if (!PermissionUtils.requestWriteStorageWithCode(PhotoViewActivity.this, 6)) {
                        // Unless external storage reports MEDIA_MOUNTED, only a toast is shown and
                        // nothing is written.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Toast.makeText(PhotoViewActivity.this, R.string.sdcard_not_available, Toast.LENGTH_SHORT).show();
                        } else {
                            ImageEditHelper.saveImageFromView(PhotoViewActivity.this, photoPath, photoView);
                        }
                    }
                }
            }).setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish and the fade-out transition run after super, so the fade replaces the default
        // exit animation.
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyNavigationBarColor(R.color.black);
        setLightNavigationBar(false);
        // onResume sets this back to false on every resume, including the first one.
        setLightStatusBar(true);
        photoView = findViewById(R.id.preview_image);
        photoView.setClickable(true);
        Intent intent = getIntent();
        photoPath = intent.getStringExtra("photo_path");
        photoView.setImageBitmap(decodeSampledBitmap(photoPath));
        buildMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the attacher that buildMessage built during onCreate.
        photoAttacher.cleanup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            overridePendingTransition(0, R.anim.fade_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Saves only for request code 6 when the first result is granted. Denials, empty results
        // and other codes do nothing.
        if (requestCode == 6 && grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
            ImageEditHelper.saveImageFromView(this, photoPath, photoView);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLightStatusBar(false);
    }

    /**
     * Decodes in two passes: first the bounds only, then the pixels, either at full size or at a
     * power-of-two sample size. It decodes a third time at double the sample size if the result is
     * still above the size limit. Returns null if the file cannot be decoded.
     */
    private Bitmap decodeSampledBitmap(String path) {
        Logger.info(TAG, "getPreview\u3000:: mPath = " + path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // If the file cannot be decoded, BitmapFactory sets outWidth and outHeight to -1. The
        // full-decode branch then runs and yields null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        Bitmap bitmap;
        Logger.debug(TAG, "getPreview :: image (" + imageWidth + "," + imageHeight + ")");
        if (imageWidth <= 4096 && imageHeight <= 4096) {
            bitmap = BitmapFactory.decodeFile(path);
        } else {
            // Narrow, very tall images get a factor of three on the height ratio. For example,
            // 1080x9000 gives ceil(9000/4096*3) = ceil(6.59) = 7. Otherwise the larger side
            // decides, so 6000x3000 gives ceil(6000/4096) = 2. This branch always yields at least
            // 2.
            int value = (imageWidth < 1441 && imageHeight > 4160) ? (int)Math.ceil((double) imageHeight / 4096.0 * 3.0f) :
                    (imageWidth > imageHeight) ? (int)Math.ceil((double) imageWidth / 4096.0) : (int)Math.ceil((double) imageHeight / 4096.0);
            Logger.debug(TAG, "getPreview :: value is " + value + " [" + Integer.toBinaryString(value) + "]");

            // Round the sample size up to a power of two
            int i = value;
            int count = 0;
            // Shifts right until one bit is left and counts the shifts, so i << count is the
            // highest power of two not above value. A value of 7 gives 4, which is below 7 and is
            // doubled to 8. A value of 4 stays 4.
            while (count < 32 && i != 1) {
                i = i >>> 1;
                count++;
            }
            int ovalue = i << count;
            if (ovalue < value) {
                ovalue = ovalue << 1;
            }
            Logger.debug(TAG, "getPreview :: options.inSampleSize is " + ovalue + " [" + Integer.toBinaryString(ovalue) + "]");

            options.inSampleSize = ovalue;
            // Large files also decode at 2 bytes per pixel instead of the default 4.
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(path, options);
        }

        // Integer division by 1048576 gives whole MiB, so a re-decode happens only from 15 MiB up.
        // Math.max covers the small-image path, where inSampleSize was never set, so that path
        // resamples at 2. Example: 4000x3000 at 4 bytes per pixel is 48,000,000 bytes, or 45 MiB,
        // so it is decoded again at sample size 2.
        if (bitmap != null && bitmap.getByteCount() / 1048576 > 14) {
            bitmap.recycle();
            options.inSampleSize = Math.max(options.inSampleSize, 1) * 2;
            bitmap = BitmapFactory.decodeFile(path, options);
        }

        if (bitmap != null) {
            Logger.debug(TAG, "getPreview :: image size = " + bitmap.getByteCount() / 1048576 + "MB");
            Logger.debug(TAG, "getPreview :: image Allocation size = " + bitmap.getAllocationByteCount() / 1048576 + "MB");
        } else {
            Logger.info(TAG, "getPreview :: image bmp is null");
        }
        return bitmap;
    }

}
