package com.mh.utils.utils.transmission;

import java.io.InputStream;

/**
 * A file found at a data source: its name and the open stream of its content.
 */
public class FileInfo {
    private final InputStream stream;
    private final String name;

    public FileInfo(InputStream stream, String name) {
        this.stream = stream;
        this.name = name;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getName() {
        return name;
    }
}
