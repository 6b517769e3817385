/*
 * Shows a paged list of member reviews under a header with the average score, total count and star
 * rating. Pull-to-refresh resets pageNum to 1 and load-more increments it; both call loadComments,
 * which requests that page of pageSize items through DataManager and parses the JSON reply. Each
 * reply refreshes the header, then either replaces the adapter's list (page 1) or appends to it,
 * and stops the refresh layout's spinner. pageNum is shared between the listeners and the
 * callback, so the callback reads whatever page is current when it runs.
 */
package com.bl.twd.aiui.activity.mine;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.bills.MemberReviewAdapter;
import com.bl.twd.binding.MemberReviewsBinding;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.network.bean.BaseNetBean1;
import com.bl.twd.network.bean.Comment;
import com.bl.twd.network.bean.CommentData;
import com.bl.twd.user.DataManager;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.lang.reflect.Type;
import java.util.List;

public class MemberReviewsActivity extends BaseVBActivity<MemberReviewsBinding> {
    private LinearLayout titleBar;
    private RecyclerView reviewsRecyclerView;
    private MemberReviewAdapter adapter = null;
    /**
     * Items per request; pageNum starts at 1 and is the page number sent with each request.
     */
    private int pageSize = 10;
    private int pageNum = 1;

    @Override
    protected void initView() {
        titleBar = getBinding().titleBar.root;
        reviewsRecyclerView = getBinding().reviewsRecyclerView;

        applyImmersionBar(titleBar, false, false);
        getBinding().titleBar.titleText.setText("会员评价");

        setupViews();
    }

    private void setupViews() {
        // The header shows zeros until the first reply arrives.
        getBinding().averageScoreTv.setText(String.valueOf(0.0)); // 平均评分
        getBinding().totalTv.setText(String.valueOf(0)); // 评价总数
        getBinding().ratingBar.setRating(0); // 星级

        // 下拉刷新，上拉加载
        getBinding().refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                loadComments();
            }
        });
        getBinding().refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum += 1;
                loadComments();
            }
        });
        // Starts a refresh on entry, which runs the refresh listener and so loads page 1; no
        // separate initial load is made.
        getBinding().refreshLayout.autoRefresh();

        adapter = new MemberReviewAdapter(R.layout.adapter_member_reviews);
        reviewsRecyclerView.setAdapter(adapter);
        reviewsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // 设置分割
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 10dp below every item and nothing on the other sides, giving the gap
                // between review cards.
                outRect.set(0, 0, 0, Utils.dip2px(10));
            }
        };
        reviewsRecyclerView.addItemDecoration(itemDecoration);
    }

    private void loadComments() {
        DataManager.getInstance().loadPagedData(this, pageNum, pageSize, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // Drops the reply if the activity is already destroyed, because its binding and
                // layout are no longer in use.
                if (isActivityDestroyed()) {
                    return;
                }

                Gson gson = GsonUtils.buildGson();
                // The TypeToken keeps the generic CommentData argument, so Gson builds CommentData
                // inside the wrapper instead of a plain map.
                Type type = new TypeToken<BaseNetBean1<CommentData>>() {
                }.getType();

                BaseNetBean1<CommentData> commentBeanResult = gson.fromJson(result, type);
                CommentData data = commentBeanResult.getData();
                List<Comment> comments = data.getRecords();
                getBinding().averageScoreTv.setText(String.valueOf(data.getAverageScore())); // 平均评分
                getBinding().totalTv.setText(String.valueOf(data.getTotal())); // 评价总数
                getBinding().ratingBar.setRating(data.getAverageScore()); // 星级
                // Page 1 also clears any no-more-data state left by an earlier load-more, so
                // paging can resume after a refresh.
                if (pageNum == 1) {
                    // 第一页：替换数据
                    getBinding().refreshLayout.finishRefresh();
                    getBinding().refreshLayout.resetNoMoreData();
                    adapter.setNewData(comments);
                } else {
                    getBinding().refreshLayout.finishLoadMore();
                    // 没有更多数据
                    if (null == comments || comments.isEmpty()) {
                        getBinding().refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    adapter.addData(comments);
                }
            }
        });
    }
}
