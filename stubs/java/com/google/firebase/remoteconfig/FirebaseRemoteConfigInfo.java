// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (not served by any registry here): only the members the app calls.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings getConfigSettings();
}
