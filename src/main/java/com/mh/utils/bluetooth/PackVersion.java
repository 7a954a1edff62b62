package com.mh.utils.bluetooth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记此class的通讯使用版本
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public  @interface PackVersion {
    /**
     * 要使用此class的通讯版本
     * @return 使用此class的全部通讯版本
     */
    int[] value() default 21;
}
