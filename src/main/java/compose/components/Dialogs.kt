package compose.components

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import jewel.Button

/** A modal question: [onConfirm] or [onCancel] get how the user answered; dismissing it (Escape) cancels. */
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

/** Asks whether to log in to or register with a team service; dismissing it calls [cancel]. */
@Composable
fun SignInToSpaceDialog(
    onLoginSelected: (UIGenerator) -> Unit,
    onRegisterSelected: (UIGenerator) -> Unit,
    cancel: () -> Unit,
) {
    val i18n = LocalI18n.current
    AlertDialog(
        onDismissRequest = cancel,
        confirmButton = { Button(i18n.tr("Log In"), { onLoginSelected(UIGenerator.MOUSE) }, primary = true) },
        dismissButton = { Button(i18n.tr("Register"), { onRegisterSelected(UIGenerator.MOUSE) }) },
        title = { Text(i18n.tr("Sign in to your organization")) },
    )
}
