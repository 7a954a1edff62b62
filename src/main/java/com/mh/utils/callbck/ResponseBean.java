/*
 * Generic reply envelope: a numeric Code, a message, and a typed Result payload.
 */
package com.mh.utils.callbck;

import java.io.Serializable;

public class ResponseBean<T> implements Serializable {
    public int Code;
    public String Msg;
    public T Result;
}
