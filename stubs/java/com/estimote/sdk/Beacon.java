// Stand-in for the Estimote SDK Beacon (a Bluetooth beacon SDK; not served): a caller makes one
// with the UUID, major and minor it reports as in range.
package com.estimote.sdk;

import java.util.UUID;

public class Beacon {

    final UUID proximityUUID;
    final int major;
    final int minor;

    public Beacon(UUID proximityUUID, int major, int minor) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public int getMinor() {
        return minor;
    }
}
