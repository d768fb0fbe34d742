/*
 * Declares, on a type, a SQL trigger's name, timing, operation and target table, with an optional
 * column name and WHEN text. Fields marked with the nested TriggerStatement carry its body
 * statements. Class retention keeps both annotations out of runtime reflection.
 */
package com.elveza.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Trigger {

    String name();

    AnnotationConstant.TriggerType triggerType();

    AnnotationConstant.TriggerOperation triggerOperation();

    String onTableName();

    String ofColumnName() default "";

    String whenExpression() default "";

    /**
     * <p>
     * <uml>
     * <li>Tell AnnotationProcess this is a statement of the trigger</uml>
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.CLASS)
    @interface TriggerStatement {
        String statement();

        int statementOrder() default Integer.MIN_VALUE;
    }

}
