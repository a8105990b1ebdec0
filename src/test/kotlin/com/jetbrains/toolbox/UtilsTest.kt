/*
 * Covers three small helpers. One writes a login from the services list as a statistics record.
 * The others fill named placeholders in untranslated strings and render byte counts with a chosen
 * number of decimals.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.fus.FusEnums.UIAction
import com.jetbrains.toolbox.fus.FusEnums.UIGenerator
import com.jetbrains.toolbox.fus.FusEnums.UISource
import com.jetbrains.toolbox.fus.FusFieldDescriptions.UIServiceAction
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.i18n.l10nMaybe
import com.jetbrains.toolbox.i18n.tra
import com.jetbrains.toolbox.manager.FusRecord
import com.jetbrains.toolbox.manager.StatisticsManager
import compose.components.ServicesListLoginLog
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class UtilsTest {
    @TempDir
    lateinit var dir: Path

    @Test
    fun `a login from the services list is recorded with its fields`() {
        val statistics = StatisticsManager(dir)
        ServicesListLoginLog(statistics)(UIGenerator.MOUSE)
        // The expected record holds one UIServiceAction with LOGIN, the given generator, the
        // service tab as source and an empty last field.
        val fields = UIServiceAction(UIAction.LOGIN, UIGenerator.MOUSE, UISource.SERVICE_TAB, "")
        assertEquals(listOf(FusRecord("ui.services.actions", listOf(fields))), statistics.logger.records)
    }

    @Test
    fun `untranslated keys show as themselves with named values filled`() {
        // With no translation the key itself is the text, and each named placeholder is replaced
        // by its value, numbers included.
        assertEquals("Open Notes (2)", i18n.tra("Open {service} ({count})", "service" to "Notes", "count" to 2))
        // A blank translation falls back to the key, while a non-blank one is used as it is.
        assertEquals("text", l10nMaybe("text", " "))
        assertEquals("Text", l10nMaybe("text", "Text"))
    }

    @Test
    fun `file sizes`() {
        assertEquals("1023 B", 1023L.humanFileSize(1))
        // 1536 bytes is 1536 / 1024 = 1.5 KB with one decimal. 2 shl 30 bytes is exactly 2 GB,
        // printed as 2.00 with two decimals. 1023 is below one KB, so it stays in bytes.
        assertEquals("1.5 KB", 1536L.humanFileSize(1))
        assertEquals("2.00 GB", (2L shl 30).humanFileSize(2))
    }
}
