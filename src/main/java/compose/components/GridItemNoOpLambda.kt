/*
 * Accepts a UI generator and ignores it, serving as a do-nothing callback.
 */
package compose.components

import com.jetbrains.toolbox.fus.FusEnums.UIGenerator

internal object GridItemNoOpLambda : Function1<UIGenerator, Unit> {
    override fun invoke(generator: UIGenerator) {}
}
