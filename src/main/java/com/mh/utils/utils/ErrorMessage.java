/*
 * Classifies a message line by matching it against the ErrorType names and records whether it is
 * an error or a warning. convertMessage is the only factory that fills every field, and getName
 * turns the result into a localized label.
 */
package com.mh.utils.utils;

import com.mh.utils.R;

public class ErrorMessage {
    protected String msg;
    protected boolean isError;
    protected int code;
    protected ErrorType errorType;

    public static ErrorMessage convertMessage(String msg) {
        ErrorMessage message = new ErrorMessage();
        message.msg = msg;
        // Matching ignores case because both the text and the type names are lowercased.
        String m = msg.toLowerCase();
        boolean isError = m.contains("error:");
        if (isError) {
            message.isError = true;
        } else {
            message.isError = false;
        }
        ErrorType[] list = ErrorType.values();
        // Types are tried in declaration order and the first match wins. An underscore in a name
        // matches any run of characters: Hard_limit becomes .*hard.*limit.* and matches "ALARM:
        // Hard limit". None is tried first and matches any text containing "none".
        for (ErrorType s : list) {
            if (m.matches(".*" + s.name().toLowerCase().replace("_", ".*") + ".*")) {
                message.errorType = s;
                message.code = s.ordinal();
                break;
            }
        }
        // Text that matches no type yields null rather than a message.
        if (message.errorType == null) {
            return null;
        }
        return message;
    }

    public String getName() {
        // Picks the Chinese word for error or warning, and passes the type name through
        // StringUtils.padLeft with width 5 and '0'. errorType must be set, as convertMessage
        // ensures.
        return StringUtils.getLangRes(R.string.txtMachineErrorFormat, new String[]{isError ? "错误" : "警告", StringUtils.padLeft("" + errorType.name(), 5, '0')});
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType errorType) {
        this.errorType = errorType;
    }

    /**
     * The order matters: the ordinal is stored as the code and decides which name wins when
     * several match.
     */
    public enum ErrorType {
        None,
        Bad_number_format,
        Expected_command_letter,
        Unsupported_statement,
        Invalid_radius,
        Modal_group_violation,
        Invalid_statement,
        Setting_disabled,
        Value_0,
        Value_3,
        EEPROM_read_fail,
        Busy_or_queued,
        Alarm_lock,
        Line_overflow,
        Serial_Receive_Buffer_overflow,
        Recv_Remain_Buffer,
        Hard_limit,
        Abort_during_cycle,
        MPos
    }
}
