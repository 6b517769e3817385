/*
 * Shows a fixed list of collected-information categories. Tapping one opens HistoryActivity and
 * passes, as the "key" extra, the storage key its records live under. The rows table pairs each
 * label with its key, so adding, removing or reordering rows keeps every label with its own key.
 */
package com.bl.twd.aiui.activity.personal;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.utils.Utils;

/**
 * 个人信息收集清单: one row per kind of collected information, opening its records.
 */
public class PersonalActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, findViewById(R.id.m_root_ll));
        setTitleWithView("个人信息收集清单");
        // Each label with the storage key its records are kept under.
        String[][] rows = {
                {PersonalInfoStore.phoneLoginKey, PersonalInfoStore.userPhoneKey},
                {PersonalInfoStore.thirdPartyLoginKey, PersonalInfoStore.userThirdKey},
                {PersonalInfoStore.hardwareModelKey, PersonalInfoStore.modelKey},
                {PersonalInfoStore.androidIdKey, PersonalInfoStore.androidIdCacheKey},
                {PersonalInfoStore.oaidKey, PersonalInfoStore.oaidCacheKey},
                {PersonalInfoStore.serialNumberKey, PersonalInfoStore.serialNumberCacheKey},
                {PersonalInfoStore.osVersionKey, PersonalInfoStore.systemVersionKey},
                {PersonalInfoStore.resolutionKey, PersonalInfoStore.screenDisplayKey},
                {PersonalInfoStore.appInstallInfoKey, PersonalInfoStore.packageInfoKey},
                {PersonalInfoStore.operatorKey, PersonalInfoStore.wifiStatusKey},
                {PersonalInfoStore.loginIpKey, PersonalInfoStore.ipInfoKey},
                {PersonalInfoStore.systemLogTitleKey, PersonalInfoStore.systemLogKey},
                {PersonalInfoStore.clipboardTitleKey, PersonalInfoStore.clipboardKey},
        };
        // Labels are copied out in row order, so a list position indexes rows directly.
        String[] labels = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            labels[i] = rows[i][0];
        }
        ListView listView = findViewById(R.id.m_list_lv);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        // The listener captures rows. Position i sends rows[i][1]; for example, the first row
        // sends PersonalInfoStore.userPhoneKey.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("key", rows[position][1]);
            // This screen is not finished, so pressing back from the records returns to this list.
            startActivity(intent);
        });
    }
}
