package ralvelor.com.healthadviser.Ahome.activity.sport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Shrinks a picture for sharing to about the given size in KB. */
public class CompressImageUtils {

    /** Scales the bitmap down by halves until its JPEG of quality 100 is at most maxKb (or it is small). */
    public static Bitmap comp(Bitmap image, int maxKb) {
        Bitmap result = image;
        while (jpeg(result, 100).length / 1024 > maxKb && result.getWidth() > 64 && result.getHeight() > 64) {
            result = Bitmap.createScaledBitmap(result, result.getWidth() / 2, result.getHeight() / 2, true);
        }
        return result;
    }

    /** Lowers the JPEG quality until the picture is at most maxKb, then decodes it again. */
    public static Bitmap compressImage(Bitmap image, int maxKb) {
        int quality = 100;
        byte[] bytes = jpeg(image, quality);
        while (bytes.length / 1024 > maxKb && quality > 10) {
            quality -= 10;
            bytes = jpeg(image, quality);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static byte[] jpeg(Bitmap image, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
