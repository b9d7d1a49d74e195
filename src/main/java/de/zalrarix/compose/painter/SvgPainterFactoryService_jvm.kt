/*
 * Turns SVG data into Compose painters or bitmaps. The resource overload reads the classpath file
 * in full, closes the stream and passes the bytes to the byte-array overload. That overload
 * returns null instead of throwing when parsing fails. Rendering passes straight through to the
 * skiko helper.
 */
package de.zalrarix.compose.painter

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.loadSvgPainter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import de.zalrarix.compose.painter.internal.svg.skiko_renderSvgToImage

/**
 * The JVM's SVG loading and rendering: Compose desktop parses the painters, Skia renders the
 * images.
 */
class JvmSvgPainterFactoryService : SvgPainterFactoryService {
    /**
     * A missing resource makes the class loader return null, so the painter is null too, as the
     * test with missing.svg checks.
     */
    override fun svgPainter(svgFile: String, density: Density): Painter? =
        javaClass.classLoader.getResourceAsStream(svgFile)
            ?.use { it.readBytes() }
            ?.let { svgPainter(it, density) }

    override fun svgPainter(encodedData: ByteArray, density: Density): Painter? =
        runCatching { loadSvgPainter(encodedData.inputStream(), density) }.getOrNull()

    override fun renderSvgToImage(encodedSvgData: ByteArray, fitSize: IntSize?, background: Color): ImageBitmap =
        skiko_renderSvgToImage(encodedSvgData, fitSize, background)
}
