/*
 * Declares storage of image paths addressed by zero-based position. Entries can be read back as
 * one path, as all paths or as decoded bitmaps.
 */
package com.solnelor.utils.dataxiangguan;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public interface IImageRelated {
	//保存图片路径
	boolean saveImageUrl(Context context, int index, String imageUrl);
	//获取已保存的图片数量
	int getMaxImageLength(Context context);
	//获取图片路径
	String getImageUrl(Context context, int index);
	//删除数据库里面指定位置的元素
	void deleteImageUrl(Context context, int index);
	//保存路径集合
	boolean saveList(Context context, ArrayList<DataBean> list);
	/**
	 * Appends plain path strings, where saveList stores ready DataBean rows.
	 */
	boolean saveStringList(Context context, ArrayList<String> listS);
	//转换成需要的数据
	ArrayList<Bitmap> getAllBean(Context context);
	//删除数据库
	void deleteAll(Context context);
	//获取所有图片路径
	List<String> getAllImageUrl(Context context);
}
