/*
 * Holds values shared across the program: a composition local for the hover colour of links, a
 * report address read from a system property once at class load, and a singleton that holds a
 * replaceable token string.
 */
package unnamed

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Colour of a link under the mouse. */
val LINK_HOVER_COLOR = staticCompositionLocalOf { Color(0xFF5B8DEF) }

/** Where "report an issue" points; set with the system property toolbox.reportIssueUrl. */
val REPORT_ISSUE_URL: String = System.getProperty("toolbox.reportIssueUrl", "http://localhost/report-issue")

/** Holds the current feature token; it is never null once set. */
object FeatureToken {
    private var token = ""

    fun currentToken(): String? = token

    fun updateToken(value: String) {
        token = value
    }
}
