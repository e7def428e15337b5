package com.adsdk.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which events are logged at which remote event level, which are counted, and the numbers by which
 * the game asks for a count.
 */
public abstract class EventFilter {
    /**
     * The SDK's ad events by level: a level logs its own events and those of the levels below.
     */
    public static final Map<Integer, List<String>> eventsByLevel = new HashMap<>();

    static {
        // A level logs its own events and those below it. At level 2, Ad_Click and Ad_Loaded are
        // logged but Ad_Showing is not.
        eventsByLevel.put(1, Arrays.asList("Ad_Impression", "Ad_Click", "Ad_Show_Failed"));
        eventsByLevel.put(2, Arrays.asList("Ad_Request", "Ad_Loaded", "Ad_Failed", "Ad_Show", "Ad_Close"));
        eventsByLevel.put(3, Arrays.asList("Ad_Showing", "Ad_GottenCredit", "Ad_Memory_Limited"));
    }

    /**
     * Revenue milestones, logged at every level.
     */
    public static final List<String> priorityEvents = Arrays.asList(
            "Total_Ads_Revenue_001", "Total_Ads_Revenue_m", "Total_Ads_Revenue_n",
            "AdLTV_OneDay_Top10Percent", "AdLTV_OneDay_Top20Percent", "AdLTV_OneDay_Top30Percent",
            "AdLTV_OneDay_Top40Percent", "AdLTV_OneDay_Top50Percent", "AdLTV_OneDay_Top60Percent");

    /**
     * The events the game asks for by number, from 1.
     */
    public static final List<String> numberedEvents = Arrays.asList(
            "Ad_Request", "Ad_Loaded", "Ad_Show", "Ad_Impression", "Ad_Click", "Ad_Close",
            "Total_Ads_Revenue_001");

    /**
     * The events whose logging is counted.
     */
    public static final List<String> countedEvents = Arrays.asList("Ad_Impression", "Ad_Click", "Ad_Close",
            "Total_Ads_Revenue_001");

    /**
     * Priority events and the game's own events, which no level lists, always pass; ad revenue
     * always reaches Adjust and the game through AnalyticsHub instead.
     */
    public static boolean isPriorityEvent(String eventName) {
        if (priorityEvents.contains(eventName)) return true;
        // No level lists this event, so without this check it would pass as a game event.
        if ("Ad_Impression_Revenue".equals(eventName)) return false;
        for (List<String> events : eventsByLevel.values()) {
            if (events.contains(eventName)) return false;
        }
        // Any unlisted name passes, including null.
        return true;
    }

    /**
     * Null for a number that names no event.
     */
    public static String getEventName(int num) {
        // For example, 1 gives Ad_Request and 7 gives Total_Ads_Revenue_001; 0 and 8 give null.
        return num >= 1 && num <= numberedEvents.size() ? numberedEvents.get(num - 1) : null;
    }
}
