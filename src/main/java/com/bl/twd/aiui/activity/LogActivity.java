/*
 * Shows the log file's text in one text view, or 暂无日志 when no file exists; the whole file is read
 * into memory first.
 */
package com.bl.twd.aiui.activity;

import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Shows the app log that LogUtils.saveLogFile2 writes.
 */
public class LogActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, findViewById(R.id.m_root_ll));
        setTitleWithView("运行日志");
        File logFile = LogUtils.getLogFile();
        ((TextView) findViewById(R.id.m_log_tv)).setText(logFile.exists() ? readText(logFile) : "暂无日志");
    }

    private static String readText(File file) {
        // The buffer is sized from the file's current length, and readFully fills it exactly.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // If the file ends before the buffer is full, or reading fails, the exception text is
            // shown in place of the log.
            in.readFully(bytes);
        } catch (IOException e) {
            return e.toString();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
