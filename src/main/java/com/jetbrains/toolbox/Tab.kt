package com.jetbrains.toolbox

/** The tabs of the main screen. */
enum class Tab { Tools, Projects, Services }

/** Why the applications list is read again. */
enum class ModelUpdateReason { STARTUP, USER_REQUEST }

/** What the program remembers between runs, apart from settings. */
data class Storage(
    val tab: Tab = Tab.Tools,
    val displayProjectLists: Map<String, Boolean> = emptyMap(),
)
