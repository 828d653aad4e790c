package com.solnelor.bean;

/**
 * Holds nothing beyond BaseBean's members; it differs from BaseBean only in type.
 */
public class SuccessMsgBean extends BaseBean {
}
