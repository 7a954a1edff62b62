package com.mh.utils.bean;

/**
 * The token service's error body: {"error": ..., "error_description": ...}.
 */
public class ErrorInfoLoad {
    private String error;
    private String error_description;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
