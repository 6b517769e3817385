package com.bl.twd.aiui.adapter.bills;

import android.view.View;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.binding.AdapterMemberReviewsBinding;
import com.bl.twd.network.bean.Comment;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * Member reviews. The no-arg form is the VIP pages' preview strip, whose text and "more" row are
 * child clicks leading to the full list; the full list passes its own layout.
 */
public class MemberReviewAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public MemberReviewAdapter() {
        this(R.layout.adapter_member_reviews);
        addChildClickViewIds(R.id.comment_text, R.id.comment_more);
    }

    public MemberReviewAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Comment item) {
        AdapterMemberReviewsBinding binding = AdapterMemberReviewsBinding.bind(holder.itemView);
        Glide.with(binding.avatar).load(item.avatar).into(binding.avatar);
        binding.commentId.setText("用户ID：" + item.userId);
        binding.commentText.setText(item.content);
        binding.ratingBar.setRating(item.score);
        binding.moreLayout.setVisibility(item.showMore ? View.VISIBLE : View.GONE);
    }
}
