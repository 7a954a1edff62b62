/*
 * Exception for an expired or rejected login; its message is the localized prompt asking the user
 * to log in again.
 */
package com.mh.utils.callbck;

import com.mh.utils.R;
import com.mh.utils.utils.StringUtils;

/**
 * 授权过期
 *
 */
public class AuthorizationException extends Exception {
    public AuthorizationException() {
        super(StringUtils.getLangRes(R.string.txtLoginInvalidReLogin));
    }
}
