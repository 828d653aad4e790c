/*
 * Loads a network image into an ImageView through the Universal Image Loader singleton, fading it
 * in over 200 ms and using one drawable as the loading, empty and failure placeholder. Calls flow
 * from loadImage with three arguments to loadImage with four, then to loadImageByDefaultImage with
 * four, which completes relative paths with the server base. From there they reach the
 * five-argument overload, which builds options and a configuration, calls ImageLoader.init and
 * starts the display. It mirrors HeadImageLoad apart from the displayer and default drawable, and
 * both call init on the same shared singleton.
 */
package com.solnelor.utils.http.downlodeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quavofen.R;
import com.solnelor.utils.clearhuancun.AppConfigure;

import java.io.File;

public class ImageLoad {
	public static BitmapUtils bitmapUtils;

	public static void loadImage(ImageView img, String url,Context mContext)
	{
		// R.drawable.none_small is the placeholder when the caller gives none.
		loadImage(img, url,mContext, R.drawable.none_small);
	}

	public static void loadImage(ImageView img, String url,Context mContext,int drawId)
	{
		loadImageByDefaultImage(img, url,mContext, drawId);
	}

	public static void loadImageByDefaultImage(ImageView img, String url,Context mContext,
												final int drawId)
	{
		if(TextUtils.isEmpty(url)){
			// FadeInBitmapDisplayer(200) animates the loaded image in over 200 milliseconds.
			loadImageByDefaultImage( img,  url,mContext, drawId, new FadeInBitmapDisplayer(200));
		}else if(url.startsWith("http://") || url.startsWith("https://")){
			loadImageByDefaultImage( img,  url,mContext, drawId, new FadeInBitmapDisplayer(200));
		}else {
			// 相对地址补全为服务器地址
			loadImageByDefaultImage( img,  "http://community.example/" + url,mContext, drawId, new FadeInBitmapDisplayer(200));
		}
	}

	public static void loadImageByDefaultImage(ImageView img, String url,Context mContext,
												final int drawId, BitmapDisplayer displayer)
	{
		StorageUtils.getOwnCacheDirectory(mContext, AppConfigure.UNIVERSAL_IMAGE_LOADER_DIR);
		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				AppConfigure.UNIVERSAL_IMAGE_LOADER_DIR);// 获取到缓存的目录地址
		// 创建配置ImageLoader(可以不创建使用默认的),一般应用程序只需要执行一次,在第一个界面里面初始化就可以
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawId) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(drawId) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(drawId) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数(旋转,翻转)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置,复位
				.displayer(displayer)// 设置图片的显示方式
				.build();// 构建完成

		// The memory cache holds 2,097,152 bytes (2 * 1024 * 1024) and the disc cache 52,428,800
		// bytes (50 * 1024 * 1024). Timeouts are 5,000 ms to connect and 30,000 ms to read, and
		// LIFO serves the newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir)) // 自定义缓存路径
				.defaultDisplayImageOptions(options)// 设置图片下载和显示的工具类
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(mContext, 5 * 1000, 30 * 1000)) // connectTimeout(5s), readTimeout(30s)超时时间
				.writeDebugLogs() // Remove for releaseapp
				.build();// 开始构建
		ImageLoader.getInstance().init(config);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// A null URL becomes "", so the empty-URI placeholder from options is shown.
		if (url == null)
			imageLoader.displayImage("", img, options);
		else
			imageLoader.displayImage(url, img, options);// 这一步通过url/地址画出图片
	}

}
