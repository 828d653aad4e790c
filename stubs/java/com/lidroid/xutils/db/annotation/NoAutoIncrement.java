package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stands in for xUtils' @NoAutoIncrement (com.lidroid.xutils, not served by any registry): an
 * integer key marked with it is not AUTOINCREMENT; the entity's own id value is always inserted.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAutoIncrement {
}
