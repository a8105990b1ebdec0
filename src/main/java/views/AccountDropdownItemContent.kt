/*
 * Renders an account dropdown entry in a row by calling flowGuard, then AccountDropdownItem with
 * the account held since construction.
 */
package views

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.accounts.JetBrainsAccount

internal class AccountDropdownItemContent(
    private val activeAccount: JetBrainsAccount
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        flowGuard()
       AccountDropdownItem(activeAccount)
    }

}
