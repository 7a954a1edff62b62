package com.inuker.bluetooth.library.search;

/** Stand-in for BluetoothKit's scan result (the library is not served). */
public class SearchResult {
    private final String name, address;
    public int rssi;

    public SearchResult(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
