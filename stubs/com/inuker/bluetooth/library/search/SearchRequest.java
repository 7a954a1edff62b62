package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for BluetoothKit's search request (the library is not served): BLE scan rounds. */
public class SearchRequest {
    /** Length of each scan round in milliseconds, in order. */
    public final List<Integer> rounds = new ArrayList<>();

    public static class Builder {
        private final SearchRequest request = new SearchRequest();

        public Builder searchBluetoothLeDevice(int millis) {
            return searchBluetoothLeDevice(millis, 1);
        }

        public Builder searchBluetoothLeDevice(int millis, int times) {
            for (int i = 0; i < times; i++) {
                request.rounds.add(millis);
            }
            return this;
        }

        public SearchRequest build() {
            return request;
        }
    }
}
