/*
 * Routes install proposals from the feed manager to navigation, showing a proposal screen for each
 * RemoteFeedItem.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import navigation.Screen

class ProposeInstallSubscription(private val toolboxWindow: ToolboxWindow) {
  /**
   * Each RemoteFeedItem handed to proposeInstallItem's callback becomes a Screen.ProposeInstall
   * navigation.
   */
  operator fun invoke(scope: DisposableEffectScope): Subscription<RemoteFeedItem> =
    toolboxWindow.feedjetManager.proposeInstallItem { remoteFeedItem ->
    toolboxWindow.navigator.navigate(screen = Screen.ProposeInstall(remoteFeedItem))
  }
}
