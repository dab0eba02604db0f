package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** ActiveAndroid stand-in: a field stored in a column of its Model's table. */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Only name exists; ActiveAndroid's Column also has length, notNull and unique.
     */
    String name() default "";
}
