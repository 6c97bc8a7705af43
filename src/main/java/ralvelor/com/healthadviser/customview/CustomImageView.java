package ralvelor.com.healthadviser.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's ImageView for avatars and thumbnails, declared by name in the layouts.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
