/*
 * Draws a scanner overlay on top of the camera preview, placed around the framing rectangle that
 * the CameraManager singleton supplies. Each onDraw dims the area outside that rectangle, draws
 * two localized tips above and below it, draws white corner brackets, and steps a scan-line bitmap
 * down through it. The scan line's position lives in scanLineOffset, which carries over from one
 * draw to the next. Each draw ends by scheduling the next redraw of the frame area, which drives
 * the animation. setResultBitmap and clearResultBitmap only switch the mask between its two
 * shades.
 */
package com.lenovo.lsf.account.qrcode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.lenovo.lsf.account.camera.core.CameraManager;
import com.lenovo.lsf.lenovoid.common.ResourceHelper;
import com.motorola.cn.notes.util.NotesUtils;

import java.util.HashSet;

public final class ViewfinderView extends View {
    /**
     * The lighter mask shade, used while no result bitmap is set.
     */
    private final int maskColor;
    /**
     * The darker mask shade, used once a result bitmap has been set.
     */
    private final int resultMaskColor;
    /**
     * Only whether this is null is read, when onDraw picks the mask shade; the bitmap itself is
     * never drawn.
     */
    private Bitmap resultBitmap;
    private final int frameColor;
    private final Paint maskPaint = new Paint();
    private Bitmap scanLineBitmap;
    /**
     * Y coordinate, in view pixels, of the scan line's top edge; it may lie above frame.top while
     * the line slides into the frame.
     */
    private int scanLineOffset;
    /**
     * Set on the first draw that has a framing rectangle, so the starting offset is computed only
     * once.
     */
    boolean scanLineInitialized;

