package com.selreza.salonmobileapps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Utility methods for the cached image files.
 */
public class FileUtil {

    /**
     * The folder that holds the cached images. With external true the app's external cache is
     * used when storage is available, otherwise the internal cache.
     */
    public static File getCacheFileLocation(Context context, boolean external) {
        File dir = external ? context.getExternalCacheDir() : null;
        // The returned folder may not exist yet; callers create it before writing, as
        // LoadingDataFragment does with mkdirs.
        return (dir != null) ? dir : context.getCacheDir();
    }

    /**
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
