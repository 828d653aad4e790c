/*
 * Two private fields, a success flag and a message, with no accessors or constructor declared
 * here.
 */
package com.solnelor.bean;

public class DeleteColBean {
	private boolean success;
	private String msg;
}
