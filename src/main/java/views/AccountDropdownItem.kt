package views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.accounts.JetBrainsAccount

/** The signed-in account as the main menu shows it. */
@Composable
fun AccountDropdownItem(account: JetBrainsAccount) = Text(account.name)
