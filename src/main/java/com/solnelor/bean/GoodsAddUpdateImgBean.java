package com.solnelor.bean;

public class GoodsAddUpdateImgBean extends BaseBean {
}
