package de.zalrarix.compose.painter

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

/**
 * Platform-specific SVG loading and rendering. The painter methods report failure as null, but
 * renderSvgToImage must always return an image.
 */
interface SvgPainterFactoryService {
    /**
     * Create a platform specific painter from the given SVG file.
     *
     * @param svgFile a file name to the requested svg resource.
     * @param density current density
     * @return a [Painter] or `null` if no painter could be created
     */
    fun svgPainter(svgFile: String, density: Density): Painter?

    /**
     * Create a platform specific painter from the given SVG data.
     *
     * @param encodedData is the binary encoded SVG file to be provided to the platform specific
     * SVG rendering engine.
     * @param density current density
     * @return a [Painter] or `null` if no painter could be created
     */
    fun svgPainter(encodedData: ByteArray, density: Density): Painter?

    /**
     * Render the [encodedSvgData] to an [ImageBitmap]
     *
     * @param encodedSvgData binary SVG data
     *
     * @return [ImageBitmap]
     */
    fun renderSvgToImage(
        encodedSvgData: ByteArray,
        fitSize: IntSize? = null,
        background: Color = Color.White
    ): ImageBitmap
}
