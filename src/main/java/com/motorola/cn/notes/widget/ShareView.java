/*
 * Builds a vertical share layout from a note title and a JSON array of content blocks. Style
 * values come from the ShareView styleable attributes in the constructor. setContent clears the
 * existing children and adds a bold title if it is non-empty. parseContent then walks the array,
 * appending a text block (type 0), an image read from a file (type 1) or a checkbox row (type 2)
 * for each element. Every block except the last array element gets the configured bottom padding.
 * Body text uses ScaledTextView, so nearly full lines are justified.
 */
package com.motorola.cn.notes.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.log.Logger;
import unnamed.IoUtils;
import com.motorola.cn.notes.util.BitmapUtils;
import com.motorola.cn.notes.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareView extends LinearLayout {

    private String title = null;
    private String contentJson = null;
    private float imageSize = 0.0f;
    private Context context;
    private int titleTextSize;
    private int titleColor;
    private int bodyTextSize;
    private int bodyColor;
    private float lineSpacing;
    private int titlePaddingBottom;
    private int blockPaddingBottom;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        // Attributes are read by index into the styleable array. Sizes default to 14 for the title
        // and 12 for the body, read as plain ints and applied later as dp. Colors default to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareView);
        titleTextSize = typedArray.getInt(6, 14);
        titleColor = typedArray.getColor(5, 0x0);
        bodyTextSize = typedArray.getInt(1, 12);
        bodyColor = typedArray.getColor(0, 0x0);
        lineSpacing = typedArray.getDimensionPixelOffset(2, 0);
        titlePaddingBottom = typedArray.getDimensionPixelOffset(4, 0);
        blockPaddingBottom = typedArray.getDimensionPixelOffset(3, 0);
        // Releases the TypedArray, so every value must be read before this line.
        typedArray.recycle();
        Logger.debug("ShareView", "shareView bodyTextSize " + bodyTextSize + ", titleTextSize " + titleTextSize);
    }

    private void parseContent(String contentJson) {
        try {
            // Malformed JSON or a missing key aborts the loop; blocks added before it stay in
            // place.
            JSONArray jsonArray = new JSONArray(contentJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Elements whose type is not 0, 1 or 2 are skipped without adding a view.
                int type = object.getInt("type");
                if (type == 0) {
                    String text = object.getString("text");
                    // Only one trailing newline is stripped, so text ending in two keeps one.
                    if (text.endsWith("\n")) {
                        text = text.substring(0, text.length() - 1);
                    }
                    // The padding flag follows array position. The last element gets none even if
                    // its type is skipped, and the view before it keeps its padding.
                    addTextBlock(text, !(i == jsonArray.length() - 1));
                } else if (type == 1) {
                    String imageName = object.getString("name");
                    String imageDirPath = object.getString("folder");
                    addImage(imageName, imageDirPath, !(i == jsonArray.length() - 1));
                } else if (type == 2) {
                    boolean check = object.getBoolean("check");
                    String itemText = object.getString("text");
                    if (itemText.endsWith("\n")) {
                        itemText = itemText.substring(0, itemText.length() - 1);
                    }
                    addCheckItem(itemText, check, !(i == jsonArray.length() - 1));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private TextView createBodyView() {
        TextView bodyView = new ScaledTextView(context);
        // Full width and wrapped height, so each block stacks vertically and grows with its text.
        bodyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bodyTextSize);
        bodyView.setTextColor(bodyColor);
        // Adds lineSpacing px between lines on top of the normal height, with a multiplier of 1.
        bodyView.setLineSpacing(lineSpacing, 1.0f);
        return bodyView;
    }

    private TextView createTitleView() {
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        titleView.setTextColor(titleColor);
        // Fake bold thickens the regular typeface's strokes instead of loading a bold font.
        titleView.getPaint().setFakeBoldText(true);
        // Bottom padding separates the title from the first block.
        titleView.setPadding(0, 0, 0, titlePaddingBottom);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return titleView;
    }


    private void addTitle() {
        TextView titleView = createTitleView();
        titleView.setText(title);
        addView(titleView);
    }

    private void addTextBlock(String text, boolean hasPadding) {
        TextView bodyView = createBodyView();
        bodyView.setText(text);
        if (hasPadding) {
            bodyView.setPadding(0, 0, 0, blockPaddingBottom);
        }
        addView(bodyView);
    }

    private void addCheckItem(String text, boolean isCheck, boolean hasPadding) {
        // Inflated with no parent, so the XML root's layout params are dropped and addView applies
        // this layout's defaults.
        LinearLayout viewPos = (LinearLayout) LayoutInflater.from(context).inflate(2131492938, null);
        ImageView imageView = viewPos.findViewById(R.id.iv_checkbox);
        LinearLayout textContainer = viewPos.findViewById(R.id.ll_checkbox);
        // Picks one of two drawables depending on the checked state.
        if (isCheck) {
            imageView.setImageDrawable(context.getDrawable(2131231040));
        } else {
            imageView.setImageDrawable(context.getDrawable(2131231041));
        }
        TextView textView = createBodyView();
        textView.setText(text);
        // The text goes into the row's inner container, not directly into this layout.
        textContainer.addView(textView);
        if (hasPadding) {
            viewPos.setPadding(0, 0, 0, blockPaddingBottom);
        }
        addView(viewPos);
    }

    private void addImage(String fileName, String folderName, boolean hasPadding) {
        // Resolves the image path from the file name and folder stored in the JSON element.
        String imPath = ImageUtils.getPathInDir(fileName, folderName);

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(imPath));
            // Passes imageSize and 3 * imageSize as the two size arguments; for imageSize 300
            // these are 300 and 900.
            Bitmap bitmap = BitmapUtils.decodeScaledBitmap(fileInputStream.getFD(), (int) imageSize, (int) (3 * imageSize));
            ImageView imageView = new ImageView(context);
            if (hasPadding) {
                imageView.setPadding(0, 0, 0, blockPaddingBottom);
            }
            imageView.setImageBitmap(bitmap);
            imageView.setAdjustViewBounds(true);
            addView(imageView);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both paths so the stream is closed after decoding.
            IoUtils.closeQuietly(fileInputStream);
        }
    }

    /**
     * Rebuilds the view from a title and the JSON list of content blocks.
     */
    public void setContent(String title, String contentJson, int imageSize) {
        // Clearing first makes repeated calls replace the content instead of appending to it.
        removeAllViews();
        this.title = title;
        this.contentJson = contentJson;
        // The int is widened to float here and truncated back to int when decoding images.
        this.imageSize = imageSize;

        // A null or empty title adds no title view, so the first block comes first.
        if (!TextUtils.isEmpty(title)) {
            addTitle();
        }
        parseContent(this.contentJson);
        // Asks for a new layout pass after children were replaced.
        requestLayout();
    }
}
