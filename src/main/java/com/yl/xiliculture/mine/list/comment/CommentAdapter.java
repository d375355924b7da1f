/*
 * Shows a list of comment cards, each pairing a goods image with a star rating, an anonymous
 * toggle, an editable text field and a nested grid of attached images. Each card reads its state
 * from a CommentItem, and each item brings its own CommentTagAdapter for that grid. Edits are not
 * stored here: rating changes, anonymous taps, text edits and image taps or deletes go out through
 * three optional listener interfaces, each tagged with the card's current layout position, so the
 * owner can update the items and rebind. A read-only item gets an indicator-only rating bar and a
 * disabled text field.
 */
package com.yl.xiliculture.mine.list.comment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yl.xiliculture.mine.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {
    private Context context;
    /**
     * The caller's list, held by reference; its size and contents are read at every count and
     * bind, so changes to it need a notify call to appear.
     */
    private List<CommentItem> items;
    /**
     * Each of these listeners may stay null. Callbacks read the field when the event fires, so a
     * listener set after binding still receives later events.
     */
    private CommentItemListener commentListener;
    private CommentTextListener textListener;
    private CommentTagActionListener actionListener;


    public CommentAdapter(Context context, List<CommentItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item_layout, parent, false);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentHolder holder, final int position) {
        CommentItem item = items.get(position);

        Glide.with(context).
            load(item.getGoodsImageUrl()).
            into(holder.goodsImageView);

        // Only the strings "1" to "5" are matched; each sets both the label text and the bar to
        // that many stars, e.g. "3" gives the three-star label and 3f.
        String rating = item.getRating();
        if (rating != null) {
            switch (rating) {
                case "5":
                    holder.ratingText.setText(R.string.text_comment_star5);
                    holder.ratingBar.setRating(5f);
                    break;
                case "4":
                    holder.ratingText.setText(R.string.text_comment_star4);
                    holder.ratingBar.setRating(4f);
                    break;
                case "3":
                    holder.ratingText.setText(R.string.text_comment_star3);
                    holder.ratingBar.setRating(3f);
                    break;
                case "2":
                    holder.ratingText.setText(R.string.text_comment_star2);
                    holder.ratingBar.setRating(2f);
                    break;
                case "1":
                    holder.ratingText.setText(R.string.text_comment_star1);
                    holder.ratingBar.setRating(1f);
                    break;
            }
        }

        // getAnonymous must not be null here; "1" selects the label and any other value unselects
        // it, so a recycled card does not keep the previous item's state.
        if (item.getAnonymous().equals("1")) {
            holder.anonymousText.setSelected(true);
        } else {
            holder.anonymousText.setSelected(false);
        }

        holder.contentEdit.setText(items.get(position).getContent());

        // The grid adapter belongs to the item, not the card, so a recycled card shows that item's
        // own images once rebound.
        CommentTagAdapter tagAdapter = item.getTagAdapter();
        holder.tagRecycler.setAdapter(tagAdapter);

        // Five columns; a new manager is attached at each bind and replaces the one the recycled
        // card had.
        GridLayoutManager gridManager = new GridLayoutManager(context, 5);
        holder.tagRecycler.setLayoutManager(gridManager);

        final boolean isReadOnly = item.isReadOnly();
        // Listeners are attached only for editable items and taken off a recycled card bound to a
        // read-only one, so a read-only card never calls back.
        if (!isReadOnly) {
            // A recycled card may come from a read-only item: make it editable again.
            holder.ratingBar.setIsIndicator(false);
            holder.contentEdit.setEnabled(true);
            // Restores the key listener saved when the holder was built, which the read-only
            // branch sets to null; without it the field would stay uneditable after showing a
            // read-only item.
            holder.contentEdit.setKeyListener(holder.keyListener);
            holder.contentEdit.setFocusableInTouchMode(true);
            holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    if (commentListener != null) {
                        // getLayoutPosition is read when the event fires rather than the bind-time
                        // position, so the reported index still matches the card after items move.
                        commentListener.onRatingChanged(ratingBar, rating, fromUser, holder.getLayoutPosition());
                    }
                }
            });

            holder.anonymousText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (commentListener != null) {
                        commentListener.onAnonymousClick(v, holder.getLayoutPosition());
                    }
                }
            });

            // Drops focus the recycled field may still hold from its previous item.
            holder.contentEdit.clearFocus();
            // The watcher of the card's previous binding goes, so one keystroke reports once.
            holder.contentEdit.removeTextChangedListener(holder.textWatcher);
            holder.contentEdit.addTextChangedListener(holder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (textListener != null) {
                        textListener.onBeforeTextChanged(s, start, count, after, holder.getLayoutPosition());
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (textListener != null) {
                        textListener.onTextChanged(s, start, before, count, holder.getLayoutPosition());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (textListener != null) {
                        // afterTextChanged also hands over the EditText, so the listener can read
                        // or change the field directly.
                        textListener.onAfterTextChanged(s, holder.contentEdit, holder.getLayoutPosition());
                    }
                }
            });

            // Replaces any listener this item's tag adapter had. Tag callbacks carry the image's
            // position and the card's, e.g. tapping the second image of the third card reports 1
            // and 2.
            tagAdapter.setListener(new CommentTagAdapter.CommentTagListener() {
                @Override
                public void onTagClick(View view, int position) {
                    if (actionListener != null) {
                        actionListener.onTagClick(view, position, holder.getLayoutPosition());
                    }

                }

                @Override
                public void onTagDelete(View view, int position) {
                    if (actionListener != null) {
                        actionListener.onTagDelete(view, position, holder.getLayoutPosition());
                    }

                }
            });
        } else {
            // Indicator mode shows the stars but ignores touch; with the key listener removed and
            // focus turned off, the field shows its text but can't be edited.
            holder.ratingBar.setIsIndicator(true);
            holder.contentEdit.setEnabled(false);
            holder.contentEdit.setFocusable(false);
            holder.contentEdit.setKeyListener(null);
            holder.ratingBar.setOnRatingBarChangeListener(null);
            holder.anonymousText.setOnClickListener(null);
            holder.contentEdit.removeTextChangedListener(holder.textWatcher);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setCommentListener(CommentItemListener listener) {
        this.commentListener = listener;
    }

    public void setTextListener(CommentTextListener listener) {
        this.textListener = listener;
    }

    public void setActionListener(CommentTagActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Finds a card's views once per inflation. keyListener keeps the field's original key listener
     * and textWatcher the watcher from the latest editable binding, both needed to undo or replace
     * an earlier binding.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {
        ImageView goodsImageView;
        AppCompatRatingBar ratingBar;
        TextView ratingText, anonymousText;
        EditText contentEdit;
        KeyListener keyListener;
        TextWatcher textWatcher;
        RecyclerView tagRecycler;

        public CommentHolder(View itemView) {
            super(itemView);

            goodsImageView = itemView.findViewById(R.id.comment_item_goods_img);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            ratingText = itemView.findViewById(R.id.rating_bar_text);
            contentEdit = itemView.findViewById(R.id.comment_item_content_edit);
            keyListener = contentEdit.getKeyListener();
            anonymousText = itemView.findViewById(R.id.comment_item_anonymous_publication_text);
            tagRecycler = itemView.findViewById(R.id.comment_item_recycler_view);
        }
    }

    /**
     * Receives rating and anonymous events; position is the card's layout position at event time.
     */
    public interface CommentItemListener {
        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser, int position);

        void onAnonymousClick(View view, int position);
    }

    /**
     * Mirrors the three TextWatcher calls with the card position added.
     */
    public interface CommentTextListener {
        void onBeforeTextChanged(CharSequence s, int start, int count, int after, int position);

        void onTextChanged(CharSequence s, int start, int before, int count, int position);

        void onAfterTextChanged(Editable s, EditText view, int position);
    }

    /**
     * tagPosition indexes the card's image grid, whose last slot is the add button;
     * commentPosition is the card's layout position.
     */
    public interface CommentTagActionListener {
        void onTagClick(View view, int tagPosition, int commentPosition);

        void onTagDelete(View view, int tagPosition, int commentPosition);
    }
}
