package com.jetbrains.toolbox.i18n

import com.jetbrains.toolbox.demo.ToolboxWindow
import org.xnap.commons.i18n.I18n
import org.xnap.commons.i18n.I18nFactory
import java.util.Locale

/** The translations of the default locale, for code outside composition. */
val i18n: I18n = I18nFactory.getI18n(ToolboxWindow::class.java, Locale.getDefault())

/** Translates [key] and fills each `{name}` in it with the value of the pair whose first is name. */
fun I18n.tra(key: String, vararg pairs: Pair<String, Any?>): String =
    pairs.fold(tr(key)) { text, (name, value) -> text.replace("{$name}", value.toString()) }

/** The translated text where there is one, else the text. */
fun l10nMaybe(text: String?, translated: String?): String =
    translated?.takeIf { it.isNotBlank() } ?: text ?: ""
