/*
 * Exercises the JVM SVG service on the halves.svg test resource and on an inline SVG whose width
 * and height are zero. Painter tests compare intrinsic sizes, which scale with density. Render
 * tests compare pixel rows of the bitmap the service returns.
 */
package de.zalrarix.compose.painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import de.zalrarix.compose.rows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class JvmSvgPainterFactoryServiceTest {
    private val service = JvmSvgPainterFactoryService()
    private val halves = javaClass.classLoader.getResource("halves.svg")!!.readBytes()
    private val unsized = """<svg xmlns="http://www.w3.org/2000/svg" width="0" height="0"/>""".toByteArray()

    @Test
    fun paintsAResource() {
        assertEquals(Size(100f, 50f), service.svgPainter("halves.svg", Density(1f))?.intrinsicSize)
        assertNull(service.svgPainter("missing.svg", Density(1f)))
    }

    @Test
    fun paintsBytes() {
        // At density 2, the 100x50 intrinsic size from the density-1 test doubles to 200x100.
        assertEquals(Size(200f, 100f), service.svgPainter(halves, Density(2f))?.intrinsicSize)
    }

    @Test
    fun rendersFittedIntoTheImage() {
        val image = service.renderSvgToImage(halves, IntSize(40, 40))
        val red = Color.Red.toArgb()
        val blue = Color.Blue.toArgb()
        // The 2:1 drawing fitted into 40x40 yields a 40x20 bitmap, not 40x40. The left 20 columns
        // are red and the right 20 are blue.
        assertEquals(List(20) { List(20) { red } + List(20) { blue } }, image.rows())
    }

    @Test
    fun rendersTheBackgroundOrRefusesWithoutASize() {
        // The zero-sized SVG draws nothing, so the 3x2 bitmap holds only the background colour.
        val image = service.renderSvgToImage(unsized, IntSize(3, 2), Color.Green)
        assertEquals(List(2) { List(3) { Color.Green.toArgb() } }, image.rows())
        // Without a fit size, the zero-sized SVG gives no size to render at, and the call throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { service.renderSvgToImage(unsized) }
    }
}
