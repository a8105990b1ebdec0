/*
 * Reserves empty vertical space exactly as tall as DefaultWizardNavigatorHeight, leaving width to
 * the surrounding layout.
 */
package compose.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object WizardSpacer {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Spacer(
            modifier = Modifier.height(DefaultWizardNavigatorHeight),
        )
    }
}
