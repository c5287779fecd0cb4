/*
 * Marks a packet class with its total length, its fixed leading and trailing bytes, and whether
 * the byte before the trailer holds a checksum.
 */
package com.albedex.bluetooth.SensorDevice.parser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface AnnotationParserPacket {
    byte len() default 0;              // 数据包长度
    byte[] header() default {};        // 数据包固定头
    byte[] footer() default {'\n'};    // 数据包固定尾
    boolean isCheck() default true;  // 是否需要check
}
