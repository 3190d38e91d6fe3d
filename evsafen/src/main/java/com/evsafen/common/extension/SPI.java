package com.evsafen.common.extension;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an extension interface that ServiceLoader loads; value names its default extension.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SPI {

    /**
     * The extension name that ServiceLoader.getDefault passes to get for the annotated type.
     */
    String value() default "";

}
