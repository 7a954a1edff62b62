/*
 * Checked exception raised when a reply fails its header, length, CRC or checksum test, or when no
 * pack class exists for the current protocol version. Its constructors forward to the matching
 * ones of Exception.
 */
package com.mh.utils.bluetooth.pack;

public class CodeException extends Exception {
    public CodeException() {
        super();
    }

    public CodeException(String message) {
        super(message);
    }

    public CodeException(String message, Throwable cause) {
        super(message, cause);
    }

    public CodeException(Throwable cause) {
        super(cause);
    }

    public CodeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
