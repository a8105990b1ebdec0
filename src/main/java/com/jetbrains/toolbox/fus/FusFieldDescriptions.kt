/*
 * Mutable field holders for the counter events. Every field has a default, so a counter's factory
 * can build an empty instance and the caller sets only the fields that apply; nullable fields left
 * unset stay null.
 */
package com.jetbrains.toolbox.fus

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusEnums.UISelectedItem
import com.jetbrains.toolbox.fus.FusEnums.UISource

/** The fields of the counter events; a recorded event shows them as its data class text. */
object FusFieldDescriptions {
    data class UISettings(var action: UIAction? = null, var generator: UIGenerator? = null)

    data class UIToolAction(
        var action: UIAction? = null,
        var generator: UIGenerator? = null,
        var tool: String? = null,
        var build: String? = null,
        var source: UISource? = null,
        var linkType: String? = null,
    ) {
        /**
         * Takes the application type and build from the feed item; the other fields keep their
         * values.
         */
        fun withTool(item: ApplicationManagerModelRemoteFeedItem) {
            tool = item.applicationType
            build = item.build
        }
    }

    /**
     * manuallyInstalled is the one field here that is never null; left unset, it records false.
     */
    data class UIPopupEvent(
        var generator: UIGenerator? = null,
        var manuallyInstalled: Boolean = false,
        var action: UIAction? = null,
        var selectedItem: UISelectedItem? = null,
    )

    data class UIServiceAction(
        var action: UIAction? = null,
        var generator: UIGenerator? = null,
        var source: UISource? = null,
        var service: String? = null,
        var linkType: String? = null,
    )

    data class UIServiceEvent(var action: UIAction? = null, var generator: UIGenerator? = null)
}
