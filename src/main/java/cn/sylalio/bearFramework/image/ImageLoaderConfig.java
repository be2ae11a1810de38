/*
 * Sets up the global ImageLoader once: it picks a writable disk cache folder, turns on memory and
 * disk caching for every display call, and uses three loading threads; it must run before any
 * displayImage call, such as ImageShowActivity's.
 */
package cn.sylalio.bearFramework.image;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * universal-image-loader 的全局配置
 */
public class ImageLoaderConfig {

	/**
	 * @param diskCacheDir
	 *            图片的磁盘缓存目录；建不起来时改用应用自己的缓存目录
	 */
	public static void initImageLoader(Context context, String diskCacheDir) {
		File cacheDir = diskCacheDir == null ? null : new File(diskCacheDir);
		// Falls back when no path is given, when the folder neither exists nor can be created, or
		// when it is not writable; mkdirs only runs if isDirectory is false.
		if (cacheDir == null || !(cacheDir.isDirectory() || cacheDir.mkdirs()) || !cacheDir.canWrite()) {
			Log.w("ImageLoaderConfig", "cannot use " + diskCacheDir + ", using the app cache folder");
			cacheDir = StorageUtils.getCacheDirectory(context);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.threadPoolSize(3).diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
