/*
 * Identifies the usage-statistics events. A FusCounter adds a factory for an empty fields object;
 * the caller fills that object and the logger records it. A plain FusEvent is logged with loose
 * values. FusEnums lists the values that the fields take.
 */
package com.jetbrains.toolbox.fus

import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIPopupEvent
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIServiceAction
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIServiceEvent
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UISettings
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIToolAction

/** An event of the usage statistics, known by its id. */
open class FusEvent(val id: String)

/** A counter event whose fields are set on a fresh [T] before it is recorded. */
class FusCounter<T>(id: String, val fields: () -> T) : FusEvent(id)

object Fus {
    object Counters {
        object UI {
            /**
             * The factory runs once per recorded event, so each record gets its own fields object
             * and no values carry over between calls.
             */
            val selfSettings = FusCounter("ui.self.settings") { UISettings() }
            val installedToolsPopup = FusCounter("ui.installed.tools.popup") { UIPopupEvent() }
            val toolActions = FusCounter("ui.tool.actions") { UIToolAction() }
            val services = FusCounter("ui.services") { UIServiceEvent() }
            val servicesActions = FusCounter("ui.services.actions") { UIServiceAction() }
            /**
             * These have no fields factory; they are logged through FusLogger.log with whatever
             * values the caller passes.
             */
            val notifications = FusEvent("ui.notifications")
            val jetBrainsAccount = FusEvent("ui.account")
        }
    }

    object States {
        object UI {
            val tabs = FusEvent("ui.tabs")
        }
    }
}

object FusEnums {
    enum class UIAction { OPEN, CLOSE, ACTION, LAUNCH, LOGIN, REGISTER, OK, CANCEL, INSTALL_ONE_MORE_INSTANCE }
    enum class UIGenerator { MOUSE, HOTKEY }
    enum class UISource { OTHER_VERSIONS, TOOL_VERSIONS, SERVICE_TAB, SERVICE_OVERVIEW }
    enum class UISelectedItem { UNINSTALL, SHOW, UPDATE }
    enum class NotificationType { UNINSTALL_CONFIRMATION }
}
