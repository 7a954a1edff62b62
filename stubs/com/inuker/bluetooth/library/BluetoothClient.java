package com.inuker.bluetooth.library;

import android.content.Context;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import standin.Engraver;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

/**
 * Stand-in for BluetoothKit's client (the library is not served, and a radio is a device). The
 * one peripheral in range is the engraver stand-in, standin.Engraver. Every callback comes later
 * on the stand-in's own link thread, as from a real radio, never inside the call that asks.
 */
public class BluetoothClient {
    /** A write is confirmed one connection interval after it is handed over. */
    private static final int INTERVAL_MS = 8;
    private final ScheduledExecutorService link = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ble-link");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<BluetoothStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Map<String, Set<BleConnectStatusListener>> statusListeners = new ConcurrentHashMap<>();
    private final Engraver.Port port = this::deliver;
    private final List<Future<?>> searching = new ArrayList<>();
    private SearchResponse searchResponse;
    private volatile boolean opened;
    private volatile String connected;
    private volatile Engraver engraver;
    private volatile int mtu;
    private volatile BleNotifyResponse notify;
    private volatile UUID notifyService, notifyCharacter;

    /**
     * The context is ignored here, unlike in BluetoothKit, whose client works through the Android
     * Bluetooth stack.
     */
    public BluetoothClient(Context context) {
    }

    public boolean isBluetoothOpened() {
        return opened;
    }

    public void openBluetooth() {
        if (opened) return;
        opened = true;
        link.execute(() -> {
            for (BluetoothStateListener listener : stateListeners) listener.onBluetoothStateChanged(true);
        });
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.add(listener);
    }

    /** Each scan round hears the engraver once, a tenth into the round. */
    public synchronized void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        if (!opened) {
            link.execute(response::onSearchCanceled);
            return;
        }
        searchResponse = response;
        link.execute(response::onSearchStarted);
        long at = 0;
        for (int round : request.rounds) {
            searching.add(link.schedule(() -> response.onDeviceFounded(
                    new SearchResult(Engraver.NAME, Engraver.MAC, -60)), at + round / 10, TimeUnit.MILLISECONDS));
            at += round;
        }
        searching.add(link.schedule(() -> {
            synchronized (this) {
                searching.clear();
                searchResponse = null;
            }
            response.onSearchStopped();
        }, at, TimeUnit.MILLISECONDS));
    }

    public synchronized void stopSearch() {
        if (searchResponse == null) return;
        for (Future<?> round : searching) round.cancel(false);
        searching.clear();
        link.execute(searchResponse::onSearchCanceled);
        searchResponse = null;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        statusListeners.computeIfAbsent(mac, key -> new CopyOnWriteArraySet<>()).add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        Set<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) listeners.remove(listener);
    }

    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        link.schedule(() -> {
            if (!opened || !Engraver.MAC.equals(mac)) {
                response.onResponse(REQUEST_FAILED, null);
                return;
            }
            if (!mac.equals(connected)) {
                mtu = 23;
                engraver = Engraver.get();
                engraver.attach(port);
                connected = mac;
                status(mac, Constants.STATUS_CONNECTED);
            }
            response.onResponse(REQUEST_SUCCESS, new BleGattProfile());
        }, 5 * INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public void disconnect(final String mac) {
        link.execute(() -> {
            if (!mac.equals(connected)) return;
            connected = null;
            notify = null;
            engraver.detach(port);
            status(mac, Constants.STATUS_DISCONNECTED);
        });
    }

    public int getConnectStatus(String mac) {
        return mac.equals(connected) ? Constants.STATUS_DEVICE_CONNECTED : Constants.STATUS_DEVICE_DISCONNECTED;
    }

    /**
     * This does nothing in this stub, whereas BluetoothKit's refreshCache clears the device's
     * cached GATT services.
     */
    public void refreshCache(String mac) {
    }

    /** The peripheral grants up to 517, the most that BLE allows. */
    public void requestMtu(final String mac, final int mtu, final BleMtuResponse response) {
        link.execute(() -> {
            if (!mac.equals(connected)) {
                response.onResponse(REQUEST_FAILED, null);
                return;
            }
            this.mtu = Math.min(mtu, 517);
            response.onResponse(REQUEST_SUCCESS, this.mtu);
        });
    }

    public void notify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        link.execute(() -> {
            if (!mac.equals(connected)) {
                response.onResponse(REQUEST_FAILED);
                return;
            }
            notifyService = service;
            notifyCharacter = character;
            notify = response;
            response.onResponse(REQUEST_SUCCESS);
        });
    }

    public void write(final String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        final byte[] bytes = value.clone();
        link.schedule(() -> {
            if (!mac.equals(connected)) {
                response.onResponse(REQUEST_FAILED);
                return;
            }
            engraver.receive(bytes);
            response.onResponse(REQUEST_SUCCESS);
        }, INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private void status(String mac, int status) {
        Set<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners == null) return;
        for (BleConnectStatusListener listener : listeners) listener.onConnectStatusChanged(mac, status);
    }

    /** The engraver's answers, as notifications of at most MTU - 3 bytes each. */
    private void deliver(final byte[] answer) {
        link.execute(() -> {
            BleNotifyResponse response = notify;
            if (response == null) return;
            for (int at = 0; at < answer.length; at += mtu - 3) {
                response.onNotify(notifyService, notifyCharacter,
                        Arrays.copyOfRange(answer, at, Math.min(at + mtu - 3, answer.length)));
            }
        });
    }
}
