/*
 * The way screens show a short message; the implementation decides where and when it appears.
 */
package com.jetbrains.toolbox.manager

interface SnackbarManager {
    fun showMessage(text: String)
}
