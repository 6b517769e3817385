package com.bl.twd;

import static org.junit.Assert.assertNotNull;

import com.bl.twd.aiui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsOnMainActivity() throws Exception {
        StandInServer server = new StandInServer(0).start();
        AppConfig.serverUrl = server.baseUrl();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(a.findViewById(R.id.m_home_ll));
        server.stop();
    }
}
