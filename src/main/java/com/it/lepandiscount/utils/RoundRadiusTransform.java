/*
 * Rounds chosen corners of a bitmap for Glide by drawing the source through a BitmapShader onto a
 * same-size transparent bitmap along a path with per-corner radii. The radius and the four corner
 * flags go into equals, hashCode and the disk cache key, so instances with the same settings share
 * cache entries and instances with different settings never do. outWidth and outHeight are
 * ignored.
 */
package com.it.lepandiscount.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，只圆化选中的角（默认四个角都圆），其余保持直角。图片尺寸不变。
 */
public class RoundRadiusTransform extends BitmapTransformation {
    private static final String ID = "com.it.lepandiscount.utils.RoundRadiusTransform";
    /**
     * These fixed bytes start every disk cache key, keeping this transform's entries apart from
     * those of other transforms.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * 圆角半径，单位 px
     */
    private final int radius;
    private boolean leftTop = true;
    private boolean rightTop = true;
    private boolean leftBottom = true;
    private boolean rightBottom = true;

    /**
     * The radius is stored as given; with a radius of 0 every corner stays square whatever the
     * flags say.
     */
    public RoundRadiusTransform(int radius) {
        this.radius = radius;
    }

    /**
     * Call before handing the transform to Glide: the flags are part of the cache key.
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The pool hands out a cleared bitmap, so the cut-off corners stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // An unselected corner gets radius 0, which draws it square. Example: radius 12 with only
        // the top corners chosen gives the radii array {12,12,12,12,0,0,0,0}.
        float lt = leftTop ? radius : 0;
        float rt = rightTop ? radius : 0;
        float rb = rightBottom ? radius : 0;
        float lb = leftBottom ? radius : 0;
        // addRoundRect takes x/y radius pairs clockwise from the top left corner.
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{lt, lt, rt, rt, rb, rb, lb, lb}, Path.Direction.CW);

        // The canvas draws straight into result; setBitmap(null) then detaches it so the canvas
        // holds no reference to the returned bitmap.
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        canvas.setBitmap(null);
        return result;
    }

    /**
     * Packs the flags into bits 1, 2, 4 and 8 so equality and keys compare one number; for
     * example, only the two top corners gives 1 | 2 = 3, and all four give 15.
     */
    private int cornerFlags() {
        return (leftTop ? 1 : 0) | (rightTop ? 2 : 0) | (leftBottom ? 4 : 0) | (rightBottom ? 8 : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundRadiusTransform) {
            RoundRadiusTransform other = (RoundRadiusTransform) o;
            // Glide compares transforms with equals and hashCode for its memory cache, so both
            // must cover exactly the same settings as the disk key.
            return radius == other.radius && cornerFlags() == other.cornerFlags();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: radius 12 with all corners mixes ID.hashCode() with 12 and then 15.
        return (ID.hashCode() * 31 + radius) * 31 + cornerFlags();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Five bytes: the radius as a big-endian int, then the flags byte. For example, radius 12
        // with all corners adds 00 00 00 0C 0F after the ID bytes.
        messageDigest.update(ByteBuffer.allocate(5).putInt(radius).put((byte) cornerFlags()).array());
    }
}
