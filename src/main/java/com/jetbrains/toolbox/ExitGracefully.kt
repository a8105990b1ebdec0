/*
 * Records an exit event in statistics and the log, then ends the process through a hook that tests
 * can replace.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.fus.FusEvent
import com.jetbrains.toolbox.manager.StatisticsManager
import org.tinylog.kotlin.Logger
import kotlin.system.exitProcess

val exitEvent = FusEvent("app.exit")

/** Ends the process; tests replace it. */
internal var exitProcessHook: (Int) -> Unit = { exitProcess(it) }

/** Records the exit and its [reason], then ends the process. */
suspend fun exitGracefully(statisticsManager: StatisticsManager, reason: String) {
    statisticsManager.logger.log(exitEvent, reason)
    Logger.info("Exiting: $reason")
    // The status is always 0; the reason appears only in the event and the log line.
    exitProcessHook(0)
}
