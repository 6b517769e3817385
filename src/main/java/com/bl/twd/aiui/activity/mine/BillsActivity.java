/*
 * Lists the user's bills from request 10407, loading them only when the user is logged in, and
 * filters them by pay platform. platformIndex is the shared state: the filter dialog sets it, the
 * filter label shows the chosen option, and loadBills sends PLATFORM_CODES[platformIndex] as
 * platformcode. A tap on a bill's feedback button opens FeedBackTypeActivity.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.bills.BillsAdapter;
import com.bl.twd.aiui.dialog.BillsDialog;
import com.bl.twd.net.ApiClient2;
import com.bl.twd.net.ApiUrl;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.Bills;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * 订单中心: the user's bills from 10407, filtered by pay platform through BillsDialog.
 */
public class BillsActivity extends BaseActivity {
    // platformcode values, in the order of the options in BillsDialog ("" = all)
    private static final String[] PLATFORM_CODES = {"", "ALI", "WX", "MI"};
    private BillsAdapter adapter;
    private TextView filterTv;
    /**
     * Index of the chosen option, used both for PLATFORM_CODES and for the dialog's option rows; 0
     * means all platforms.
     */
    private int platformIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bills;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, findViewById(R.id.m_root_ll));
        setTitleWithView("订单中心");
        filterTv = findViewById(R.id.m_filter_tv);
        filterTv.setOnClickListener(v -> showPlatformDialog());
        adapter = new BillsAdapter();
        adapter.setUseEmpty(true);
        // Inflated without a parent; because setUseEmpty is on, the adapter shows this view when
        // the list is empty.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty, null));
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.feed_tv) {
                startActivity(new Intent(this, FeedBackTypeActivity.class));
            }
        });
        RecyclerView billsRv = findViewById(R.id.m_bills_rv);
        billsRv.setLayoutManager(new LinearLayoutManager(this));
        billsRv.setAdapter(adapter);
        // Logged-out users see the empty view, and no request is made for them.
        if (UserManager.getInstance().isLogin()) {
            loadBills();
        }
    }

    private void loadBills() {
        HashMap<String, Object> params = new HashMap<>();
        // For example, index 2 sends platformcode "WX", and index 0 sends an empty string.
        params.put("platformcode", PLATFORM_CODES[platformIndex]);
        ApiClient2.request(this, ApiUrl.BASE.getUrl(), "10407", params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                // The reply can arrive after the screen has closed, and returning here avoids
                // touching a destroyed screen.
                if (isActivityDestroyed()) {
                    return;
                }
                BaseNetBean<List<Bills.HistoryBean>> bean = GsonUtils.buildGson().fromJson(data,
                        new TypeToken<BaseNetBean<List<Bills.HistoryBean>>>() {
                        }.getType());
                // setList replaces the whole list, so each filter change shows only the newest
                // reply.
                adapter.setList(bean.getData());
            }

            @Override
            public void onFailed(String msg) {
                if (!isActivityDestroyed()) {
                    showToast(msg);
                }
            }
        });
    }

    private void showPlatformDialog() {
        BillsDialog dialog = new BillsDialog(this);
        // The option rows sit in this one layout, and a child's position is used as its platform
        // index.
        LinearLayout optionsLayout = dialog.findViewById(R.id.m_platform_ll);
        BillsDialog.DialogListener listener = index -> {
            dialog.dismiss();
            platformIndex = index;
            // The label copies the tapped option's text and adds a down arrow, and then the list
            // is reloaded with the new code.
            filterTv.setText(((TextView) optionsLayout.getChildAt(index)).getText() + " ▾");
            loadBills();
        };
        // The listener gets this activity and the dialog's option views in the same order that
        // onBillsActionClick takes them.
        View.OnClickListener optionClick = new BillsActionClickListener(this, dialog.findViewById(R.id.m_all_tv),
                optionsLayout, dialog.findViewById(R.id.m_ali_tv), dialog.findViewById(R.id.m_wx_tv), listener,
                dialog.findViewById(R.id.m_mi_tv));
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            optionsLayout.getChildAt(i).setOnClickListener(optionClick);
        }
        ((TextView) optionsLayout.getChildAt(platformIndex)).setTextColor(ContextCompat.getColor(this, R.color.uia_accent));
        dialog.show();
    }

    /**
     * One of the four options in optionsLayout was tapped: mark it and report its position.
     */
    void onBillsActionClick(TextView allTv, LinearLayout optionsLayout, TextView aliTv, TextView wxTv,
                            BillsDialog.DialogListener listener, TextView miTv, View clicked) {
        // Only the tapped option gets the accent colour; the other three go back to the normal
        // text colour.
        for (TextView option : new TextView[]{allTv, aliTv, wxTv, miTv}) {
            option.setTextColor(ContextCompat.getColor(this, option == clicked ? R.color.uia_accent : R.color.uia_text));
        }
        // The tapped view's position in optionsLayout becomes the index the listener stores.
        listener.onPlatformSelected(optionsLayout.indexOfChild(clicked));
    }
}
