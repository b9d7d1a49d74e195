package de.zalrarix.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class ComposablesTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun convertsWithTheCompositionDensity() {
        var px = 0f
        var dp = Dp.Unspecified
        rule.setContent {
            CompositionLocalProvider(LocalDensity provides Density(2f)) {
                px = 10.dp.toPx()
                dp = 10.toDp()
            }
        }
        assertEquals(20f, px)
        assertEquals(5.dp, dp)
    }

    @Test
    fun toolbarTooltipShowsDescriptionOnHover() {
        rule.setContent {
            ToolbarTooltipArea("Opens a file", Modifier, Color.Yellow) {
                Text("Open", Modifier.size(50.dp))
            }
        }
        rule.onNodeWithText("Opens a file").assertDoesNotExist()
        rule.onNodeWithText("Open").performMouseInput { moveTo(center) }
        rule.mainClock.advanceTimeBy(600)
        rule.onNodeWithText("Opens a file").assertExists()
    }
}
