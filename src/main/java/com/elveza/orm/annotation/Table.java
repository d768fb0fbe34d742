package com.elveza.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * <uml>
 * <li>This class is the annotation of table</uml>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Table {
    /**
     * CLASS retention keeps these annotations in the class file but hides them from runtime
     * reflection, so only build-time processing can read them.
     */
    String name();
    /**
     * <p>
     * <uml>
     * <li>This class is the annotation of table column</uml>
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.CLASS)
    @interface Column {
        String name();

        boolean isPrimaryKey() default false;

        boolean isUnionKey() default false;

        boolean nullable() default true;

        boolean isAutoincrement() default false;

        String defaultValue() default "";

        boolean index() default false;

        String indexName() default "";

        String[] indexGroups() default {};

        /**
         * Defaults to Integer.MIN_VALUE, the smallest int, so an explicit order can only equal it
         * by using that same value.
         */
        int columnOrder() default Integer.MIN_VALUE;
    }

}
