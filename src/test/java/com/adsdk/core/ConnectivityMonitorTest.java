/*
 * Checks that ConnectivityMonitor reports only changes of connectivity, sending true for
 * connected, and that it stops reporting once monitoring stops.
 */
package com.adsdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {
    private static Intent broadcast(boolean noConnectivity) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity);
    }

    @Test
    public void reportsOnlyRealChanges() {
        Application app = RuntimeEnvironment.getApplication();
        List<Boolean> reported = new ArrayList<>();
        ConnectivityMonitor monitor = new ConnectivityMonitor(app);
        monitor.startMonitoring(reported::add);

        // Idling the looper after each broadcast delivers it before the next one.
        // false,false,true,true,false yields true (first), nothing, false, nothing, true.
        for (boolean noConnectivity : new boolean[]{false, false, true, true, false}) {
            app.sendBroadcast(broadcast(noConnectivity));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of(true, false, true), reported);

        // After stopping, a broadcast that would be a change is expected to add nothing.
        monitor.stopMonitoring();
        app.sendBroadcast(broadcast(true));
        ShadowLooper.idleMainLooper();
        assertEquals(3, reported.size());
    }
}
