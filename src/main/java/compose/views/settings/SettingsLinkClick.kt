/*
 * Provides click handlers that are plain function objects, and each logs one toolActions event
 * when invoked. The first fills the event through a builder block setting an OPEN action by mouse.
 * The second inherits that unchanged. The last three pass a named event filler instead. guardValue
 * always returns null.
 */
package compose.views.settings

import com.jetbrains.toolbox.fus.Fus.Counters.UI
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.manager.StatisticsManager

// onClick values of SettingsToolLinks: each logs that its link was opened (the link opens itself).

internal open class SettingsLinkClick1(private val statisticsManager: StatisticsManager) : () -> Unit {
    /**
     * The block runs with the event as receiver, so action and generator are set on that event.
     */
    override fun invoke() = statisticsManager.logger.logVararg(UI.toolActions) {
        action = UIAction.OPEN
        generator = UIGenerator.MOUSE
    }
}

/**
 * Overrides nothing, so it logs exactly what SettingsLinkClick1 logs.
 */
internal class SettingsLinkClick2(statisticsManager: StatisticsManager) : SettingsLinkClick1(statisticsManager)

internal class SettingsLinkClick3(private val statisticsManager: StatisticsManager) : () -> Unit {
    /**
     * The event is filled by SettingsLinkTool3 rather than an inline block, as in the next two
     * classes.
     */
    override fun invoke() = statisticsManager.logger.logVararg(UI.toolActions, SettingsLinkTool3)
}

internal class SettingsLinkClick4(private val statisticsManager: StatisticsManager) : () -> Unit {
    override fun invoke() = statisticsManager.logger.logVararg(UI.toolActions, SettingsLinkTool4)
}

internal class SettingsLinkClick5(private val statisticsManager: StatisticsManager) : () -> Unit {
    override fun invoke() = statisticsManager.logger.logVararg(UI.toolActions, SettingsLinkTool5)
}

/** Guard left by obfuscation; SettingsToolLinks returns on null, which ends it either way. */
internal fun guardValue(): String? = null
