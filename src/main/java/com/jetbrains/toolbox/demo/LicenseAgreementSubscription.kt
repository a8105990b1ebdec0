/*
 * Turns license-agreement requests from the application manager into navigation to a license
 * agreement screen for the requested tool.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.ToolAndItem
import navigation.Screen

class LicenseAgreementSubscription(private val toolboxWindow: ToolboxWindow) {
  /**
   * The Subscription returned comes straight from askToAcceptLicenseAgreement; each ToolAndItem it
   * delivers opens a new screen.
   */
  operator fun invoke(scope: DisposableEffectScope): Subscription<ToolAndItem> =
  toolboxWindow.applicationManager.askToAcceptLicenseAgreement { toolAndItem ->
    toolboxWindow.navigator.navigate(screen = Screen.LicenseAgreement(toolAndItem))
  }
}
