/*
 * Keeps an ordered list of image paths in an xUtils table of DataBean rows, where the entry at
 * zero-based position i has id i+1, and turns those paths into bitmaps. Each database method
 * catches DbException itself and returns false, 0, an empty string or an empty list instead of
 * throwing. Deleting one entry rewrites the whole table to keep ids contiguous, and saveStringList
 * appends after the row count, so both rely on ids matching positions. Local files are decoded by
 * copressImage, then shrunk by imageZoom through zoomImage.
 */
package com.solnelor.utils.dataxiangguan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.solnelor.utils.LogToast;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageRelatedDbImpStatic   {

    /**
     * E.g. with three rows (ids 1 to 3), index 3 inserts id 4 and index 1 rewrites id 2. Index 5
     * inserts id 6, with no rows at ids 4 and 5.
     */
    public static boolean saveImageUrl(Context context, int index, String imageUrl) {

        LogToast.log("存储图片"+imageUrl);
        try {
            // If index is at or past the row count, a row with id index+1 is inserted. Otherwise
            // the imgUrl of the row with id index+1 is overwritten. Returns false only on
            // DbException.
            if (index>=getMaxImageLength(context)){
                DbUtils.create(context).save(new DataBean(index+1, imageUrl));
            }else {
                // The row is chosen by the where clause on id index+1, and only the imgUrl column
                // is named for writing, so the bean's own id of index does not select the row.
                DbUtils.create(context).update(new DataBean(index,imageUrl),WhereBuilder.b("id" , "=" , index+1) , "imgUrl");
            }
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The row count is the size of a second findAll call, made once the first has come back
     * non-null. A null result or a DbException leaves it at 0.
     */
    public static int getMaxImageLength(Context context) {
        int maxSize = 0;

        try {
            List<DataBean> bean=DbUtils.create(context).findAll(DataBean.class);
            if (bean!=null){
                maxSize=DbUtils.create(context).findAll(DataBean.class).size();
            }


        } catch (DbException e) {
        }

        return maxSize;
    }


    public static String getImageUrl(Context context, int index) {
        try {

            // Looks up the id index+1, the row at that position. Returns an empty string when no
            // row matches or the query fails.
            DataBean bean = DbUtils.create(context).findById(DataBean.class, index+1);
            if (bean == null) {
                return "";
            }
            return bean.getImageUrl();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static void deleteImageUrl(Context context, int index) {
        try {
            DbUtils.create(context).deleteById(DataBean.class, index+1);
            // The remaining rows must be read before the table is dropped, or they are lost. They
            // are saved again renumbered, so row id stays position+1.
            ArrayList<DataBean> remaining= (ArrayList<DataBean>) DbUtils.create(context).findAll(DataBean.class);//修改过的list
            deleteAll(context);//删除所有
            // E.g. with ids 1 to 4 and index 1, id 2 is deleted, and rows 1, 3 and 4 are saved
            // back as ids 1, 2 and 3.
            for (int k = 0; k < remaining.size(); k++) {
                remaining.get(k).setId(k + 1);
            }
            if (remaining.size()>0){//保存修改过的
                saveList(context,remaining);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows keep the ids the beans carry, because the id column is not auto-incremented. Returns
     * false only on DbException.
     */
    public static boolean saveList(Context context, ArrayList<DataBean> list) {
        LogToast.log("存储图片"+list);
        try {
            DbUtils.create(context).saveAll(list);
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean saveStringList(Context context, ArrayList<String> listS) {
        try {
            ArrayList<DataBean> list=new ArrayList<>();
            // New rows are numbered after the current count, and list.size() grows by one per
            // path. E.g. with 2 rows stored, paths a and b get ids 3 and 4.
            int base = getMaxImageLength(context);
            for (String imageUrl : listS) {
                list.add(new DataBean(base + list.size() + 1,imageUrl));
            }
            DbUtils.create(context).saveAll(list);

        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds one bitmap per stored row, in findAll order. An entry can be null when a local file
     * cannot be decoded. The list is empty when nothing is stored or the query fails.
     */
    public static ArrayList<Bitmap> getAllBean(Context context) {
        try {
            ArrayList<DataBean> list = (ArrayList<DataBean>) DbUtils.create(context).findAll(DataBean.class);
            if (list==null) {
                list=new ArrayList<>();
            }
            LogToast.log("图片地址存储到list集合中的长度--"+list.size());
            ArrayList<Bitmap> bitmaps=new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i).getImageUrl();
                Bitmap bitmap = null;
                LogToast.log("开头"+str);
                // Paths beginning with /upload are fetched from the server with a blocking
                // ImageLoader call on the calling thread; any other string is read as a local file
                // path.
                if (str.startsWith("/upload")) {
                    LogToast.log("开头---startsWith"+str);
                    bitmap= ImageLoader.getInstance().loadImageSync("http://images.example/"+str);
                } else {
                    LogToast.log("开头--"+str);
                    bitmap = ImageRelatedDbImpStatic.imageZoom(copressImage(str));
                }
                LogToast.log("图片地址存储到bitmap集合中--"+str);
                bitmaps.add(bitmap);
            }
            if (bitmaps==null) {
                bitmaps=new ArrayList<>();
            }
            return bitmaps;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Drops the whole DataBean table, so every stored path goes at once; a failure is only
     * printed.
     */
    public static void deleteAll(Context context) {
        try {
            DbUtils.create(context).dropTable(DataBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public static List<String> getAllImageUrl(Context context) {
        try {
            List<DataBean> list = DbUtils.create(context).findAll(DataBean.class);
            if (list==null) {
                list=new ArrayList<>();
            }
            ArrayList<String> urls=new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String url = list.get(i).getImageUrl();
                urls.add(url);
            }
            if (urls==null) {
                urls=new ArrayList<>();
            }
            return urls;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }



    public static Bitmap copressImage(String imgPath) {
        //加载路径
        File picture = new File(imgPath);
        //创建bitmap参数实例
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        //只测量图片的实际大小(此时bitmap为null)
        bitmapFactoryOptions.inJustDecodeBounds = true;
        //加载图片这个时候只测量图片宽高
        BitmapFactory.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);
        // The first branch wins when either side is in range. E.g. 3000x2000 gets 3 because its
        // height is 2000, while 3000x2600 reaches 10. A side of exactly 1200 or 2500, with the
        // other side in neither range, keeps the default of no subsampling.
        int bitMapWidth = bitmapFactoryOptions.outWidth;
        int bitMapHeight = bitmapFactoryOptions.outHeight;
        //如果任意一边在1200到2500之间 采样比设为3
        if ((bitMapWidth >1200 && bitMapWidth <2500)||(bitMapHeight >1200 && bitMapHeight <2500)) {
            //设置缩小比例
            bitmapFactoryOptions.inSampleSize = 3;
            //如果任意一边大于2500 采样比设为10
        } else if (bitMapWidth >2500 || bitMapHeight >2500) {
            bitmapFactoryOptions.inSampleSize = 10;
        }
        //通知系统需要加载图片
        bitmapFactoryOptions.inJustDecodeBounds = false;
        //重新读取图片，注意此时已经把 options.inJustDecodeBounds 设回 false
        return BitmapFactory.decodeFile(picture.getAbsolutePath(), bitmapFactoryOptions);
    }
    /**
     * Measures the bitmap by compressing it in memory to JPEG at quality 100. If that exceeds 100
     * KB, both sides are scaled by 1/sqrt(kByte/100), so the pixel count drops by kByte/100.
     */
    public static Bitmap imageZoom(Bitmap bitMap) {
        // A missing or undecodable file gives no bitmap, and so none is returned.
        if (bitMap == null) {
            return null;
        }
        Bitmap zoomed=null;
        //图片允许最大空间   单位：KB
        double maxSize =100.00;
        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        //将字节换成KB
        double kByte = b.length / 1024;
        Log.e("TAG", "--1daxiao00:" +kByte);
        // kByte comes from integer division, so 102399 bytes counts as 99 KB. E.g. 400 KB at
        // 1000x800 gives ratio 4, factor 2 and a 500x400 bitmap; otherwise the original is
        // returned.
        if (kByte > maxSize) {
            //重置bitmap
            zoomed = zoomImage(bitMap,bitMap.getWidth()/Math.sqrt(kByte / maxSize) ,bitMap.getHeight()/Math.sqrt(kByte / maxSize));
        }
        if (zoomed==null){
            zoomed=bitMap;
        }else {
            baos = new ByteArrayOutputStream();
            zoomed.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            b = baos.toByteArray();
            kByte = b.length / 1024;
            Log.e("TAG", "--1daxiao:" +kByte);
        }
        return zoomed;
    }
    /**
     * Scales bgimage to newWidth by newHeight through a filtered matrix into a new bitmap. E.g.
     * 1000x800 to 500x400 uses factors 0.5 and 0.5.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }
}
