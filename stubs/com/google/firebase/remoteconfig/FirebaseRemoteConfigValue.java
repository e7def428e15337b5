// Stand-in for a Firebase Remote Config value.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    int getSource();

    String asString();

    long asLong();

    double asDouble();

    boolean asBoolean();
}
