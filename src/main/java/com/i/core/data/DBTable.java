/*
 * Runtime-retained class annotation that records a required column count and a userJson flag,
 * which defaults to true.
 */
package com.i.core.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DBTable {

    int tableColumnCount();

    boolean userJson() default true;

}
