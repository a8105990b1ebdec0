/*
 * Fills a tool-action record for a mouse-driven install of one more instance from the
 * other-versions list, taking the tool and build from the stored item.
 */
package compose.components

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusEnums.UISource
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction

private class GridMenuInstallOtherLambda(
    private val item: ApplicationManagerModelRemoteFeedItem
) : Function1<UIToolAction, Unit> {
    /**
     * Overwrites the five fields it sets, so earlier values in those fields of the record are
     * replaced.
     */
    override fun invoke(action: UIToolAction) {
        action.action = UIAction.INSTALL_ONE_MORE_INSTANCE
        action.generator = UIGenerator.MOUSE
        action.tool = item.applicationType
        action.build = item.build
        action.source = UISource.OTHER_VERSIONS
    }
}
