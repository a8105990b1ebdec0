/*
 * Shared visual helpers: a dimmed caption text, one 200 ms tween for the kit's animations, and a
 * fade-in and fade-out visibility wrapper built on that tween.
 */
package compose.components.decorations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * onSurface at medium content alpha with the caption style gives de-emphasized secondary text.
 */
@Composable
fun SecondaryText(text: String, modifier: Modifier = Modifier) =
    Text(text, modifier, color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
        style = MaterialTheme.typography.caption)

/** The animation used across the kit. */
fun <T> defaultTween(): TweenSpec<T> = tween(200)

/**
 * Both the enter fade and the exit fade use defaultTween, so changing that tween changes this
 * timing too.
 */
@Composable
fun FadeInOut(visible: Boolean, content: @Composable AnimatedVisibilityScope.() -> Unit) =
    AnimatedVisibility(visible, enter = fadeIn(defaultTween()), exit = fadeOut(defaultTween()), content = content)
