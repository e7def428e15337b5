// Stand-in for the AppLovin SDK's internal core object, which MaxSdkWrapper reaches by reflection
// through AppLovinSdk's field coreSdk; E() holds a flag that a(false) turns off.
package com.applovin.impl.sdk;

public class k_2 {
    private final Flag flag = new Flag();

    public Flag E() {
        return flag;
    }

    public static class Flag {
        public boolean enabled = true;

        public void a(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
