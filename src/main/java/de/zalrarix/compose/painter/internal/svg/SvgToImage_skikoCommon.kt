/*
 * Renders encoded SVG bytes into a Compose ImageBitmap through Skia's SVG DOM. The bytes are
 * parsed once, and the root's width and height in pixels give the intrinsic size. That size and
 * the optional fit box decide the bitmap size and one uniform scale. Drawing scales the canvas,
 * fills it with the background, then overwrites the root's size and aspect ratio before rendering.
 * Because drawing changes the root, the intrinsic size has to be read before drawing starts.
 */
package de.zalrarix.compose.painter.internal.svg

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize
import org.jetbrains.skia.Data
import org.jetbrains.skia.svg.SVGDOM
import org.jetbrains.skia.svg.SVGLength
import org.jetbrains.skia.svg.SVGLengthUnit
import org.jetbrains.skia.svg.SVGPreserveAspectRatio
import org.jetbrains.skia.svg.SVGPreserveAspectRatioAlign
import org.jetbrains.skia.svg.SVGSVG
import kotlin.math.ceil
import kotlin.math.min

/** The size of the rendered bitmap and the scale that fits the document into it. */
data class ImageSizeAndScale(val size: IntSize, val scale: Float)

fun skiko_renderSvgToImage(encodedSvgData: ByteArray, fitSize: IntSize? = null, background: Color = Color.White): ImageBitmap {
    val dom = SVGDOM(Data.makeFromBytes(encodedSvgData))

    val svgIntrinsicSize = svgIntrinsicSize(dom)
    val imageSizeAndScale = imageSizeAndScale(svgIntrinsicSize, fitSize)

    val image = with(imageSizeAndScale.size) { ImageBitmap(width, height) }
    drawIntoImage(image, imageSizeAndScale, dom, background)
    return image
}

private fun svgIntrinsicSize(dom: SVGDOM): Size {
    val defaultWidth = 0f
    val defaultHeight = 0f
    val root: SVGSVG? = dom.root
    val width = root?.width?.withUnit(SVGLengthUnit.PX)?.value ?: defaultWidth
    val height = root?.height?.withUnit(SVGLengthUnit.PX)?.value ?: defaultHeight
    // Only when both sides are zero, as with a missing root, is the size Unspecified; a single
    // zero side still gives a real size.
    return if (width == defaultWidth && height == defaultHeight) {
        Size.Unspecified
    } else {
        Size(
            width = width,
            height = height
        )
    }
}

private fun imageSizeAndScale(intrinsicSize: Size, fitSize: IntSize? = null): ImageSizeAndScale {
    return if (intrinsicSize != Size.Unspecified &&
        !intrinsicSize.width.isNaN() &&
        !intrinsicSize.height.isNaN()
    ) {
        val scale = if (fitSize != null) {
            fitScale(
                intrinsicSize.width,
                intrinsicSize.height,
                fitSize.width.toFloat(),
                fitSize.height.toFloat()
            )
        } else {
            1f
        }

        // ceil rounds up so the scaled document is not clipped; intrinsic 100x50 with fit 40x40
        // gives scale min(0.4, 0.8) = 0.4 and a 40x20 bitmap.
        val width = ceil(scale * intrinsicSize.width).toInt()
        val height = ceil(scale * intrinsicSize.height).toInt()
        ImageSizeAndScale(IntSize(width, height), scale)

    } else if (fitSize != null) {
        // With no intrinsic size, the bitmap takes the fit box exactly, unscaled.
        ImageSizeAndScale(fitSize, 1f)
    } else {
        throw IllegalArgumentException("Either fitSize or the painters intrinsic size must be defined.")
    }
}

private fun drawIntoImage(image: ImageBitmap, imageSizeAndScale: ImageSizeAndScale, dom: SVGDOM, background: Color = Color.White) {
    val canvas = Canvas(image)
    with(imageSizeAndScale) { canvas.scale(scale, scale) }
    clear(canvas, background = background)
    // The root keeps the document's unscaled size, so the canvas scale alone fits it.
    drawSvg(canvas, imageSizeAndScale.size.toSize() / imageSizeAndScale.scale, dom)
    image.prepareToDraw()
}

private fun drawSvg(canvas: Canvas, size: Size, dom: SVGDOM) {
    val root: SVGSVG? = dom.root
    // These assignments change the parsed DOM itself, not a copy.
    root?.width = SVGLength(size.width, SVGLengthUnit.PX)
    root?.height = SVGLength(size.height, SVGLengthUnit.PX)
    // Stretch the document to exactly fill the given size.
    root?.preserveAspectRatio =
        SVGPreserveAspectRatio(SVGPreserveAspectRatioAlign.NONE)
    dom.render(canvas.nativeCanvas)
}

private fun clear(canvas: Canvas, background: Color = Color.White) {
    // Clear fills every pixel with the background's ARGB value.
    canvas.nativeCanvas.clear(background.toArgb())
}

private fun fitScale(
    docWidth: Float,
    docHeight: Float,
    fitWidth: Float,
    fitHeight: Float
): Float {
    val fitScaleWidth: Float = fitWidth / docWidth
    val fitScaleHeight: Float = fitHeight / docHeight
    // The smaller ratio keeps both sides inside the box; a zero document width gives an infinite
    // ratio, so the height ratio wins.
    return min(fitScaleWidth, fitScaleHeight)
}
