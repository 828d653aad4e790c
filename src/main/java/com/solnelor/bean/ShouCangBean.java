package com.solnelor.bean;

/**
 * A BaseBean subtype with no added fields, used as its own named type.
 */
public class ShouCangBean extends BaseBean {
}
