/*
 * Sets up the Fresco image pipeline with a disk cache under the app's cache root, and finds where
 * a request's image is stored on disk. initFresco must run before getCachedFile, because the
 * lookup reads the main file cache from the pipeline factory that initialization creates. The disk
 * cache folder named in buildDiskCache is the same folder that getImageCacheDir reports, so other
 * code can locate and trim it.
 */
package cn.galbelor.zuiyouLite.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.galbelor.zuiyouLite.common.config.AppServices;
import cn.galbelor.zuiyouLite.common.network.NetworkManager;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.FileCache;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.getkeepsafe.relinker.ReLinker;
import com.izuiyou.log.core.Logger;

import java.io.File;

public class ImageCacheUtils {
    /**
     * Kept in a static field so the pool factory handed to the pipeline stays reachable from this
     * class.
     */
    private static PoolFactory poolFactory;

    /**
     * 创建名为 zuiyou_image 的图片磁盘缓存配置
     *
     * @param context
     * @return
     */
    public static DiskCacheConfig buildDiskCache(Context context) {

        // With no cache root this returns null, and initFresco then leaves the builder's default
        // disk cache in place.
        if (TextUtils.isEmpty(AppServices.getPathManager().getCacheRoot()))
            return null;

        File file = new File(AppServices.getPathManager().getCacheRoot());
        // Caps the cache at 200 MB normally, 20 MB when the device is low on disk space and 10 MB
        // when it is very low.
        return DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(file)

                .setBaseDirectoryName("zuiyou_image")

                .setMaxCacheSize(200 * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(20 * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024)
                .build();
    }

    /**
     * 获取图片缓存路径
     *
     * @return
     */
    public static String getImageCacheDir() {
        // Plain string concatenation, so the result names the same folder as buildDiskCache only
        // when the cache root ends with a path separator.
        return AppServices.getPathManager().getCacheRoot() + "zuiyou_image";
    }

    /**
     * 初始化 fresco pipeline
     *
     * @param context
     */
    public static void initFresco(Context context) {

        // Loads the native library before any pipeline setup runs.
        ReLinker.loadLibrary(context, "imagepipeline");

        DiskCacheConfig diskCacheConfig = buildDiskCache(context);

        ImagePipelineConfig.Builder builder = OkHttpImagePipelineConfigFactory.newBuilder(context, NetworkManager.buildLongTimeoutClient());

        if (diskCacheConfig != null) {
            builder.setMainDiskCacheConfig(diskCacheConfig);
        }
        poolFactory = new PoolFactory(PoolConfig.newBuilder().build());
        // RGB_565 uses two bytes per pixel instead of four, halving decoded bitmap memory but
        // dropping transparency.
        builder.setPoolFactory(poolFactory).setBitmapsConfig(Bitmap.Config.RGB_565).setDownsampleEnabled(true);
        Fresco.initialize(context, builder.build());
        // Falls back to Fresco's default configuration if the configured call did not leave it
        // initialized.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
    }

    /**
     * 获取资源的缓存 File
     *
     * @param request
     * @return
     */
    @Nullable
    public static File getCachedFile(ImageRequest request) {
        DefaultCacheKeyFactory keyFactory = DefaultCacheKeyFactory.getInstance();
        if (keyFactory == null)
            return null;
        File localFile = null;
        try {
            // The key is built the same way the pipeline keys encoded images, so it matches the
            // entries the pipeline wrote to disk.
            CacheKey cacheKey = keyFactory.getEncodedCacheKey(request, false);
            FileCache cache = ImagePipelineFactory.getInstance().getMainFileCache();


            // Starts from the request's own source file, so a local-file request still yields a
            // file when nothing is cached.
            localFile = request.getSourceFile();


            // Only a cache hit replaces that file with the file backing the cached copy.
            if (cache.hasKey(cacheKey) && cache.getResource(cacheKey) != null) {
                localFile = ((FileBinaryResource) cache.getResource(cacheKey)).getFile();
            }

        } catch (Exception e) {
            Logger.warn("get cache resource error", e);
            // Any failure during lookup or the cast yields null rather than a partially resolved
            // file.
            localFile = null;
        }

        return localFile;
    }


}
