package com.elveza.orm.annotation;

/**
 * <p>
 * <uml>
 * <li>This class is used<usage>AnnotationProcess to build sql statement in
 * statically</usage></uml>
 */
public class AnnotationConstant {

    /**
     * sqlName holds the SQL keyword text, which differs from name() for UpdateOf ("UPDATE OF"), so
     * SQL should be built from sqlName.
     */
    public static enum TriggerOperation {

        Delete("DELETE"), Insert("INSERT"), Update("UPDATE"), UpdateOf("UPDATE OF");

        public final String sqlName;

        private TriggerOperation(String sqlName) {
            this.sqlName = sqlName;
        }
    }

    public static enum TriggerType {
        /**
         * NONE carries no keyword text at all.
         */
        Before("BEFORE"), After("AFTER"), Instead("INSTEAD"), InsteadOf("INSTEAD OF"),NONE("");

        public final String sqlName;

        private TriggerType(String sqlName) {
            this.sqlName = sqlName;
        }
    }

    /**
     * <p>
     * <uml>
     * <li>Tell AnnotationProcess this is type of sql view</uml>
     */
    public static enum ViewType {
        /**
         * Default holds one space rather than a keyword.
         */
        Default(" "), TEMP("TEMP"), TEMPORARY("TEMPORARY");

        public final String sqlName;

        private ViewType(String sqlName) {
            this.sqlName = sqlName;
        }
    }

}
