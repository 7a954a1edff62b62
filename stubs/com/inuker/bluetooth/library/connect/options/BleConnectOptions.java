package com.inuker.bluetooth.library.connect.options;

/**
 * Stand-in for BluetoothKit's connect options (the library is not served). The stand-in radio
 * connects at the first try, so there are no retries or timeouts to set.
 */
public class BleConnectOptions {
    public static class Builder {
        public Builder setConnectRetry(int retry) {
            return this;
        }

        public Builder setConnectTimeout(int millis) {
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int millis) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions();
        }
    }
}
