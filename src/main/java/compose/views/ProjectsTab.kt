/*
 * Lists the projects from the projects manager in a lazy column, with a link to refresh them and a
 * note when there are none. The list is collected as Compose state, so each new value from the
 * manager recomposes the tab. Refreshes run once when the tab enters composition and on demand
 * through the link. Clicking a row asks the OS integration manager to open the project's path, in
 * a coroutine tied to the tab's lifetime.
 */
package compose.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalOsIntegration
import com.jetbrains.toolbox.demo.LocalProjectsManager
import compose.components.LinkButton
import compose.components.ProjectsListRowIcon
import compose.components.ProjectsListTooltip
import compose.components.decorations.SecondaryText
import jewel.unit
import kotlinx.coroutines.launch
import unnamed.breakable
import unnamed.humanizedRelativeTime

/** The projects of the installed tools; a row opens the project's folder. */
@Composable
fun ProjectsTab() {
    val i18n = LocalI18n.current
    val projectsManager = LocalProjectsManager.current
    val osIntegrationManager = LocalOsIntegration.current
    // collectAsState without an initial value reads the flow's current value, so projects is
    // available on the first frame.
    val projects by projectsManager.projects.collectAsState()
    // Coroutines launched here are cancelled when ProjectsTab leaves composition.
    val scope = rememberCoroutineScope()
    // Runs once on entry and again only if a different manager instance is provided.
    LaunchedEffect(projectsManager) { projectsManager.refresh() }
    Column(Modifier.padding(1.unit)) {
        LinkButton(i18n.tr("Refresh"), { scope.launch { projectsManager.refresh() } })
        // The note shows above the lazy column, which then has no items.
        if (projects.isEmpty()) SecondaryText(i18n.tr("No projects"))
        LazyColumn {
            // Keyed by path, so rows keep their state when the list reorders; lazy-list keys must
            // be unique, so two projects with the same path would break this.
            items(projects, key = { it.path }) { project ->
                Row(
                    Modifier.fillMaxWidth().clickable { scope.launch { osIntegrationManager.openPath(project.path) } }.padding(0.5.unit),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the text column the width left after the tooltip and icon,
                    // pushing them to the row's end.
                    Column(Modifier.weight(1f)) {
                        Text(project.name)
                        SecondaryText(project.path.breakable())
                        SecondaryText(humanizedRelativeTime(project.lastModified))
                    }
                    ProjectsListTooltip(project.path)
                    ProjectsListRowIcon(this)
                }
            }
        }
    }
}
