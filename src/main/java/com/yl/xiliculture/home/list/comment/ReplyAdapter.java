/*
 * Binds a comment's replies to a nested RecyclerView, one line of styled text each, and reports a
 * tapped reply's position to one optional listener. DiscussItem creates one adapter per reply
 * list, and DiscussAdapter sets the listener that forwards taps with the comment's position.
 */
package com.yl.xiliculture.home.list.comment;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.xiliculture.home.R;

import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {

    /**
     * The list passed in by DiscussItem; rows and count come from it directly.
     */
    private List<ReplyItem> replies;
    /**
     * Stays null until setItemClickListener is called; taps are ignored until then.
     */
    private OnReplyItemClickListener itemClickListener;

    public interface OnReplyItemClickListener {
        void onReplyItemClick(View view, int position);
    }

    static class ReplyViewHolder extends RecyclerView.ViewHolder{

        TextView replyText;
        LinearLayout replyLayout;

        public ReplyViewHolder(View itemView) {
            super(itemView);

            replyText = itemView.findViewById(R.id.reply_discuss_item_text);
            replyLayout = itemView.findViewById(R.id.reply_discuss_item_layout);
        }
    }

    public ReplyAdapter(List<ReplyItem> replies) {
        this.replies = replies;
    }

    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reply_dicuss_item_layout, parent, false);
        return new ReplyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
        // String.valueOf turns a null name or content into the text "null". Example: replier A,
        // target B, content hi shows as "A 回复 B:hi" with 回复 coloured.
        ReplyItem reply = replies.get(position);

        // "<replier> 回复 <target>:<content>" with the reply word highlighted
        String text = TextUtils.htmlEncode(String.valueOf(reply.getReplyUserName())) + " <font color=\'#970747\'>回复</font> "
                + TextUtils.htmlEncode(String.valueOf(reply.getTargetUserName())) + ":"
                + TextUtils.htmlEncode(String.valueOf(reply.getContent()));
        // Parsed as HTML so the font tag colours the reply word. The names and content are escaped,
        // so they show as typed.
        holder.replyText.setText(Html.fromHtml(text));
        // The position is read when the row is tapped, so it matches the current layout.
        holder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onReplyItemClick(view, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Must stay non-null; a null list would fail here as soon as the inner RecyclerView asks
        // for the count.
        return replies.size();
    }

    /**
     * Replaces the previous listener; DiscussAdapter calls this on every bind of the parent
     * comment.
     */
    public void setItemClickListener(OnReplyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
