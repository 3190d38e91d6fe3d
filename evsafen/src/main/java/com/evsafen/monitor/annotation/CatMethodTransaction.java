package com.evsafen.monitor.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  Cat Transaction 注解
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CatMethodTransaction {
    /**
     * MethodTransaction类型
     * 为空时使用类名
     */
    String  type();

    /**
     * MethodTransaction调用的名称
     * 为空时使用类型与方法名拼接
     */
    String  name();
}
