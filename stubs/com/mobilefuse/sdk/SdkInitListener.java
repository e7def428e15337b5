// Stand-in for the MobileFuse init listener.
package com.mobilefuse.sdk;

public interface SdkInitListener {
    void onInitSuccess();

    void onInitError();
}
