// Stand-in for xUtils 2's @Id: marks the primary-key field of an entity stored by DbUtils
// (int/long ids are autoincrement when not set). Without it, a field named "id" or "_id" is the key.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    /** The column name; empty means the field name. */
    String column() default "";
}
