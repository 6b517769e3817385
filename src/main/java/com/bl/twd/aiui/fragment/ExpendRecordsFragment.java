/*
 * Shows one type of record, taken from the fragment arguments, as a paged list of 20 per request.
 * Pull-to-refresh resets to page 1 and replaces the list, while load-more moves to the next page
 * and appends to it. A failed load-more steps the page back. The fragment subscribes to RxBus from
 * onCreateView to onDestroyView, and a "refresh" event of type pay_vip_success triggers a new
 * refresh after 500 ms.
 */
package com.bl.twd.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.UseHistoryActivity;
import com.bl.twd.aiui.adapter.bills.RecordAdapter;
import com.bl.twd.net.ApiClient2;
import com.bl.twd.net.ApiUrl;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.network.bean.Record;
import com.bl.twd.network.bean.UseHistoryRsp;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.GsonUtils;
import com.cgfay.camera.utils.ThreadUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpendRecordsFragment extends BaseFragment {
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private RecordAdapter adapter;
    private static final String ARG_TYPE_KEY = "ARG_TYPE";
    /**
     * Empty unless the arguments hold a type. It is sent to the server as "flag" and also handed
     * to the adapter.
     */
    private String type = "";

    /**
     * Storing the type in the arguments bundle keeps it across fragment recreation.
     */
    public static ExpendRecordsFragment newInstance(String type) {
        ExpendRecordsFragment fragment = new ExpendRecordsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void initViews(View view) {

        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE_KEY, "");
        }


        recyclerView = view.findViewById(R.id.recycler_view);
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        adapter = new RecordAdapter();
        adapter.setType(type);
        adapter.setList(records);
        recyclerView.setAdapter(adapter);
        // With no items, the adapter shows the inflated empty layout.
        adapter.setUseEmpty(true);
        View emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.item_empty_movie, null);
        adapter.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Both listeners are attached before refreshLayout.autoRefresh() is called, the same call autoRefresh makes.
        refreshLayout.setOnRefreshListener(layout -> refreshFromStart(layout));
        refreshLayout.setOnLoadMoreListener(layout -> loadMoreRecords(layout));
        // Fires the refresh listener, so the first page loads as soon as the views are set up.
        refreshLayout.autoRefresh();
    }

    /**
     * Shared by the refresh and load-more listeners and adjusted back in onFailed.
     */
    int pageNum = 1;
    List<Record> records = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_expend_records, null);

        ButterKnife.bind(this, view);

        // Paired with the unregister in onDestroyView.
        RxBus.get().register(this);
        initViews(view);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        RxBus.get().unregister(this);

    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent message) {
        // Other event types on the same tag are ignored.
        if (message.type.equals("pay_vip_success")) {
            ThreadUtils.postDelayed(() -> {
                autoRefresh();
            }, 500);
        }
    }

    private void autoRefresh() {
        // refreshLayout is only assigned in initViews, so an event that arrives before then does
        // nothing.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void refreshFromStart(RefreshLayout refreshLayout) {
        // Only a UseHistoryActivity host is told about the refresh, always with false.
        if (requireActivity() instanceof UseHistoryActivity) {
            ((UseHistoryActivity) requireActivity()).onRecordsRefresh(false);
        }
        pageNum = 1;
        loadRecords(pageNum);
    }

    private void loadMoreRecords(RefreshLayout refreshLayout) {
        // Incremented before the request; onFailed undoes it.
        pageNum++;
        loadRecords(pageNum);
    }

    /**
     * The parameter shadows the field, so the callbacks see the page this request asked for even
     * if the field changes meanwhile.
     */
    private void loadRecords(int pageNum) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("pageNum", pageNum);
        map.put("pageSize", "20");
        map.put("userid", UserManager.userId);
        map.put("flag", type);

        ApiClient2.request(requireActivity(), ApiUrl.RIGHTS.getUrl()
                , "10093", map, new ResponseCallback() {

                    @Override
                    public void onFailed(String message) {
                        // A failed load-more is asked for again next time, not skipped.
                        if (pageNum > 1) {
                            // Example: if page 3 fails, the field goes back to 2, and the next
                            // load-more increments it to 3 again.
                            ExpendRecordsFragment.this.pageNum = pageNum - 1;
                        }
                        // Both are finished because this callback cannot tell whether a refresh or
                        // a load-more started it.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        UseHistoryRsp rsp = GsonUtils.jsonToBean(response, UseHistoryRsp.class);
                        if (rsp != null && rsp.getData() != null && rsp.getData().getRecords() != null) {
                            // Page 1 replaces the list; later pages append. An empty but non-null
                            // list is still appended and does not mark the end.
                            if (pageNum > 1) {
                                adapter.addData(rsp.getData().getRecords());
                                refreshLayout.finishLoadMore();
                            } else {
                                adapter.setList(rsp.getData().getRecords());
                                refreshLayout.finishRefresh(true);
                            }

                        } else {// 没有更多数据了
                            // Missing data on page 1 ends the refresh with no more data; on later
                            // pages it ends the load-more the same way.
                            if (pageNum <= 1) {
                                refreshLayout.finishRefreshWithNoMoreData();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }


                        }
                    }
                })

        ;
    }

}
