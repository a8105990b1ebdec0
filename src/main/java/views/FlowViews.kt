/*
 * Shows the first-start screen and the agreement screen, each reading its manager and the
 * navigator from composition locals. Their buttons first record the step with the manager and then
 * move the navigator on, so the next screen is chosen from the updated state. Onboarding goes to
 * Main when the agreement was accepted before, otherwise to the agreement, and accepting the
 * agreement goes to Main.
 */
package views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.LocalEndUserAgreementManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOnboardingManager
import compose.components.WizardSpacer
import jewel.Button
import jewel.unit
import navigation.LocalNavigator
import navigation.Screen

/** The first start: finishing it goes on to the end user agreement until that is accepted. */
@Composable
fun OnboardingView() {
    val i18n = LocalI18n.current
    val onboardingManager = LocalOnboardingManager.current
    val endUserAgreementManager = LocalEndUserAgreementManager.current
    val navigator = LocalNavigator.current
    AnimatedVisibility(visible = true) {
        Column(Modifier.padding(2.unit)) {
            WizardSpacer(this@AnimatedVisibility)
            Button(i18n.tr("Continue"), {
                onboardingManager.finish()
                // accepted is read when the button is clicked, after finish, so an agreement
                // accepted before skips its screen.
                navigator.navigate(if (endUserAgreementManager.accepted) Screen.Main else Screen.EndUserAgreement)
            })
        }
    }
}

/** Shown until the user accepts the end user agreement. */
@Composable
fun EndUserAgreementView() {
    val i18n = LocalI18n.current
    val endUserAgreementManager = LocalEndUserAgreementManager.current
    val navigator = LocalNavigator.current
    Column(Modifier.padding(2.unit)) {
        Text(i18n.tr("Please read and accept the end user agreement to go on."))
        Button(i18n.tr("Accept and continue"), {
            endUserAgreementManager.accept()
            // accept runs first, so the agreement counts as accepted before Main is shown.
            navigator.navigate(Screen.Main)
        })
    }
}
