/*
 * Defines navigation between screens: moving to a screen, going back, and exposing the previous
 * screen as observable state.
 */
package compose.navigation

import androidx.compose.runtime.State
import com.jetbrains.toolbox.Tab
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import navigation.Screen

interface Navigator {
    /** The screen that [back] returns to, null when there is none. */
    val previousScreen: State<Screen?>

    /** The tab that the main screen shows. */
    val mainPageTab: Tab

    fun navigate(screen: Screen)

    /** Returns to the previous screen; false when there is none. */
    fun back(uiGenerator: UIGenerator = UIGenerator.MOUSE): Boolean
}
