// Stands in for the web sign-in of the account and organization services (a browser page and its redirect
// back to the program): a small window on this machine asks for the account or the organization address.
// Nothing goes over the network; without a display the request waits for `pending.value.complete(...)`.
package com.jetbrains.toolbox.accounts

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext
import java.awt.FlowLayout
import java.awt.GraphicsEnvironment
import java.awt.event.WindowAdapter
import java.awt.event.WindowEvent
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JTextField
import javax.swing.SwingUtilities

/** One sign-in waiting for its answer: a non-blank text completes it, anything else cancels it. */
class SignInRequest(val question: String) {
    internal val answer = CompletableDeferred<String?>()

    fun complete(text: String) = answer.complete(text.trim().ifEmpty { null })

    fun cancel() = answer.complete(null)
}

object SignInStandIn {
    private val request = MutableStateFlow<SignInRequest?>(null)

    /** The sign-in that waits for its answer, if any. */
    val pending: StateFlow<SignInRequest?> = request

    /** Asks [question]; the answer, or null when the user cancels. Cancelling the caller closes the window. */
    suspend fun signIn(question: String): String? {
        val current = SignInRequest(question)
        request.value = current
        val dialog = if (GraphicsEnvironment.isHeadless()) null else withContext(Dispatchers.Swing) { show(current) }
        try {
            return current.answer.await()
        } finally {
            request.compareAndSet(current, null)
            dialog?.let { SwingUtilities.invokeLater(it::dispose) }
        }
    }

    private fun show(request: SignInRequest) = JDialog().apply {
        title = request.question
        val field = JTextField(24)
        val signIn = JButton("Sign in").apply { addActionListener { request.complete(field.text) } }
        layout = FlowLayout()
        add(JLabel(request.question))
        add(field)
        add(signIn)
        add(JButton("Cancel").apply { addActionListener { request.cancel() } })
        rootPane.defaultButton = signIn
        addWindowListener(object : WindowAdapter() {
            override fun windowClosing(e: WindowEvent) {
                request.cancel()
            }
        })
        isAlwaysOnTop = true
        pack()
        setLocationRelativeTo(null)
        isVisible = true
    }
}
