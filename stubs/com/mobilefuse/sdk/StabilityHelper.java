// Stand-in for MobileFuse's error reporter: it keeps what it is given.
package com.mobilefuse.sdk;

import java.util.ArrayList;
import java.util.List;

public class StabilityHelper {
    public static final List<Throwable> logged = new ArrayList<>();

    public static void logException(Object source, Throwable throwable) {
        logged.add(throwable);
    }
}
