/*
 * Runtime-retained field annotation that describes how a field maps to a table column: its
 * position, name, key and index flags, and a storage kind whose SQL type string comes from the
 * nested enum.
 */
package com.i.core.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {

    int filedIndex() default -1;

    String name() default "auto";

    boolean primary() default false;

    boolean notNull() default false;

    boolean uniqueIndex() default false;

    boolean makeIndex() default false;

    Type type() default Type.TEXT;

    /**
     * Several kinds share one SQL type: BOOLEAN gives INTEGER and JSON gives TEXT, so getValue
     * alone cannot tell them apart.
     */
    enum Type {
        NULL("NULL"),
        INTEGER("INTEGER"),
        BOOLEAN("INTEGER"),
        VARCHAR_50("VARCHAR(50)"),
        NUMERIC("NUMERIC"),
        REAL("REAL"),
        TEXT("TEXT"),
        JSON("TEXT"),
        DATE("LONG");

        private String value;

        Type(String val) {
            value = val;
        }

        public String getValue() {
            return value;
        }
    }
}
