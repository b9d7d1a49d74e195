/*
 * Places VerticalSplitView in a 400x100 dp box and measures the left pane through its test tag
 * while dragging the separator. Each drag starts at the separator's current x position at mid
 * height, so each start point repeats the previous result. Mouse drags are clamped so both panes
 * keep at least 100 dp. The touch variant is dragged by touch events from the same starting point.
 */
package de.zalrarix.compose.splitview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class VerticalSplitViewTest {
    @get:Rule
    val rule = createComposeRule()

    private fun show(optimizeForTouchDevice: Boolean) = rule.setContent {
        Box(Modifier.size(400.dp, 100.dp)) {
            VerticalSplitView(
                leftView = { Box(Modifier.fillMaxSize().testTag("left")) { Text("Left") } },
                rightView = { Text("Right") },
                optimizeForTouchDevice = optimizeForTouchDevice,
            )
        }
    }

    /**
     * Bounds in root are in dp, so the width compares directly with dp values.
     */
    private fun leftWidth(): Dp = rule.onNodeWithTag("left").getBoundsInRoot().let { it.right - it.left }

    /**
     * Input offsets are in pixels, so dp positions are converted with the rule's density.
     */
    private fun px(dp: Dp) = with(rule.density) { dp.toPx() }

    @Test
    fun separatorDragsWithinTheMinimumWidths() {
        show(optimizeForTouchDevice = false)
        rule.onNodeWithText("Left").assertExists()
        rule.onNodeWithText("Right").assertExists()
        // The split starts in the middle: 400 / 2 = 200 dp.
        assertEquals(200.dp, leftWidth())
        fun drag(from: Dp, by: Dp) = rule.onRoot().performMouseInput {
            moveTo(Offset(px(from), px(50.dp)))
            press()
            moveBy(Offset(px(by), 0f))
            release()
        }
        drag(200.dp, 50.dp)
        assertEquals(250.dp, leftWidth())
        // 250 + 200 = 450 would pass the 400 dp box. The drag stops at 300, which leaves 100 dp
        // for the right pane.
        drag(250.dp, 200.dp)
        assertEquals(300.dp, leftWidth())
        // 300 − 250 = 50 is below the minimum, so the left pane stops at 100 dp.
        drag(300.dp, (-250).dp)
        assertEquals(100.dp, leftWidth())
    }

    @Test
    fun touchHandleDrags() {
        show(optimizeForTouchDevice = true)
        rule.onRoot().performTouchInput {
            down(Offset(px(200.dp), px(50.dp)))
            // 200 − 60 = 140 stays within both minimums, so the drag is applied in full.
            moveBy(Offset(px((-60).dp), 0f))
            up()
        }
        assertEquals(140.dp, leftWidth())
    }
}
