package de.zalrarix.compose.images

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.unit.IntRect

/**
 * Get a copied version of this image with the optional [rotationOffset] specified in degree and
 * processed restricted to the optional [viewport] rectangle.
 *
 * __Note:__ rotation works only with specific _rotation offsets_. See [rotationOffset] below for
 * details
 *
 * @param viewport _Optional_ defines a rectangle in image coordinates that should be copied.
 * If `null` the whole image will be copied.
 * @param rotationOffset adds the specified angle to the image. The argument _must_ be one of `0`,
 * `90`, `180` or `270`, all other values lead to an `IllegalArgumentException`.<br>
 * __Note:__ The `rotationOffset` is applied to the image __before__ the optional viewport projection
 * is applied. Therefore the viewport coordinates do __not__ account for the intended image rotation!
 *
 * @return a copy of the original image with a rotated __and__ optionally resized image. If `viewport`
 * was set then the returned image contains only the (rotated) viewport subset
 */
fun ImageBitmap.copy(viewport: IntRect? = null, rotationOffset: Int = 0): ImageBitmap {
    // Only right angles are accepted, because the translations below assume the image lands
    // exactly on the axes; 45, for example, throws.
    require(rotationOffset == 0 || rotationOffset == 90 || rotationOffset == 180 || rotationOffset == 270) {
        "Rotation offset must be one of 0, 90, 180 or 270 but was $rotationOffset"
    }
    // For 90 and 270 the output swaps width and height, e.g. a 100x50 viewport rotated by 90 gives
    // a 50x100 image.
    val newWidth = when (rotationOffset) {
        0, 180 -> viewport?.width ?: width
        else -> viewport?.height ?: height
    }
    val newHeight = when (rotationOffset) {
        0, 180 -> viewport?.height ?: height
        else -> viewport?.width ?: width
    }
    val newImage =
        ImageBitmap(newWidth, newHeight, config, hasAlpha, colorSpace)
    val canvas = Canvas(newImage)
    // Rotation turns clockwise around the origin, which moves the content out of the visible area;
    // each translation moves it back. At 90, a point (x, y) ends at (h - y, x).
    canvas.rotate(rotationOffset.toFloat())
    when (rotationOffset) {
        90 -> {
            if (viewport == null) {
                canvas.translate(0f, -height.toFloat())
            } else {
                canvas.translate(0f, -viewport.height.toFloat())
            }
        }

        180 -> {
            if (viewport == null) {
                canvas.translate(-width.toFloat(), -height.toFloat())
            } else {
                canvas.translate(-viewport.width.toFloat(), -viewport.height.toFloat())
            }
        }

        270 -> {
            if (viewport == null) {
                canvas.translate(-width.toFloat(), 0f)
            } else {
                canvas.translate(-viewport.width.toFloat(), 0f)
            }
        }
    }
    if (viewport != null) {
        // The viewport region is drawn at the canvas origin, so the translations above use the
        // viewport size, not the full image size.
        canvas.drawImageRect(
            this,
            viewport.topLeft,
            viewport.size,
            paint = Paint()
        )
    } else {
        canvas.drawImage(this, Offset.Zero, Paint())
    }
    return newImage
}

/**
 * Copies this image into a new image of the given target size, applying [affineTransformation]
 * and optionally filling it with [background] first.
 */
fun ImageBitmap.copy(
    targetImageWidth: Int,
    targetImageHeight: Int,
    affineTransformation: Matrix,
    background: Color? = null
): ImageBitmap {
    // Unlike the rotating copy, this one does not carry over config, alpha or color space from the
    // source.
    val newImage = ImageBitmap(targetImageWidth, targetImageHeight)
    val canvas = Canvas(newImage)
    // The background is drawn before the transformation, so it fills the whole target
    // untransformed.
    background?.let {
        val bkgPaint = Paint()
        bkgPaint.color = background
        canvas.drawRect(
            0f,
            0f,
            targetImageWidth.toFloat(),
            targetImageHeight.toFloat(),
            bkgPaint
        )
    }
    // Target areas the transformed image does not cover keep the background, or stay transparent
    // without one.
    canvas.concat(affineTransformation)
    canvas.drawImage(this, Offset.Zero, Paint())
    return newImage
}
