/*
 * Defines the contract for styled text pieces that append themselves to an annotated string, plus
 * two single-value enums.
 */
package compose.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString

/** A marked piece of text that adds itself, styled, to an [AnnotatedString]. */
interface Tag {
    val id: String
    val content: String
    val name: TagName

    /**
     * Must be called during composition; hovered tells the implementation whether the pointer is
     * over this tag.
     */
    @Composable
    fun annotate(builder: AnnotatedString.Builder, hovered: Boolean)
}

enum class TagName { Url }

/** Ways to open a service. */
enum class Launcher { Browser }
