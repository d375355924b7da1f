/*
 * Holds the state of one comment card: the goods image, the rating and anonymous flag as strings,
 * the comment text, the attached image paths, and whether the card can be edited. Rating, content,
 * anonymous flag and images can be changed after creation, and the owner rebinds to show them.
 */
package com.yl.xiliculture.mine.list.comment;

import android.content.Context;

import java.util.List;

public class CommentItem {
    private int id;
    private String title;
    /* 商品IMG */
    private String goodsImageUrl;
    /**
     * Read by CommentAdapter as "1" to "5".
     */
    private String rating;
    private String content;
    /**
     * "1" selects the anonymous label on the card.
     */
    private String anonymous;
    private List<String> images;
    private CommentTagAdapter tagAdapter;
    private Context context;
    private boolean readOnly;

    public CommentItem(int id, String title, String goodsImageUrl, String rating,
                       String content, String anonymous, List<String> images,
                       Context context, boolean readOnly) {

        this.id = id;
        this.title = title;
        this.goodsImageUrl = goodsImageUrl;
        this.rating = rating;
        this.content = content;
        this.anonymous = anonymous;
        this.images = images;
        // The tag adapter gets the same list object, so in-place changes to images show in the
        // grid; setImages later replaces only this item's reference, not the adapter's.
        this.tagAdapter = new CommentTagAdapter(context, this.images);
        this.context = context;
        this.readOnly = readOnly;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGoodsImageUrl() {
        return goodsImageUrl;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public CommentTagAdapter getTagAdapter() {
        return tagAdapter;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
