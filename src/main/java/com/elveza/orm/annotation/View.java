package com.elveza.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * <uml>
 * <li>USE View with ViewModel</usage>
 * <li>This class is the annotation of view</uml>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface View {

    /**
     * <p>
     * <uml>
     * <li>View name</uml>
     */
    String name();

    /**
     * <p>
     * <uml>
     * <li>The FROM clause of the view</uml>
     */
    String from();

    /**
     * Each optional clause below defaults to an empty string.
     */
    boolean isDistinct() default false;

    /**
     * The default ViewType's sqlName is a single space, not a keyword.
     */
    AnnotationConstant.ViewType viewType() default AnnotationConstant.ViewType.Default;

    String where() default "";

    String groupBy() default "";

    String having() default "";

    String orderBy() default "";

    String limit() default "";

    /**
     * <p>
     * <uml>
     * <li>The View column</uml>
     * </p>
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.CLASS)
    @interface ViewColumn {
        /**
         * Only name is required; alias and tableName default to empty strings.
         */
        String name();

        String alias() default "";

        String tableName() default "";

        /**
         * Defaults to Integer.MIN_VALUE, as in Table.Column.
         */
        int columnOrder() default Integer.MIN_VALUE;
    }
}
