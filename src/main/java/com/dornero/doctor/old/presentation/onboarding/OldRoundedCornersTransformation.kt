/*
 * Crops a bitmap to a rounded rectangle for Glide. transform takes an ARGB_8888 bitmap of the
 * source's size, from the pool or newly created, and paints the source into a rounded rectangle
 * inset by margin through a clamped shader. It returns the result wrapped for the same pool.
 */
package com.dornero.doctor.old.presentation.onboarding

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

class OldRoundedCornersTransformation(context: Context, val radius: Int, val margin: Int = 0) : Transformation<Bitmap> {
    /**
     * Target bitmaps come from Glide's shared pool, so repeated transforms can reuse memory.
     */
    private val mBitmapPool: BitmapPool = Glide.get(context).bitmapPool


    override fun transform(resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val source = resource.get()

        val width = source.getWidth()
        val height = source.getHeight()

        var bitmap: Bitmap? = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888)
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap!!)
        val paint = Paint()
        paint.isAntiAlias = true

        // The shader maps source pixels one to one onto the canvas, so only the area inside the
        // rounded rectangle receives them.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        drawRoundRect(canvas, paint, width.toFloat(), height.toFloat())

        return BitmapResource.obtain(bitmap, mBitmapPool)!!
    }

    private fun drawRoundRect(canvas: Canvas, paint: Paint, width: Float, height: Float) {
        // The rectangle is inset by margin on every side, and radius serves as both corner radii.
        // For example, width 100 with margin 10 gives left 10 and right 90.
        canvas.drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), width - margin, height - margin), radius.toFloat(), radius.toFloat(), paint)
    }

    /**
     * Glide uses this id as part of its cache key, so radius and margin both appear in it to keep
     * results for different settings apart.
     */
    override fun getId(): String {
        return "RoundedTransformation(radius=$radius, margin=$margin)"
    }
}
