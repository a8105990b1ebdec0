/*
 * Forwards enterprise machine-config suggestions from the enterprise invite manager to navigation,
 * opening a proposal screen for each suggestion.
 */
package com.jetbrains.toolbox.demo

import androidx.compose.runtime.DisposableEffectScope
import com.jetbrains.toolbox.Subscription
import com.jetbrains.toolbox.enterprise.ToolboxEnterpriseMachineConfigSuggestion
import navigation.Screen

class ProposeEnterpriseConfigSubscription(private val toolboxWindow: ToolboxWindow) {
  /**
   * The callback registered with candidateUserConfig wraps each delivered suggestion in
   * Screen.ProposeEnterpriseConfig; the resulting Subscription is returned unchanged.
   */
  operator fun invoke(scope: DisposableEffectScope): Subscription<ToolboxEnterpriseMachineConfigSuggestion> =
  toolboxWindow.enterpriseInviteManager.candidateUserConfig { toolboxEnterpriseMachineConfigSuggestion ->
    toolboxWindow.navigator.navigate(screen = Screen.ProposeEnterpriseConfig(toolboxEnterpriseMachineConfigSuggestion))
  }
}
