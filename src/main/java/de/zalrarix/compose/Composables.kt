package de.zalrarix.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * Reads the density of the current composition, so call these only from composable code.
 */
@Composable
fun Dp.toPx(): Float = with(LocalDensity.current) { this@toPx.toPx() }

@Composable
fun Int.toDp(): Dp = with(LocalDensity.current) { this@toDp.toDp() }
