package de.zalrarix.compose.viewmodel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.CoroutineScope

/**
 * Creates an instance of [T] using [creator], which is disposed using [disposer], when the composition is disposed.
 */
@Composable
fun <T> buildViewModel(creator: (CoroutineScope) -> T, disposer: ((T) -> Unit)? = null): T =
    rememberCoroutineScope().let { scope ->
        remember { creator(scope) }.also {
            // The constant key means the effect is set up only once, so disposer runs a single
            // time, when this call leaves the composition. The unkeyed remember above likewise
            // calls creator only on first composition.
            disposer?.let { disposer ->
                DisposableEffect(true) {
                    onDispose { disposer(it) }
                }
            }
        }
    }
