/*
 * Adds no members, so it carries only what BaseBean declares, as its own type.
 */
package com.solnelor.bean;

public class EnterEventBean extends BaseBean {
}
