package com.vallenix.cloudphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vallenix.cloudphone.helper.mAppData;
import com.vallenix.cloudphone.net.HomePageProbe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import common.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class AppStartTest {
    @Test
    public void startReadsSettingsAndChannelAndKeepsReachableHomePage() throws Exception {
        assertNotNull(AppContext.uiHandler);
        assertNotNull(mAppData.setting);
        assertEquals("ace_通用_", mAppData.channelName);
        // No token is stored at startup, so the token is the empty string, not null.
        assertEquals("", mAppData.userToken);
        assertEquals(StandInApp.server.baseUrl() + "api/SoftwareInfo", mAppData.urlSoftwareInfo);
        // The version that an exported log names (LogExporter) is the installed package's.
        android.content.pm.PackageInfo info = AppContext.applicationContext.getPackageManager().getPackageInfo(AppContext.applicationContext.getPackageName(), 0);
        assertEquals("1.7.4 (10710)", info.versionName + " (" + info.versionCode + ")");

        // The probe reports back through its callback, and the latch lets the test wait up to 10
        // seconds for that.
        CountDownLatch probed = new CountDownLatch(1);
        HomePageProbe.start(probed::countDown);
        assertTrue(probed.await(10, TimeUnit.SECONDS));
        assertEquals(StandInApp.server.baseUrl(), mAppData.urlHomePage);
    }
}
