/*
 * Marks a public field with where its value sits in a packet: byte offset, optional bit range, a
 * code-to-text table and byte order.
 */
package com.albedex.bluetooth.SensorDevice.parser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AnnotationParserField {
    byte oct() default 0;             // 当前字段偏移量

    // Bit 1 is the most significant bit of the byte.
    byte bitStart() default -1;       // 字段位起点, 从1开始计, 默认-1为不使用位操作
    byte bitEnd() default 0;          // 字段位终点

    byte[] keys() default {};         // 键值对, keys与values按下标一一对应
    String[] values() default {};

    boolean isBigEndian() default true;  //是否按大头符号充填数据
}
