/*
 * JVM desktop versions of shared UI helpers: hover tooltips, pointer cursors, a list scrollbar and
 * a native open-file dialog. The tooltip and scrollbar functions wrap the Compose Desktop
 * foundation widgets with fixed delays, offsets and styling. The public openFileDialog reads the
 * shared mainWindow and passes it to a private overload that runs the AWT FileDialog. mainWindow
 * must be assigned before any file dialog is requested, or the call returns an empty set.
 */
package de.zalrarix.compose

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.TooltipPlacement
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.defaultScrollbarStyle
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

import java.awt.Cursor
import java.awt.FileDialog

import okio.Path
import okio.Path.Companion.toOkioPath

/**
 * Shared parent window for file dialogs; it stays null until assigned elsewhere, and while null
 * the public openFileDialog shows nothing.
 */
var mainWindow : ComposeWindow? = null

@OptIn(ExperimentalFoundationApi::class)
@Composable
actual fun ToolbarTooltipArea(
    contentDescription: String,
    modifier: Modifier,
    backgroundColor : Color,
    content: @Composable () -> Unit
) {
    // The text tooltip appears after 500 ms of hovering. Its bottom-end alignment with a 15 dp
    // offset places it below and to the right of the cursor, clear of the pointer.
    TooltipArea(
        tooltip = {
            Surface(
                modifier = Modifier.shadow(4.dp),
                shape = RoundedCornerShape(4.dp),
                color = backgroundColor
            ) {
                Text(
                    text = contentDescription,
                    modifier = Modifier.padding(5.dp)
                )
            }
        },
        modifier = modifier,
        delayMillis = 500 ,
        tooltipPlacement = TooltipPlacement.CursorPoint(
            offset = DpOffset(15.dp, 15.dp),
            alignment = Alignment.BottomEnd
        )
    ) {
        content()
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
actual fun ThumbTooltipArea(
    image : ImageBitmap?,
    modifier: Modifier,
    borderColor: Color,
    content: @Composable () -> Unit
) {
    // With no delay the preview shows as soon as the pointer enters; when image is null the
    // tooltip lambda draws nothing.
    TooltipArea(
        tooltip = {
            if(image != null) {
                val shape = RoundedCornerShape(5.dp)
                // Unspecified tint keeps the bitmap's own colours. The modifier chain pads a 128
                // dp box by 5 dp, clips to the rounded shape, then draws the border and white
                // backing inside that clip.
                Icon(image, "",
                    modifier = Modifier
                        .size(128.dp)
                        .padding(5.dp)
                        .clip(shape)
                        .border(3.dp, borderColor, shape)
                        .background(Color.White),
                    tint= Color.Unspecified )
            }
        },
        modifier = modifier,
        delayMillis = 0,
        tooltipPlacement = TooltipPlacement.CursorPoint(
            offset = DpOffset(15.dp, 15.dp),
            alignment = Alignment.BottomEnd
        )
    ) {
        content()
    }
}

/**
 * Only changes the cursor while hovering: east-resize for horizontal dragging, south-resize
 * otherwise.
 */
actual fun Modifier.cursorForResize(isHorizontal: Boolean): Modifier {
    return pointerHoverIcon(
        PointerIcon( Cursor( if (isHorizontal) Cursor.E_RESIZE_CURSOR else Cursor.S_RESIZE_CURSOR  ))
    )
}

/**
 * Falls back to the default cursor, so callers can keep this modifier attached and just toggle the
 * flag.
 */
actual fun Modifier.cursorForWait(isWaiting: Boolean): Modifier {
    return pointerHoverIcon(
        PointerIcon( Cursor( if (isWaiting) Cursor.WAIT_CURSOR else Cursor.DEFAULT_CURSOR  ))
    )
}


@OptIn(ExperimentalFoundationApi::class)
@Composable
actual fun LazyColumnScrollbar(
    modifier: Modifier,
    scrollState: LazyListState,
    unhoverTransparent : Boolean
) {
    // A transparent unhover colour keeps the thumb invisible until the pointer is over the
    // scrollbar.
    if(unhoverTransparent){
        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(scrollState),
            modifier = modifier,
            style = defaultScrollbarStyle().copy(unhoverColor = Color.Transparent)
        )
    }else{
        VerticalScrollbar(
            adapter = rememberScrollbarAdapter(scrollState),
            modifier = modifier,
        )
    }

}

private fun openFileDialog(
    window: ComposeWindow,
    title: String,
    allowedExtensions: List<String>,
    allowMultiSelection: Boolean
): Set<Path> {
    // LOAD mode opens the dialog for choosing existing files rather than a save target.
    val dialog = FileDialog(window, title, FileDialog.LOAD)
    dialog.isMultipleMode = allowMultiSelection
    // Each extension becomes a wildcard, e.g. [".png", ".jpg"] gives "*.png;*.jpg" as the initial
    // file text.
    dialog.file = allowedExtensions.joinToString(";") { "*$it" }
    // A plain, case-sensitive suffix test, so ".png" accepts "a.png" but not "A.PNG".
    dialog.setFilenameFilter { _, name ->
        allowedExtensions.any { name.endsWith(it) }
    }
    // FileDialog is modal, so this call blocks until the user picks files or cancels.
    dialog.isVisible = true
    // A cancelled dialog returns no files, which gives an empty set. The files are read before
    // the closed dialog is disposed, which frees its native window.
    return dialog.files.map { it.toOkioPath() }.toSet().also { dialog.dispose() }
}

actual fun openFileDialog(title: String, allowedExtensions: List<String>, allowMultiSelection: Boolean): Set<Path> {
    // Without a registered window no dialog is shown and an empty set is returned.
    val window = mainWindow ?: return emptySet()
    return openFileDialog(window, title, allowedExtensions, allowMultiSelection)
}
