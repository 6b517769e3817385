package com.bl.twd.network.bean;

/**
 * A member review, built locally as a sample or parsed from the paged review list.
 */
public class Comment {
    public int id;
    public long userId;
    public String avatar;
    public String content;
    /** Stars, 1 to 5. */
    public int score;
    /** Shows the "more" row under the review. */
    public boolean showMore;

    public Comment() {
    }

    public Comment(int id, long userId, String avatar, String content, int score, boolean showMore) {
        this.id = id;
        this.userId = userId;
        this.avatar = avatar;
        this.content = content;
        this.score = score;
        this.showMore = showMore;
    }
}
