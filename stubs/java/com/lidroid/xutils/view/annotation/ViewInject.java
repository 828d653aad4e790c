/*
 * Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): the @ViewInject
 * annotation; ViewUtils fills the field with the view of that id.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
