/*
 * Plays an animated image from a Skia codec. A coroutine advances the frame index after each
 * frame's duration. Each index change decodes that frame into a new bitmap, which is drawn scaled
 * on a canvas from the top-left corner.
 */
package compose.jewel

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.drawscope.scale
import kotlinx.coroutines.delay
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Codec

/** Plays the frames of [codec], drawn scaled by [scaleX] and [scaleY]. */
@Composable
fun GifAnimation(codec: Codec, scaleX: Float, scaleY: Float, modifier: Modifier = Modifier) {
    // Resets to frame 0 whenever a different codec is passed.
    var frame by remember(codec) { mutableStateOf(0) }
    LaunchedEffect(codec) {
        // Single-frame images never start the timer. Durations under 20 ms are raised to 20, and
        // the index wraps, so frame 4 of 5 goes back to 0.
        while (codec.frameCount > 1) {
            delay(codec.getFrameInfo(frame).duration.coerceAtLeast(20).toLong())
            frame = (frame + 1) % codec.frameCount
        }
    }
    // A new bitmap is allocated and decoded on every frame change.
    val image = remember(codec, frame) {
        Bitmap().apply {
            allocPixels(codec.imageInfo)
            codec.readPixels(this, frame)
        }.asComposeImageBitmap()
    }
    Canvas(modifier) {
        scale(scaleX, scaleY, Offset.Zero) { drawImage(image) }
    }
}
