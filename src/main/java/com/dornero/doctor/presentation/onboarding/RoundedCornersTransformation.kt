/*
 * Glide transformation that redraws a bitmap with rounded corners, inset by an optional margin,
 * both measured in source pixels. transform paints the source through a clamped BitmapShader into
 * a same-sized ARGB_8888 bitmap, taken from Glide's bitmap pool when one is available. It returns
 * that bitmap wrapped so the pool can reclaim it. The output keeps the source size whatever
 * outWidth and outHeight ask for.
 */
package com.dornero.doctor.presentation.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource

class RoundedCornersTransformation(context: Context, val radius: Int, val margin: Int = 0) : Transformation<Bitmap> {

    private val mBitmapPool: BitmapPool = Glide.get(context).bitmapPool

    override fun transform(resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val source = resource.get()
        val width = source.width
        val height = source.height
        // Reuse a pooled bitmap when available, otherwise allocate a new one
        val bitmap = (mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888) ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))!!
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        drawRoundRect(canvas, paint, width.toFloat(), height.toFloat())
        return BitmapResource.obtain(bitmap, mBitmapPool)
    }

    private fun drawRoundRect(canvas: Canvas, paint: Paint, width: Float, height: Float) {
        // Each side is inset by margin, e.g. a 100×80 source with margin 5 draws RectF(5, 5, 95,
        // 75); radius is used for both corner axes.
        canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), width - margin, height - margin), radius.toFloat(), radius.toFloat(), paint)
    }

    /**
     * Glide uses this id as part of the cache key, so it must differ whenever radius or margin
     * differ.
     */
    override fun getId(): String {
        return "RoundedTransformation(radius=$radius, margin=$margin)"
    }
}
