/*
 * Declares no members of its own and relies wholly on what BaseBean holds.
 */
package com.solnelor.bean;

public class RegisterBean extends BaseBean {
}
