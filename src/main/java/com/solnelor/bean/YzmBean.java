/*
 * Adds nothing to BaseBean and only gives that type this name.
 */
package com.solnelor.bean;

public class YzmBean extends BaseBean {
}
