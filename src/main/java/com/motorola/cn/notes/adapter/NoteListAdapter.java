/*
 * Feeds a RecyclerView of note cards from a list of NoteInfo and picks one of three row layouts
 * per note: text only, images only, or title and text with images. Each holder's bind first runs
 * the shared BaseViewHolder.bind, which sets the selection checkbox, highlight background, time
 * label and swipe state. Subclasses then fill in text and up to three thumbnails. Adapter fields
 * such as selectMode, clickedPosition, checkedIds, searchKeyword and scaleImages are read by
 * holders during bind, so a change to them reaches a row only when that row is rebound. Clicks,
 * long clicks and slide-area clicks are reported by adapter position to optional listeners.
 */
package com.motorola.cn.notes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.motorola.cn.notes.R;
import com.motorola.cn.notes.data.info.NoteInfo;
import com.motorola.cn.notes.image.ImageLoader;
import com.motorola.cn.notes.util.ImageUtils;
import com.motorola.cn.notes.util.NotesUtils;
import com.motorola.cn.notes.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.BaseViewHolder> {

    /**
     * Receives the adapter position of a tapped card. The adapter records that position as
     * clickedPosition before calling this, and rebinds every row afterwards.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The return value is passed back as the long-click result, so returning true consumes the
     * event.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    /**
     * Called with the row's adapter position when that row's slide layout is tapped.
     */
    public interface OnItemSlideClickListener {
        void onItemSlideClick(int position);
    }

    /**
     * Binds the parts that every row layout shares. The root view must be a SwipeLayout and must
     * contain the content, checkbox, time label, action and slide views, or the casts and lookups
     * here fail.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        ViewGroup contentLayout;
        CheckBox checkBox;
        ViewGroup checkBoxContainer;
        TextView titleView;
        ViewGroup actionContainer;
        RelativeLayout slideLayout;

        public BaseViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView;
            contentLayout = (ViewGroup) itemView.findViewById(R.id.noteitem_content);
            actionContainer = (ViewGroup) itemView.findViewById(R.id.action_container);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
            checkBoxContainer = (ViewGroup) itemView.findViewById(R.id.check_box_container);
            titleView = (TextView) itemView.findViewById(R.id.note_title_bottom);
            slideLayout = (RelativeLayout) itemView.findViewById(R.id.slide_layout);
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is read at click time rather than captured at creation,
                        // because a recycled holder shows different items over its life.
                        int position = getAdapterPosition();
                        clickedPosition = position;
                        itemClickListener.onItemClick(position);
                        // A full rebind is needed so that the previously highlighted row drops its
                        // checked background and the new row gains it.
                        notifyDataSetChanged();
                    }
                }
            });

            contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        return itemLongClickListener.onItemLongClick(getAdapterPosition());
                    }
                    // Without a listener the long click is not consumed.
                    return false;
                }
            });

            slideLayout.setOnClickListener(v -> {
                if (itemSlideClickListener != null) {
                    itemSlideClickListener.onItemSlideClick(getAdapterPosition());
                }
            });
        }

        /**
         * Visibility and margin are set on every bind because holders are recycled; a row last
         * bound in select mode would otherwise keep its checkbox and zero margin.
         */
        public void bind(int index) {
            checkBoxContainer.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionContainer.getLayoutParams();
            // The end margin is zero in select mode and the action_icon_end_margin dimension
            // otherwise.
            layoutParams.setMarginEnd(selectMode ? 0 : context.getResources().getDimensionPixelSize(R.dimen.action_icon_end_margin));
            // clickedPosition starts at 0, so the first row shows the checked background until
            // another row is clicked.
            if (index == clickedPosition) {
                contentLayout.setBackgroundResource(R.color.card_background_checked);
            } else {
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            if (selectMode) {
                // checkedIds holds note ids, not positions, so a check stays with its note when
                // the list is reordered or replaced. Outside select mode the checkbox is not
                // updated, because its container is hidden.
                checkBox.setChecked(checkedIds.contains(getNoteId(index)));
            }

            String title = getNote(index).modifiedTimeText;
            // When modifiedTimeText is empty the formatted relative time of modifiedTime is shown, so the bottom label is
            // never blank.
            if (TextUtils.isEmpty(title)) {
                title = NotesUtils.formatRelativeTime(getNote(index).modifiedTime);
            }
            titleView.setText(title);

            // Swiping is off during selection even when slideEnabled is true.
            swipeLayout.setSwipeEnabled(slideEnabled && !selectMode);
        }
    }

    /**
     * Used for view type 0. It is also the base of TextImagesViewHolder, which adds images after
     * this text binding.
     */
    class TextViewHolder extends BaseViewHolder {
        TextView bodyText;
        TextView titleText;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.note_title);
            bodyText = (TextView) itemView.findViewById(R.id.note_body);
        }

        @Override
        public void bind(int index) {
            super.bind(index);
            NoteInfo note = getNote(index);
            titleText.setVisibility(View.VISIBLE);
            // An empty title shows the new_not_title string instead.
            if (TextUtils.isEmpty(note.title)) {
                titleText.setText(R.string.new_not_title);
            } else {
                titleText.setText(note.title);
            }
            // The body view is collapsed for an empty summary rather than showing a blank line.
            if (TextUtils.isEmpty(note.summary)) {
                bodyText.setVisibility(View.GONE);
            } else {
                bodyText.setVisibility(View.VISIBLE);
                bodyText.setText(note.summary);
            }

            // Highlighting replaces the text set above with a styled copy. It works on note.title,
            // not on the placeholder, so a card that shows the placeholder gets no highlight.
            if (!TextUtils.isEmpty(searchKeyword)) {
                highlightKeyword(titleText, note.title);
                highlightKeyword(bodyText, note.summary);
            }
        }
    }

    /**
     * Used for view type 1, a note with images and an empty title, so this holder shows no title
     * or body text.
     */
    class ImagesViewHolder extends BaseViewHolder {

        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;

        public ImagesViewHolder(View itemView) {
            super(itemView);
            firstImage = (ImageView) itemView.findViewById(R.id.first_image);
            secondImage = (ImageView) itemView.findViewById(R.id.second_image);
            thirdImage = (ImageView) itemView.findViewById(R.id.third_image);
        }

        @Override
        public void bind(int index) {
            super.bind(index);
            NoteInfo note = getNote(index);
            // imgFiles takes priority and firstImg is the fallback; the view type guarantees one of them is
            // non-empty here. imgFiles written by SpanToJsonConverter ends with a comma, e.g.
            // "a.jpg,b.jpg,"; split drops trailing empty strings, giving two entries, so the third
            // slot stays hidden.
            String s = TextUtils.isEmpty(note.imgFiles) ? note.firstImg : note.imgFiles;
            String[] split = s.split(",");

            // A slot gets a path only if its name is present; any names after the third are
            // ignored.
            String file0 = null, file1 = null, file2 = null;
            if (split.length > 0) {
                file0 = ImageUtils.getPathInDir(split[0], note.imgFolder);
            }
            if (split.length > 1) {
                file1 = ImageUtils.getPathInDir(split[1], note.imgFolder);
            }
            if (split.length > 2) {
                file2 = ImageUtils.getPathInDir(split[2], note.imgFolder);
            }

            // Unused slots are hidden explicitly, because a recycled holder may still show an
            // image from a note with more pictures.
            if (file0 == null) {
                firstImage.setVisibility(View.GONE);
            }
            if (file1 == null) {
                secondImage.setVisibility(View.GONE);
            }
            if (file2 == null) {
                thirdImage.setVisibility(View.GONE);
            }

            if (file0 != null) {
                firstImage.setVisibility(View.VISIBLE);
                // scaleImages is the flag last given to setScrolling, and it is forwarded
                // unchanged to the loader.
                imageLoader.displayImage(firstImage, file0, scaleImages);
            }
            if (file1 != null) {
                secondImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(secondImage, file1, scaleImages);
            }
            if (file2 != null) {
                thirdImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(thirdImage, file2, scaleImages);
            }
        }
    }

    /**
     * Used for view type 2. Title, body and highlighting are bound through TextViewHolder, then
     * the thumbnails are bound the same way ImagesViewHolder binds them.
     */
    class TextImagesViewHolder extends TextViewHolder {

        ImageView firstImage;
        ImageView secondImage;
        ImageView thirdImage;

        TextImagesViewHolder(View itemView) {
            super(itemView);
            firstImage = (ImageView) itemView.findViewById(R.id.first_image);
            secondImage = (ImageView) itemView.findViewById(R.id.second_image);
            thirdImage = (ImageView) itemView.findViewById(R.id.third_image);
        }

        @Override
        public void bind(int index) {
            super.bind(index);

            NoteInfo note = getNote(index);

            // Uses the same source choice and comma split as ImagesViewHolder. For example, an
            // empty imgFiles with firstImg "x.jpg" gives one entry, so only the first slot is
            // shown.
            String s = TextUtils.isEmpty(note.imgFiles) ? note.firstImg : note.imgFiles;
            String[] split = s.split(",");

            String file0 = null, file1 = null, file2 = null;
            if (split.length > 0) {
                file0 = ImageUtils.getPathInDir(split[0], note.imgFolder);
            }
            if (split.length > 1) {
                file1 = ImageUtils.getPathInDir(split[1], note.imgFolder);
            }
            if (split.length > 2) {
                file2 = ImageUtils.getPathInDir(split[2], note.imgFolder);
            }

            // Slots must be reset on every bind, since this holder may have shown more images for
            // an earlier note.
            if (file0 == null) {
                firstImage.setVisibility(View.GONE);
            }
            if (file1 == null) {
                secondImage.setVisibility(View.GONE);
            }
            if (file2 == null) {
                thirdImage.setVisibility(View.GONE);
            }

            if (file0 != null) {
                firstImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(firstImage, file0, scaleImages);
            }
            if (file1 != null) {
                secondImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(secondImage, file1, scaleImages);
            }
            if (file2 != null) {
                thirdImage.setVisibility(View.VISIBLE);
                imageLoader.displayImage(thirdImage, file2, scaleImages);
            }
        }
    }

    private Context context;
    private ImageLoader imageLoader;
    private ArrayList<NoteInfo> notes;
    /**
     * Ids of the selected notes. The field is public so the owner can add and remove ids; within
     * this adapter it is only read, in bind.
     */
    public HashSet<Integer> checkedIds = new HashSet<>();
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemSlideClickListener itemSlideClickListener;
    private boolean selectMode = false;
    private boolean slideEnabled = true;
    /**
     * Null or empty means no highlighting.
     */
    private String searchKeyword = null;
    private boolean scaleImages;
    /**
     * Adapter position of the last tapped card, used only to choose the checked background.
     */
    private int clickedPosition = 0;

    public NoteListAdapter(Context context, ArrayList<NoteInfo> notes) {
        this.context = context;
        // The list is kept by reference, so a caller that changes it must notify the adapter
        // itself or pass it through setNotes.
        this.notes = notes;
        imageLoader = ImageLoader.create(context);
        // The placeholder drawable is given to the loader once here and applies to all thumbnail
        // loads.
        imageLoader.setPlaceholder(context.getDrawable(R.drawable.ic_drawer_home));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnItemSlideClickListener(OnItemSlideClickListener listener) {
        this.itemSlideClickListener = listener;
    }

    public void setSelectMode(boolean enabled) {
        // The rows are rebound only when the mode actually changes, so setting the current value
        // again redraws nothing.
        if (enabled != selectMode) {
            selectMode = enabled;
            notifyDataSetChanged();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside notes, as ArrayList.get does.
     */
    public int getNoteId(int index) {
        return notes.get(index).id;
    }

    public NoteInfo getNote(int index) {
        return notes.get(index);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setNotes(ArrayList<NoteInfo> notes) {
        // The new list replaces the old reference and every row is rebound; a null list gives zero
        // items.
        this.notes = notes;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind; the change reaches a row when it is next bound. The same holds for
     * setSearchKeyword and setScrolling.
     */
    public void setSlideEnabled(boolean enabled) {
        slideEnabled = enabled;
    }

    // 0: no images, 1: images without title, 2: images with title
    @Override
    public int getItemViewType(int position) {
        NoteInfo note = getNote(position);
        // A note counts as having images if either imgFiles or firstImg is non-empty. This is what
        // lets the image holders assume that one of the two is set.
        if (TextUtils.isEmpty(note.imgFiles) && TextUtils.isEmpty(note.firstImg)) {
            return 0;
        } else {
            return TextUtils.isEmpty(note.title) ? 1 : 2;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows instead of failing.
        return notes == null ? 0 : notes.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int index) {
        holder.bind(index);
    }

    /**
     * Matches are found case-insensitively in the default locale, and each one is coloured with
     * note_search_bg_color as its foreground. For example, with text "Apple apple" and keyword
     * "app", start moves 0, 3, 9, giving matches at 0 and 6 and spans over [0,3) and [6,9).
     */
    private void highlightKeyword(TextView textView, String oldText) {
        // Returns early, leaving the text already set, when the source is null or has no match.
        if (oldText == null || !oldText.toUpperCase(Locale.getDefault()).contains(searchKeyword.toUpperCase(Locale.getDefault()))) return;
        HashSet<Integer> indices = new HashSet<>();
        int start = 0;
        while (start < oldText.length()) {
            int i = oldText.toUpperCase(Locale.getDefault()).indexOf(searchKeyword.toUpperCase(Locale.getDefault()), start);
            if (-1 == i) break;
            indices.add(i);
            // Advancing by the keyword length keeps matches from overlapping; in "aaa" the keyword
            // "aa" matches only at 0.
            start = i + searchKeyword.length();
        }
        if (!indices.isEmpty()) {
            SpannableStringBuilder style = new SpannableStringBuilder(oldText);
            Iterator<Integer> iterator = indices.iterator();
            while (iterator.hasNext()) {
                Integer index = iterator.next();
                ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.note_search_bg_color));
                style.setSpan(span, index, index + searchKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 or 1 falls through to the image-with-text layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_grid_view_no_image, parent, false);
            return new TextViewHolder(view);
        } else if (viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_grid_view_image, parent, false);
            return new ImagesViewHolder(view);
        } else { // viewType == 2
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_grid_view_image_text, parent, false);
            return new TextImagesViewHolder(view);
        }
    }

    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    public void setScrolling(boolean scale) {
        this.scaleImages = scale;
    }
}
