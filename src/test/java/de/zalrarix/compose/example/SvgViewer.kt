/*
 * A runnable example window that ties the library together. SvgViewerState holds the opened paths,
 * the selection and one rotation shared by both panes, all in Compose state. buildViewModel
 * creates it once for the window. Each list row renders a 128x128 thumbnail once per file and
 * copies it turned whenever the rotation changes. The right pane paints the selected file as a
 * vector, turned by the same angle. main must store the window in mainWindow before the Open
 * button can show a dialog.
 */
package de.zalrarix.compose.example

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import de.zalrarix.compose.LazyColumnScrollbar
import de.zalrarix.compose.ThumbTooltipArea
import de.zalrarix.compose.ToolbarTooltipArea
import de.zalrarix.compose.images.copy
import de.zalrarix.compose.mainWindow
import de.zalrarix.compose.openFileDialog
import de.zalrarix.compose.painter.JvmSvgPainterFactoryService
import de.zalrarix.compose.painter.RotatePainter
import de.zalrarix.compose.splitview.VerticalSplitView
import de.zalrarix.compose.viewmodel.buildViewModel
import okio.FileSystem
import okio.Path

/** An SVG viewer: opens .svg files, lists them with thumbnails and shows the selected one turned. */
class SvgViewerState {
    /**
     * Paths in the order they were opened. The Open button skips paths already listed.
     */
    val files = mutableStateListOf<Path>()
    /**
     * Stays null until a row is clicked; the right pane stays empty until then.
     */
    var selected by mutableStateOf<Path?>(null)
    /**
     * Rotation in degrees. The Rotate button keeps it at 0, 90, 180 or 270.
     */
    var rotation by mutableStateOf(0)
}

/**
 * A single service instance serves both the thumbnails and the large view; the class has no
 * fields.
 */
private val svgService = JvmSvgPainterFactoryService()

/**
 * Reads the whole file into memory through okio's system file system.
 */
private fun Path.bytes(): ByteArray = FileSystem.SYSTEM.read(this) { readByteArray() }

fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "SVG viewer") {
        // Keyed on the window, this stores it once the window exists. Until then openFileDialog
        // has no main window and returns an empty set.
        LaunchedEffect(window) { mainWindow = window }
        SvgViewer(buildViewModel({ SvgViewerState() }))
    }
}

@Composable
fun SvgViewer(state: SvgViewerState) {
    Column {
        Row(Modifier.padding(4.dp)) {
            ToolbarTooltipArea("Open SVG files", Modifier.padding(end = 4.dp), Color.LightGray) {
                // Dialog results already in the list are filtered out, so opening a file twice
                // keeps one entry.
                Button(onClick = {
                    state.files += openFileDialog("Open SVG files", listOf(".svg"), true).filterNot { it in state.files }
                }) { Text("Open") }
            }
            ToolbarTooltipArea("Turn by 90 degrees", Modifier, Color.LightGray) {
                // The angle wraps around, for example 270 + 90 = 360, and 360 % 360 = 0.
                Button(onClick = { state.rotation = (state.rotation + 90) % 360 }) { Text("Rotate") }
            }
        }
        VerticalSplitView(
            leftView = {
                Box(Modifier.fillMaxSize()) {
                    // This list state is shared with the scrollbar below, so dragging the
                    // scrollbar scrolls this list.
                    val listState = rememberLazyListState()
                    LazyColumn(Modifier.fillMaxSize(), listState) {
                        items(state.files) { file ->
                            val rendered = remember(file) {
                                // Remembered per path, so each SVG is read and rendered once. A
                                // read or render failure gives null, and the row then shows no
                                // thumbnail.
                                runCatching { svgService.renderSvgToImage(file.bytes(), IntSize(128, 128)) }.getOrNull()
                            }
                            // The turn is applied by copying the cached bitmap, so rotating never
                            // renders the SVG again. A quarter turn is clockwise: A B C / D E F
                            // becomes D A / E B / F C.
                            val thumbnail = remember(rendered, state.rotation) { rendered?.copy(rotationOffset = state.rotation) }
                            ThumbTooltipArea(thumbnail, Modifier, Color.Gray) {
                                // clickable sits before padding, so the padded area around the
                                // name also selects the file.
                                Text(file.name, Modifier.fillMaxWidth().clickable { state.selected = file }.padding(4.dp))
                            }
                        }
                    }
                    // The last argument is the unhoverTransparent flag, passed as true.
                    LazyColumnScrollbar(Modifier.align(Alignment.CenterEnd).fillMaxHeight(), listState, true)
                }
            },
            rightView = {
                val density = LocalDensity.current
                val selected = state.selected
                val painter = remember(selected, density) { selected?.let { svgService.svgPainter(it.bytes(), density) } }
                if (painter != null) {
                    // The painter is remembered per selection and density. Rotating therefore only
                    // wraps it in a new RotatePainter, whose intrinsic size swaps width and height
                    // at 90 and 270 degrees.
                    Image(RotatePainter(painter, state.rotation), selected?.name, Modifier.fillMaxSize())
                }
            },
        )
    }
}
