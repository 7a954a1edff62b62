package com.mh.utils.bean;

/**
 * An error of a request: the server's error body ({"Message": ..., "MessageDetail": ...}) or one
 * made by the app.
 */
public class ErrorInfo {
    private int Code;
    private String Message;
    private String MessageDetail;

    public ErrorInfo(int code, String message, String detail) {
        Code = code;
        Message = message;
        MessageDetail = detail;
    }

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getMessageDetail() {
        return MessageDetail;
    }
}
