/*
 * Accepts a feed item and a UI generator and does nothing with them, an empty two-argument
 * callback.
 */
package compose.components

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

internal object ToolVersionsGridLambda : Function2<RemoteFeedItem, UIGenerator, Unit>{
    override fun invoke(item: RemoteFeedItem, generator: UIGenerator) {
    }
}
