package com.bl.twd.network.bean;

import java.util.List;

/**
 * One page of member reviews with the overall score.
 */
public class CommentData {
    private List<Comment> records;
    private float averageScore;
    private int total;

    public List<Comment> getRecords() {
        return records;
    }

    public float getAverageScore() {
        return averageScore;
    }

    public int getTotal() {
        return total;
    }
}
