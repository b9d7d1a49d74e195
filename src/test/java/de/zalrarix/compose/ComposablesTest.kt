/*
 * Drives the package's desktop composables through a Compose test rule. It covers density
 * conversion, tooltip areas, cursor modifiers, the lazy-list scrollbar and the file dialog. Most
 * tests set content, send synthetic mouse input, then wait for idle or advance the test clock
 * before asserting on the semantics tree. Cursor checks need no composition: they read the AWT
 * cursor type back from the modifier's inspectable elements.
 */
package de.zalrarix.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import java.awt.Cursor

class ComposablesTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun convertsWithTheCompositionDensity() {
        // These are filled in from inside the composition; the initial values only matter if
        // setContent never runs the lambda.
        var px = 0f
        var dp = Dp.Unspecified
        rule.setContent {
            // With density 2, the conversions give 10 dp × 2 = 20 px and 10 px ÷ 2 = 5 dp, which
            // the asserts below expect.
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
        // Before any hover, the tooltip text must not be in the tree.
        rule.onNodeWithText("Opens a file").assertDoesNotExist()
        rule.onNodeWithText("Open").performMouseInput { moveTo(center) }
        // Advancing the test clock by 600 ms lets a delayed tooltip appear before the check.
        rule.mainClock.advanceTimeBy(600)
        rule.onNodeWithText("Opens a file").assertExists()
    }

    /**
     * Sets the content and hovers over the centre of the anchor text. Each test calls it once,
     * because the rule accepts content only once per test.
     */
    private fun hoverThumb(image: ImageBitmap?) {
        rule.setContent {
            ThumbTooltipArea(image, Modifier, Color.Blue) { Text("Name", Modifier.size(50.dp)) }
        }
        rule.onNodeWithText("Name").performMouseInput { moveTo(center) }
        rule.waitForIdle()
    }

    @Test
    fun thumbTooltipShowsImageOnHover() {
        hoverThumb(testImage())
        // The tooltip image is found by its empty content description, so the thumb tooltip must
        // set exactly that description.
        rule.onNode(hasContentDescription("")).assertExists()
    }

    @Test
    fun thumbTooltipWithoutImageShowsNothing() {
        hoverThumb(null)
        // With a null image, hovering must add no image node at all.
        rule.onNode(hasContentDescription("")).assertDoesNotExist()
    }

    // The hover icon wraps an AWT cursor in a class internal to Compose, so its getter is called by name.
    private fun Modifier.cursorType(): Int =
        (this as InspectableValue).inspectableElements.single { it.name == "icon" }.value!!
            .let { (it.javaClass.getMethod("getCursor").invoke(it) as Cursor).type }

    @Test
    fun cursorsFollowTheFlag() {
        // Resize cursors: true gives the east (horizontal) resize cursor and false the south
        // (vertical) one. For the wait cursor, true gives the busy cursor and false the default.
        assertEquals(Cursor.E_RESIZE_CURSOR, Modifier.cursorForResize(true).cursorType())
        assertEquals(Cursor.S_RESIZE_CURSOR, Modifier.cursorForResize(false).cursorType())
        assertEquals(Cursor.WAIT_CURSOR, Modifier.cursorForWait(true).cursorType())
        assertEquals(Cursor.DEFAULT_CURSOR, Modifier.cursorForWait(false).cursorType())
    }

    @Test
    fun scrollbarThumbScrollsTheList() {
        // Uses one list state per flag value, so both scrollbar modes are built side by side in a
        // Row and checked in the same test.
        val states = listOf(true, false).associateWith { LazyListState() }
        rule.setContent {
            Row {
                states.forEach { (unhoverTransparent, state) ->
                    Box(Modifier.size(100.dp, 200.dp)) {
                        // 100 items of 20 dp make 2000 dp of content in a 200 dp box, so the list
                        // can scroll far.
                        LazyColumn(state = state) { items(100) { Text("Item $it", Modifier.height(20.dp)) } }
                        LazyColumnScrollbar(
                            Modifier.align(Alignment.CenterEnd).fillMaxHeight().testTag("$unhoverTransparent"),
                            state,
                            unhoverTransparent
                        )
                    }
                }
            }
        }
        states.forEach { (unhoverTransparent, state) ->
            rule.onNodeWithTag("$unhoverTransparent").performMouseInput {
                // Presses near the top of the scrollbar, where the thumb sits while the list is at
                // its start, then drags it 100 px down.
                moveTo(Offset(centerX, 5f))
                press()
                moveBy(Offset(0f, 100f))
                release()
            }
            rule.waitForIdle()
            // The message names the flag, so a failure shows which of the two scrollbars did not
            // scroll.
            assertTrue("unhoverTransparent=$unhoverTransparent", state.firstVisibleItemIndex > 10)
        }
    }

    @Test
    fun fileDialogNeedsTheMainWindow() {
        // mainWindow is global state. With it null, openFileDialog returns an empty set instead of
        // showing a dialog.
        mainWindow = null
        assertEquals(emptySet<Any>(), openFileDialog("Open", listOf(".svg"), true))
    }
}
