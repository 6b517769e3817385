/*
 * Lists the user's subscription bills for the ALI platform and lets the user cancel an active
 * auto-renewal. initView wires the title, the adapter with its empty view, and the child-click
 * listener, and it loads the bills with request 10407 only when the user is logged in. On a bill
 * row, a tap on type_tv asks for confirmation and sends request 10408 with that bill's id, then
 * reloads the list. A tap on feed_tv opens the feedback screen. Every network callback returns
 * early once the activity is destroyed.
 */
package com.bl.twd.aiui.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import lib.log.core.LogUtil;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.bills.BillsAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.TipDialog;
import com.bl.twd.binding.AliSubscribeBinding;
import com.bl.twd.net.ApiClient2;
import com.bl.twd.net.ApiUrl;
import com.bl.twd.net.callback.ResponseCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.Bills;
import com.bl.twd.user.UserManager;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 自动续费设置
 */
public class AliSubscribeVBActivity extends BaseVBActivity<AliSubscribeBinding> {

    LinearLayout titleLayout;
    TextView titleTv;
    List<Bills.HistoryBean> historyBills;
    BillsAdapter adapter;

    /**
     * 加载历史订单
     */
    private void loadBills() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("platformcode", "ALI");
        ApiClient2.request(this, ApiUrl.BASE.getUrl(), "10407", params, new ResponseCallback() {
            @Override
            public void onFailed(String msg) {
                // The response can arrive after the screen is closed, so this skips toasts on a
                // dead activity.
                if (isActivityDestroyed())
                    return;
                if (!StringUtil.isEmpty(msg))
                    ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(String data) {
                if (isActivityDestroyed())
                    return;
                // The TypeToken keeps the generic List<HistoryBean> type, so Gson builds typed
                // beans instead of generic maps.
                BaseNetBean<List<Bills.HistoryBean>> baseNetBean = GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetBean<List<Bills.HistoryBean>>>() {
                }.getType());
                // A null parse result shows the failure toast and leaves the current list as it
                // is.
                if (baseNetBean == null) {
                    showToast("获取数据失败");
                    return;
                }
                historyBills = baseNetBean.getData();
                adapter.setList(historyBills);
            }
        });
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        LogUtil.d("position:" + position);
        LogUtil.d("view.getId():" + view.getId());
        LogUtil.d("feed_tv:" + R.id.feed_tv);
        LogUtil.d("type_tv:" + R.id.type_tv);
        if (view.getId() == R.id.feed_tv) {
            Intent intent = new Intent();
            intent.setClass(this, FeedBackTypeActivity.class);
            startActivity(intent);
        } else if (view.getId() == R.id.type_tv) {
            // This uses this.adapter because the parameter named adapter hides the field. The
            // position comes straight from the listener.
            confirmCancel(this.adapter.getItem(position));
        }
    }

    /**
     * 取消自动续费页面弹出
     */
    private void confirmCancel(final Bills.HistoryBean history) {
        // Only bills whose status is "1" can be cancelled. A tap on any other bill does nothing.
        // Calling equals on the literal avoids an exception when the status is null.
        if (!"1".equals(history.getStatus())) {
            return;
        }

        TipDialog.showConfirmDialog(this, "提示", "取消订阅后，会员到期将会失去相关权益。是否确定取消订阅？", "确定", "取消", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                //点击确认
                showDialog("取消订阅");
                HashMap<String, Object> params = new HashMap<>();
                params.put("ids", history.getId());
                params.put("platformcode", "ALI");
                ApiClient2.request(AliSubscribeVBActivity.this, ApiUrl.BASE.getUrl(), "10408", params, new ResponseCallback() {
                    @Override
                    public void onFailed(String msg) {
                        if (isActivityDestroyed())
                            return;
                        dismissDialog();
                        showToast("取消订阅失败");
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (isActivityDestroyed())
                            return;
                        dismissDialog();
                        showToast("取消订阅成功");
                        // Reloading refreshes the list so the cancelled bill shows its new status,
                        // but only while the user is still logged in.
                        if (UserManager.getInstance().isLogin())
                            loadBills();
                    }
                });
            }

            @Override
            public void onCancel() {
                //点击取消
            }
        });
    }

    @Override
    protected void initView() {
        titleLayout = getBinding().layoutTitle.titleLl;
        titleTv = getBinding().layoutTitle.titleTv;
        applyImmersionBar(titleLayout);
        titleTv.setText("自动续费设置");

        adapter = new BillsAdapter();
        // With the empty view enabled, an empty or not-yet-loaded list shows item_empty instead of
        // a blank area.
        adapter.setUseEmpty(true);
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty, null));
        getBinding().billsRv.setAdapter(adapter);
        getBinding().billsRv.setLayoutManager(new LinearLayoutManager(this));
        // A user who is not logged in sends no request, so only the empty view appears.
        if (UserManager.getInstance().isLogin())
            loadBills();
        // This must run after the adapter is created above, because the listener is set on that
        // adapter.
        setItemClickListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setItemClickListener() {
        // The lambda's adapter parameter hides the field. onItemChildClick therefore reads items
        // through this.adapter.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
    }
}
