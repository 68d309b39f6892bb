package com.meldaro.library.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class BitmapUtils {

    /**
     * Decodes the drawable at its own size, without scaling it to the screen density.
     */
    public static Bitmap getBitmapUnscaled(Context context, int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), drawableId, options);
    }

    /**
     * Clears the view and recycles the bitmap it showed. A view that shows no bitmap is left as it
     * is.
     */
    public static void recycle(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            view.setImageDrawable(null);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
