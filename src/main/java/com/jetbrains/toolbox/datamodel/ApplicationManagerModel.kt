/*
 * Declares the data shapes shared by the feed, the tools folder and the UI. Because every
 * RemoteFeedItem field has a default, Gson can read feed entries with missing fields. The same
 * class is written to each build's item file and compared by value, so two items are equal only if
 * every field matches.
 */
package com.jetbrains.toolbox.datamodel

/**
 * One build of a tool as the tools feed lists it. [archive] names the file, relative to the feed,
 * that install unpacks; a [licence] must be accepted before install; a [proposed] item is offered for install.
 */
data class RemoteFeedItem(
    val applicationType: String = "",
    val build: String = "",
    val name: String = "",
    val version: String = "",
    val channelId: String = "",
    val licence: String? = null,
    val archive: String = "",
    val proposed: Boolean = false,
) {
    val nameAndVersion: String get() = "$name $version"
    /**
     * For example, name "IDEA", version "1.2" and build "233.1" give "IDEA 1.2 (233.1)".
     */
    val presentableFullNameAndVersionAndBuild: String get() = "$name $version ($build)"
}

data class ApplicationManagerModelRemoteFeedItem(val nameAndVersion: String, val build: String, val applicationType: String) {
    companion object {
        /**
         * Keeps only the name, version, build and type that a list row shows.
         */
        fun fromFeedItem(item: RemoteFeedItem) =
            ApplicationManagerModelRemoteFeedItem(item.nameAndVersion, item.build, item.applicationType)
    }
}

data class ChannelDescription(val channelId: String)

data class ToolSettings(val customName: String? = null)

/** An installed channel of a tool: its newest build [feedItem] in [fullPath], and the folders of its older builds. */
data class ApplicationManagerModelLocalEntryModel(
    val feedItem: RemoteFeedItem,
    val fullPath: String,
    val oldBuilds: List<String> = emptyList(),
    val settings: ToolSettings? = null,
) {
    /**
     * The tool id is the feed's applicationType; grouping, update lookup and uninstall all match
     * on it.
     */
    val id: String get() = feedItem.applicationType
    val name: String get() = feedItem.name
    val channelId: String get() = feedItem.channelId
    val channelDescription: ChannelDescription get() = ChannelDescription(channelId)
}

data class ApplicationIdAndChannel(val applicationId: String, val channelId: String)

data class ApplicationManagerModelAdditionalLink(val type: String, val title: String, val url: String)

/** Bytes taken by the installed builds that newer builds of their channel replaced. */
data class DiskUsage(val oldBuildsBytes: Long)
