// Stand-in for Firebase's FirebaseRemoteConfigValue: one active config value.
package com.google.firebase.remoteconfig;

/**
 * Only asString here; Firebase's value also has asBoolean, asLong, asDouble, asByteArray and
 * getSource.
 */
public interface FirebaseRemoteConfigValue {
    String asString();
}
