/*
 * Stands in for xUtils 2 (com.lidroid.xutils, not served by any registry): the @OnClick
 * annotation; ViewUtils makes a click on any of these view ids call the method with the view.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
