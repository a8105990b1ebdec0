/*
 * Fills a tool-action record for a mouse-driven open from the tool-versions list, taking the tool
 * details from a remote feed item.
 */
package compose.components

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusEnums.UISource
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction

internal class GridMenuOpenLambda(private val availableVersion: RemoteFeedItem):Function1<UIToolAction, Unit> {
    override fun invoke(action: UIToolAction){
        action.action = UIAction.OPEN
        action.generator = UIGenerator.MOUSE
        action.source = UISource.TOOL_VERSIONS
        // Unlike the install-other record, tool and build are not assigned directly here; withTool
        // receives the item returned by fromFeedItem.
        action.withTool(ApplicationManagerModelRemoteFeedItem.fromFeedItem(availableVersion))
    }
}
