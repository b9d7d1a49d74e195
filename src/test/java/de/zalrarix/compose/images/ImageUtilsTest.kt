/*
 * Checks the copy extensions on ImageBitmap by comparing the pixel rows of small test images. The
 * cases are quarter turns of the whole image, turns applied only inside a viewport, rejection of
 * other angles, and drawing through a matrix onto a larger target with or without a background.
 */
package de.zalrarix.compose.images

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.IntRect
import de.zalrarix.compose.A
import de.zalrarix.compose.B
import de.zalrarix.compose.C
import de.zalrarix.compose.D
import de.zalrarix.compose.E
import de.zalrarix.compose.F
import de.zalrarix.compose.imageOf
import de.zalrarix.compose.rows
import de.zalrarix.compose.testImage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ImageUtilsTest {
    @Test
    fun rotatesTheWholeImage() {
        val image = testImage()
        assertEquals(listOf(listOf(A, B, C), listOf(D, E, F)), image.copy().rows())
        // A clockwise quarter turn makes the 3x2 image 2x3. The left column, read bottom to top
        // (D, A), becomes the top row.
        assertEquals(listOf(listOf(D, A), listOf(E, B), listOf(F, C)), image.copy(rotationOffset = 90).rows())
        assertEquals(listOf(listOf(F, E, D), listOf(C, B, A)), image.copy(rotationOffset = 180).rows())
        assertEquals(listOf(listOf(C, F), listOf(B, E), listOf(A, D)), image.copy(rotationOffset = 270).rows())
    }

    @Test
    fun rotatesTheViewportOnly() {
        val image = testImage()
        // IntRect takes left, top, right and bottom, so columns 1 and 2 give the crop B C / E F.
        // The turns below apply to that 2x2 crop only.
        val viewport = IntRect(1, 0, 3, 2)
        assertEquals(listOf(listOf(B, C), listOf(E, F)), image.copy(viewport).rows())
        assertEquals(listOf(listOf(E, B), listOf(F, C)), image.copy(viewport, 90).rows())
        assertEquals(listOf(listOf(F, E), listOf(C, B)), image.copy(viewport, 180).rows())
        assertEquals(listOf(listOf(C, F), listOf(B, E)), image.copy(viewport, 270).rows())
    }

    @Test
    fun refusesOtherAngles() {
        assertThrows(IllegalArgumentException::class.java) { testImage().copy(rotationOffset = 45) }
    }

    @Test
    fun transformsOntoTheBackground() {
        val image = imageOf(listOf(A, B))
        // Translating by (1, 1) moves pixel A from (0, 0) to (1, 1), and B from (1, 0) to (2, 1).
        val moved = Matrix().apply { translate(1f, 1f) }
        val bg = Color.Black.toArgb()
        assertEquals(
            listOf(listOf(bg, bg, bg), listOf(bg, A, B), listOf(bg, bg, bg)),
            image.copy(3, 3, moved, Color.Black).rows()
        )
        // Without a background, pixels the image does not cover stay 0, which is fully
        // transparent. The 3x2 target still holds the whole shifted row.
        assertEquals(listOf(listOf(0, 0, 0), listOf(0, A, B)), image.copy(3, 2, moved).rows())
    }
}
