// Stand-in for the Adjust SDK, whose servers can't be reached: it keeps the events and ad revenue
// it is given so that a caller can read them back.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final AdjustInstance defaultInstance = new AdjustInstance();

    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();

    public static AdjustInstance getDefaultInstance() {
        return defaultInstance;
    }

    public static void trackEvent(AdjustEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        synchronized (adRevenues) {
            adRevenues.add(adRevenue);
        }
    }
}
