/*
 * Checks the lifecycle of buildViewModel. The factory runs once, even though the counter forces
 * recompositions. The dispose callback runs once, with that same instance, when the call leaves
 * the composition.
 */
package de.zalrarix.compose.viewmodel

import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.v2.createComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test

class ViewModelBuilderTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun createsOnceAndDisposesOnLeaving() {
        val created = mutableListOf<Any>()
        val disposed = mutableListOf<Any>()
        var shown by mutableStateOf(true)
        var counter by mutableStateOf(0)
        rule.setContent {
            if (shown) {
                buildViewModel({ Any().also { created += it } }, { disposed += it })
                Text("$counter")
            }
        }
        // Text reads counter in the same block, so each increment recomposes it and calls
        // buildViewModel again; the factory must not run again.
        counter++
        rule.waitForIdle()
        counter++
        rule.waitForIdle()
        assertEquals(1, created.size)
        assertEquals(0, disposed.size)
        // Hiding the block removes buildViewModel from the composition, which triggers the dispose
        // callback.
        shown = false
        rule.waitForIdle()
        assertEquals(1, disposed.size)
        assertSame(created.single(), disposed.single())
    }
}
