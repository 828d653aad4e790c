/*
 * Implements IImageRelated by handing every call, with its arguments unchanged, to the same-named
 * static method of ImageRelatedDbImpStatic and returning its result. It therefore keeps no state
 * and shares that class's storage rules and failure values.
 */
package com.solnelor.utils.dataxiangguan;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImageRelatedDbImp implements IImageRelated {

    @Override
    public boolean saveImageUrl(Context context, int index, String imageUrl) {
        return ImageRelatedDbImpStatic.saveImageUrl(context,index,imageUrl);
    }

    @Override
    public int getMaxImageLength(Context context) {
        return ImageRelatedDbImpStatic.getMaxImageLength(context);
    }

    @Override
    public String getImageUrl(Context context, int index) {
        return ImageRelatedDbImpStatic.getImageUrl(context,index);
    }

    @Override
    public void deleteImageUrl(Context context, int index) {
        // Removing an entry renumbers every entry after it, so stored indexes past it shift down
        // by one.
        ImageRelatedDbImpStatic.deleteImageUrl(context,index);
    }

    @Override
    public boolean saveList(Context context, ArrayList<DataBean> list) {
        // The beans' ids are saved as given, so they must already equal position+1.
        return ImageRelatedDbImpStatic.saveList(context,list);
    }

    @Override
    public boolean saveStringList(Context context, ArrayList<String> listS) {
        return ImageRelatedDbImpStatic.saveStringList(context,listS);
    }

    @Override
    public ArrayList<Bitmap> getAllBean(Context context) {
        return ImageRelatedDbImpStatic.getAllBean(context);
    }

    @Override
    public void deleteAll(Context context) {
        ImageRelatedDbImpStatic.deleteAll(context);
    }

    @Override
    public List<String> getAllImageUrl(Context context) {
        return ImageRelatedDbImpStatic.getAllImageUrl(context);
    }



}
