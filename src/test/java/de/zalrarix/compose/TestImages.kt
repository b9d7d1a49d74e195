package de.zalrarix.compose

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import java.awt.image.BufferedImage

// Opaque pixel colours that tell each pixel of a test image apart.
const val A = 0xFFFF0000.toInt()
const val B = 0xFF00FF00.toInt()
const val C = 0xFF0000FF.toInt()
const val D = 0xFFFFFF00.toInt()
const val E = 0xFF00FFFF.toInt()
const val F = 0xFFFF00FF.toInt()

/** The 3x2 image `A B C / D E F`. */
fun testImage(): ImageBitmap = imageOf(listOf(A, B, C), listOf(D, E, F))

fun imageOf(vararg rows: List<Int>): ImageBitmap {
    val image = BufferedImage(rows[0].size, rows.size, BufferedImage.TYPE_INT_ARGB)
    rows.forEachIndexed { y, row -> row.forEachIndexed { x, argb -> image.setRGB(x, y, argb) } }
    return image.toComposeImageBitmap()
}

/** The image's pixels as ARGB rows. */
fun ImageBitmap.rows(): List<List<Int>> =
    toPixelMap().let { pixels -> List(height) { y -> List(width) { x -> pixels[x, y].toArgb() } } }
