// Stand-in for the Estimote SDK Region (a Bluetooth beacon SDK; not served): an identifier, a
// proximity UUID and an optional major/minor (null matches any).
package com.estimote.sdk;

import java.util.UUID;

public class Region {

    final String identifier;
    final UUID proximityUUID;
    final Integer major;
    final Integer minor;

    public Region(String identifier, UUID proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    boolean matches(Beacon beacon) {
        return (proximityUUID == null || proximityUUID.equals(beacon.proximityUUID))
                && (major == null || major == beacon.major)
                && (minor == null || minor == beacon.minor);
    }
}
