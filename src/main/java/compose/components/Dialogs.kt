/*
 * Two modal dialogs that report through callbacks and stay up until the caller stops composing
 * them. Dialog tags each answer with how it was given. SignInToSpaceDialog reports the choice,
 * closes through cancel and then starts the sign-in.
 */
package compose.components

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.accounts.space
import com.jetbrains.toolbox.demo.LocalAccountManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalServiceManager
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import jewel.Button

/**
 * A modal question: [onConfirm] or [onCancel] get how the user answered; a click outside it cancels. Escape reaches
 * the window's back hotkey first, which leaves the screen (or hides the window) without an answer.
 */
@Composable
fun Dialog(
    message: String,
    confirmText: String,
    onConfirm: (UIGenerator) -> Unit,
    title: String = "",
    cancelText: String = "",
    onCancel: (UIGenerator) -> Unit = {},
) {
    AlertDialog(
        onDismissRequest = { onCancel(UIGenerator.HOTKEY) },
        confirmButton = { Button(confirmText, { onConfirm(UIGenerator.MOUSE) }, primary = true) },
        dismissButton = { Button(cancelText, { onCancel(UIGenerator.MOUSE) }) },
        title = { Text(title) },
        text = { Text(message) },
    )
}

/**
 * Asks whether to log in to or register with a team service; dismissing it calls [cancel]. Either answer closes it
 * through [cancel] and starts the sign-in, whose organization becomes an instance of the "space" service.
 */
@Composable
fun SignInToSpaceDialog(
    onLoginSelected: (UIGenerator) -> Unit,
    onRegisterSelected: (UIGenerator) -> Unit,
    cancel: () -> Unit,
) {
    val i18n = LocalI18n.current
    val space = LocalAccountManager.current.space
    val serviceManager = LocalServiceManager.current
    // cancel runs before the login starts, so the dialog is gone when the sign-in flow begins;
    // register chooses registration over login.
    val signIn = { register: Boolean ->
        cancel()
        space.initiateLogin(register) { serviceManager.addInstance("space", it) }
    }
    AlertDialog(
        onDismissRequest = cancel,
        confirmButton = { Button(i18n.tr("Log In"), { onLoginSelected(UIGenerator.MOUSE); signIn(false) }, primary = true) },
        dismissButton = { Button(i18n.tr("Register"), { onRegisterSelected(UIGenerator.MOUSE); signIn(true) }) },
        title = { Text(i18n.tr("Sign in to your organization")) },
    )
}
