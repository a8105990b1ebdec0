/*
 * Composes the Services tab title as text in the caller's style, followed by a services callout.
 */
package views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

import com.jetbrains.toolbox.Tab

import compose.components.ServicesCallout

import navigation.title

internal object ServicesTitle {
    @Composable
    operator fun invoke(style: TextStyle) {
        Text(
            text = Tab.Services.title,
            style=style
        )
        ServicesCallout()
    }
}
