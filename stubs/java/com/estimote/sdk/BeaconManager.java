// Stand-in for the Estimote SDK BeaconManager (a Bluetooth beacon SDK; no hardware here): keeps the
// listeners and regions the app gives it; a caller reports beacons in range with the static
// rangeBeacons, which reaches every connected manager.
package com.estimote.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BeaconManager {

    private static final List<BeaconManager> connected = new ArrayList<>();

    private final Map<String, Region> ranged = new LinkedHashMap<>();
    private RangingListener rangingListener;

    public BeaconManager(Context context) {
    }

    /** Regions are not monitored here: beacons are reported by ranging. */
    public void startMonitoring(Region region) {
    }

    public void startRanging(Region region) {
        ranged.put(region.identifier, region);
    }

    /** No nearables (Estimote stickers) are ever found here. */
    public void startNearableDiscovery() {
    }

    /** No Eddystone beacons are ever found here. */
    public void startEddystoneScanning() {
    }

    /** Scan timing does not apply: beacons are reported by the caller. */
    public void setForegroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    public void setBackgroundScanPeriod(long scanPeriodMillis, long waitTimeMillis) {
    }

    /**
     * The listener is dropped in this stub, so onEnteredRegion and onExitedRegion never run. The
     * Estimote SDK calls them when a monitored region is entered or left.
     */
    public void setMonitoringListener(MonitoringListener listener) {
    }

    public void setRangingListener(RangingListener listener) {
        rangingListener = listener;
    }

    public void setNearableListener(NearableListener listener) {
    }

    public void setEddystoneListener(EddystoneListener listener) {
    }

    /** The scanning service is ready at once; the callback runs on the main looper, as a bind would. */
    public void connect(final ServiceReadyCallback callback) {
        synchronized (connected) {
            connected.add(this);
        }
        new Handler(Looper.getMainLooper()).post(callback::onServiceReady);
    }

    public void disconnect() {
        synchronized (connected) {
            connected.remove(this);
        }
        ranged.clear();
    }

    /** Reports one ranging cycle: each ranged region gets the given beacons that lie in it, in order. */
    public static void rangeBeacons(List<Beacon> beacons) {
        for (BeaconManager manager : managers()) {
            for (Region region : new ArrayList<>(manager.ranged.values())) {
                if (manager.rangingListener != null) {
                    manager.rangingListener.onBeaconsDiscovered(region, inRegion(region, beacons));
                }
            }
        }
    }

    private static List<BeaconManager> managers() {
        synchronized (connected) {
            return new ArrayList<>(connected);
        }
    }

    private static List<Beacon> inRegion(Region region, List<Beacon> beacons) {
        List<Beacon> found = new ArrayList<>();
        for (Beacon beacon : beacons) {
            if (region.matches(beacon)) {
                found.add(beacon);
            }
        }
        return found;
    }

    public interface MonitoringListener {
        void onEnteredRegion(Region region, List<Beacon> beacons);

        void onExitedRegion(Region region);
    }

    public interface RangingListener {
        void onBeaconsDiscovered(Region region, List<Beacon> beacons);
    }

    public interface NearableListener {
        void onNearablesDiscovered(List<?> nearables);
    }

    public interface EddystoneListener {
        void onEddystonesFound(List<?> eddystones);
    }

    public interface ServiceReadyCallback {
        void onServiceReady();
    }
}