    /**
     * Loads the scan-line drawable by resource name; if that lookup yields null, no scan line is
     * drawn.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getResources();
        this.maskColor = Color.parseColor("#60000000");
        this.resultMaskColor = Color.parseColor("#b0000000");
        Color.parseColor("#99000000");
        this.frameColor = Color.parseColor("#FFFFFFFF");
        new HashSet(5);

        int scanLineId = ResourceHelper.getResourceId(context, "drawable",
                "com_lenovo_lsf_qrcode_scan_line");

        Drawable logoDrawable = getResources().getDrawable(scanLineId);
        if (logoDrawable != null) {
            // This cast throws ClassCastException if the resource is not a BitmapDrawable.
            this.scanLineBitmap = ((BitmapDrawable) logoDrawable).getBitmap();
        }
    }

    /**
     * Returns the mask to the lighter shade on the next draw.
     */
    public void clearResultBitmap() {
        this.resultBitmap = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        // Returning here skips postInvalidateDelayed, so the animation stays stopped until
        // something else invalidates the view.
        if (frame == null) {
            return;
        }
        // Start the scan line just above the frame on the first draw
        if (!this.scanLineInitialized) {
            this.scanLineInitialized = true;
            // The line starts one bitmap height above the frame and then slides in; for example,
            // with frame.top 300 and a 20 px bitmap it starts at 280.
            if (this.scanLineBitmap != null)
                this.scanLineOffset = (frame.top
                        - this.scanLineBitmap.getHeight());
            else
                this.scanLineOffset = frame.top;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        this.maskPaint.setColor(this.resultBitmap != null ? this.resultMaskColor
                : this.maskColor);

        // The four rectangles cover the top, left, right and bottom of the view outside the frame;
        // the +1 treats frame.right and frame.bottom as part of the frame.
        canvas.drawRect(0.0F, 0.0F, width, frame.top,
                this.maskPaint);
        canvas.drawRect(0.0F, frame.top,
                frame.left, frame.bottom + 1,
                this.maskPaint);
        canvas.drawRect(frame.right + 1,
                frame.top, width,
                frame.bottom + 1,
                this.maskPaint);
        canvas.drawRect(0.0F, frame.bottom + 1, width,
                height, this.maskPaint);

        // Moves the origin to the frame's horizontal centre, 40 dp above its top; with CENTER text
        // alignment, the tip is centred on the frame.
        canvas.save();
        canvas.translate(frame.left + frame.width() / 2,
                frame.top - NotesUtils.dpToPx(getContext(), 40.0F));

        TextPaint topTipPaint = new TextPaint();
        topTipPaint.setColor(Color.WHITE);
        topTipPaint.setTextSize(NotesUtils.dpToPx(getContext(), 14.0F));
        topTipPaint.setTextAlign(Paint.Align.CENTER);

        String topTip = getResources().getString(
                ResourceHelper.getIdentifier(getContext(), "string", "qr_code_top_tip"));

        StaticLayout topTipLayout = new StaticLayout(topTip,
                topTipPaint, canvas.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        topTipLayout.draw(canvas);
        canvas.restore();

        canvas.save();
        // The bottom tip sits 29 dp below the frame.
        canvas.translate(frame.left + frame.width() / 2,
                frame.bottom + NotesUtils.dpToPx(getContext(), 29.0F));

        TextPaint bottomTipPaint = new TextPaint();
        bottomTipPaint.setColor(Color.WHITE);
        bottomTipPaint.setTextSize(NotesUtils.dpToPx(getContext(), 14.0F));
        bottomTipPaint.setTextAlign(Paint.Align.CENTER);

        String bottomTip = getResources().getString(
                ResourceHelper.getIdentifier(getContext(), "string", "qr_code_bottom_tip"));

        StaticLayout bottomTipLayout = new StaticLayout(bottomTip,
                bottomTipPaint, canvas.getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        bottomTipLayout.draw(canvas);
        canvas.restore();

        // Each corner gets one 50 px horizontal bar and one 50 px vertical bar, both 7 px thick,
        // measured in raw pixels rather than dp.
        this.maskPaint.setColor(this.frameColor);

        canvas.drawRect(frame.left, frame.top,
                frame.left + 50, frame.top + 7,
                this.maskPaint);

        canvas.drawRect(frame.right - 50, frame.top,
                frame.right, frame.top + 7,
                this.maskPaint);

        canvas.drawRect(frame.left, frame.bottom - 7,
                frame.left + 50, frame.bottom,
                this.maskPaint);

        canvas.drawRect(frame.right - 50,
                frame.bottom - 7, frame.right,
                frame.bottom, this.maskPaint);

        canvas.drawRect(frame.left, frame.top,
                frame.left + 7, frame.top + 50,
                this.maskPaint);

        canvas.drawRect(frame.left, frame.bottom - 50,
                frame.left + 7, frame.bottom,
                this.maskPaint);

        canvas.drawRect(frame.right - 7, frame.top,
                frame.right, frame.top + 50,
                this.maskPaint);

        canvas.drawRect(frame.right - 7,
                frame.bottom - 50, frame.right,
                frame.bottom, this.maskPaint);

        if (this.scanLineBitmap != null) {
            // At 8 px per 50 ms redraw, the line moves about 160 px per second; once its top
            // passes frame.bottom, it wraps back to one bitmap height above frame.top.
            this.scanLineOffset = (8 + this.scanLineOffset);
            if (this.scanLineOffset > frame.bottom) {
                this.scanLineOffset = (-this.scanLineBitmap.getHeight() + frame.top);
            }

            // Clip the scan line bitmap to the part inside the frame
            Rect src = new Rect();
            src.left = 0;
            src.right = this.scanLineBitmap.getWidth();
            src.top = 0;
            Rect dest = new Rect();
            dest.left = frame.left;
            dest.right = frame.right;
            dest.top = this.scanLineOffset;
            // While the line straddles frame.top, its rows above the frame are skipped; with
            // frame.top 300 and offset 290, src.top is 10 and dest.top is 300.
            if (this.scanLineOffset > frame.top) {
                src.top = 0;
                dest.top = this.scanLineOffset;
            } else {
                src.top = (frame.top - this.scanLineOffset);
                dest.top = frame.top;
            }

            // If the whole bitmap fits above frame.bottom it is drawn in full; otherwise it is cut
            // off. With frame.bottom 800, offset 790 and height 20, src.bottom is 10 and dest
            // spans 790 to 800.
            if (frame.bottom - this.scanLineOffset > this.scanLineBitmap
                    .getHeight()) {
                src.bottom = this.scanLineBitmap.getHeight();
                dest.bottom = (this.scanLineBitmap.getHeight() + this.scanLineOffset);
            } else {
                src.bottom = (frame.bottom - this.scanLineOffset);
                dest.bottom = frame.bottom;
            }
            // src spans the full bitmap width while dest spans the frame width, so the line is
            // stretched horizontally to fit.
            canvas.drawBitmap(this.scanLineBitmap, src, dest, this.maskPaint);
        }

        // Only the frame rectangle is invalidated, so each repeated redraw updates only the pixels
        // inside it.
        postInvalidateDelayed(50L, frame.left, frame.top,
                frame.right, frame.bottom);
    }

    /**
     * Switches the mask to the darker shade.
     */
    public void setResultBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
        invalidate();
    }
}
