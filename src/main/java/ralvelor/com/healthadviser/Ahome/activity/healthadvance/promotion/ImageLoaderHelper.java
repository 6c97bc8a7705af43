package ralvelor.com.healthadviser.Ahome.activity.healthadvance.promotion;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options shared by the Universal Image Loader calls.
 */
public class ImageLoaderHelper {

    /** Cached in memory and on disk, decoded as RGB_565 to save memory. **/
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
