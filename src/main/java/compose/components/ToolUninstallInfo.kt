/*
 * Immutable value pairing a tool's identity strings with a remove flag and input source.
 */
package compose.components

import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

data class ToolUninstallInfo(
    val name: String,
    val applicationType: String,
    val channelId: String,
    val remove: Boolean = false,
    val eventGenerator: UIGenerator = UIGenerator.MOUSE,
)
