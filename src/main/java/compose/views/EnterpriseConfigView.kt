/*
 * Shows, in a padded column, who configures this machine: a translated heading, the company name
 * as a title, then the server URL and the path in secondary text.
 */
package compose.views

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.LocalI18n
import compose.components.decorations.SecondaryText
import jewel.unit
import navigation.Screen
import unnamed.breakable

/** The machine configuration that the administrator proposes: the company, its server and the file. */
@Composable
fun EnterpriseConfigView(screen: Screen.ProposeEnterpriseConfig) {
    val suggestion = screen.machineConfig
    Column(Modifier.padding(2.unit)) {
        // Only the heading is translated; the company, server and path are shown as given.
        Text(LocalI18n.current.tr("This machine is configured by"))
        Text(suggestion.config.companyName, style = MaterialTheme.typography.h6)
        SecondaryText(suggestion.config.serverUrl)
        SecondaryText(suggestion.path.breakable())
    }
}
