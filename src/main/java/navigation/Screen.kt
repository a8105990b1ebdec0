/*
 * Defines the app's navigation destinations as a sealed hierarchy in which every subtype supplies
 * a plain string id and a title that can only be read inside a composable. Fixed pages are
 * singleton objects, while pages carrying data are classes that build their id from that data.
 * Several titles read composition locals for translations, installed applications or services, so
 * the text shown depends on the current composition. The constructor flag allowNavigation is fixed
 * per subtype.
 */
package navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import com.jetbrains.toolbox.ToolAndItem
import com.jetbrains.toolbox.UpdateInfo
import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem
import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.demo.LocalApplicationManager
import com.jetbrains.toolbox.demo.LocalI18n
import com.jetbrains.toolbox.demo.LocalServiceManager
import com.jetbrains.toolbox.enterprise.ToolboxEnterpriseMachineConfigSuggestion
import com.jetbrains.toolbox.i18n.tra
import compose.components.form.FormFields
import compose.views.settings.SettingsTabs

/**
 * Only Onboarding, EndUserAgreement and ModalAction pass false for allowNavigation; every other
 * subtype keeps the default true.
 */
sealed class Screen(val allowNavigation: Boolean = true) {

    /**
     * Stable identifier of the screen.
     */
    abstract val id: String

    /**
     * User interface title of the screen.
     */
    abstract val title: String
        /**
         * Because the getter is composable, subtypes may read CompositionLocals here, and callers
         * outside a composition cannot read any title.
         */
        @Composable get

    /**
     * Singleton with literal id and title, so every reference is the same instance.
     */
    object Onboarding : Screen(allowNavigation = false) {
        override val id: String
            get() = "Onboarding"

        override val title: String
            @Composable get() = "Onboarding"
    }

    object Main : Screen() {

        override val id: String
            get() = "Main"

        override val title: String
            @Composable get() = "Main"
    }

    object ThirdParty : Screen() {

        override val id: String
            get() = "ThirdPartyLicenses"

        override val title: String
            /**
             * The title is looked up from the translation key on each read, so it follows the
             * current LocalI18n while the id stays a fixed string.
             */
            @Composable get() = LocalI18n.current.tr("settings.3rd.party")
    }

    object EndUserAgreement : Screen(allowNavigation = false) {

        override val id: String
            get() = "EndUserAgreement"

        override val title: String
            @Composable get() = "End user agreement"
    }

    object KitchenSink : Screen() {

        override val id: String
            get() = "KitchenSink"

        override val title: String
            @Composable get() = "KitchenSink"
    }

    /**
     * selectedTab and highlightedField can be changed on an existing instance, but the id ignores
     * them and all constructor values, so every Settings instance has the id "SettingsScreen".
     */
    class Settings(var selectedTab: SettingsTabs = SettingsTabs.Settings,
                   var highlightedField: FormFields = FormFields.None,
                   val navigateBackOnLogin: Boolean = false
    ) : Screen() {

        override val id: String
            get() = "SettingsScreen"

        override val title: String
            @Composable get() = LocalI18n.current.tr("generic.settings.name")
    }

    class AvailableTool(val applicationId: String, val name: String) : Screen() {
        /**
         * The id joins applicationId and name with a space, e.g. "app1" and "Tool" give
         * "application-manager:available:app1 Tool".
         */
        override val id: String
            get() = "application-manager:available:$applicationId $name"

        override val title: String
            @Composable get() = name
    }

    /**
     * Takes no parameters, yet each construction makes a new instance; all of them share one
     * constant id.
     */
    class LeftoverIDEDirectories() : Screen() {
        override val id: String
            get() = "Leftover directories"

        override val title: String
            @Composable get() = LocalI18n.current.tr("installed.tool.leftover.directories")
    }

    class InstalledToolSettings(val idAndChannel: ApplicationIdAndChannel,
                                val installedViaLink: Boolean = false) : Screen() {
        override val id: String
            get() = idAndChannel.applicationId + "" + idAndChannel.channelId

        override val title: String
            @Composable get() {
                // Collecting the application manager's state makes this title recompose whenever
                // that state changes.
                val state = LocalApplicationManager.current.state.collectAsState()
                // installedViaLink selects the auto list; otherwise the local list is searched.
                val list = if (installedViaLink) state.value.auto else state.value.local
                // Name of the matching installed application, falling back to its id
                val name = derivedStateOf {
                    // flatMap merges the applications of every entry into one sequence, and find
                    // keeps the first whose id and channel id both match, so duplicates resolve by
                    // list order.
                    list
                        .flatMap { a -> a.applications }
                        .find { a -> a.id == idAndChannel.applicationId && a.channelDescription.channelId == idAndChannel.channelId }
                        ?.name ?: idAndChannel.applicationId
                }.value
                return name
            }

    }

    class ToolVersions(val applicationId: String, val name: String) : Screen() {

        /**
         * For example, "app1" and "Tool" give "application-versions:app1 Tool".
         */
        override val id: String
            get() = "application-versions:$applicationId $name"

        override val title: String
            /**
             * tra fills the "named" argument of the translation with the screen's name.
             */
            @Composable get() = LocalI18n.current.tra("versions.of.named", "named" to name)
    }

    class ProposeInstall(val feedItem: RemoteFeedItem) : Screen() {

        /**
         * The id depends only on the feed item's presentable full name, version and build, so two
         * screens for the same item share an id.
         */
        override val id: String
            get() = "application-manger:install:" + feedItem.presentableFullNameAndVersionAndBuild

        override val title: String
            @Composable get() = LocalI18n.current.tr("manage.branches.install")
    }

    class WhatsNewInCurrentApp(val currentFeedItem: RemoteFeedItem) : Screen() {

        /**
         * Computed once at construction, e.g. name "Tool" and version "1.2" give "Tool 1.2", and
         * reused by both id and title.
         */
        private val nameAndVersion = currentFeedItem.name + " " + currentFeedItem.version

        override val id: String
            get() = "whats-new:" + this.nameAndVersion

        override val title: String
            @Composable get() = LocalI18n.current.tra("changelog.for.version", "named" to nameAndVersion)
    }

    class WhatsNewInApp(val updateInfo: UpdateInfo) : Screen() {

        /**
         * id and title both come from updateInfo.nameAndVersion, so the id changes only when that
         * text does.
         */
        override val id: String
            get() = "whats-new:" + updateInfo.nameAndVersion

        override val title: String
            @Composable get() = LocalI18n.current.tra("changelog.for.version", "named" to updateInfo.nameAndVersion)
    }

    class WhatsNewInAvailableTool(val toolVersion: ApplicationManagerModelRemoteFeedItem, val applicationId: String) : Screen() {

        /**
         * The build after "@" separates versions that share a name and version, e.g. "Tool 1.2"
         * with build "123" gives "whats-new:Tool 1.2@123".
         */
        override val id: String
            get() = "whats-new:${toolVersion.nameAndVersion}@${toolVersion.build}"

        override val title: String
            @Composable get() = LocalI18n.current.tra("changelog.for.version", "named" to toolVersion.nameAndVersion)
    }

    class WhatsNewInInstalledTool(val toolVersion: ApplicationManagerModelRemoteFeedItem,
                                  val applicationIdAndChannel: ApplicationIdAndChannel,
                                  val isDetected: Boolean = false,
                                  val installedViaLink: Boolean = false) : Screen() {

        /**
         * Uses the same id format as WhatsNewInAvailableTool; applicationIdAndChannel, isDetected
         * and installedViaLink do not enter the id.
         */
        override val id: String
            get() = "whats-new:${toolVersion.nameAndVersion}@${toolVersion.build}"

        override val title: String
            @Composable get() = LocalI18n.current.tra("changelog.for.version", "named" to toolVersion.nameAndVersion)
    }

    /**
     * The message itself is the id and the title is empty; false is passed positionally as
     * allowNavigation.
     */
    class ModalAction(val message: String) : Screen(false) {

        override val id: String
            get() = message

        override val title: String
            @Composable get() = ""
    }

    class ProposeEnterpriseConfig(val machineConfig: ToolboxEnterpriseMachineConfigSuggestion) : Screen() {

        /**
         * Keyed only by the company name in the suggested machine config.
         */
        override val id: String
            get() = "enterprise:mdm:" + machineConfig.config.companyName

        override val title: String
            @Composable get() = LocalI18n.current.tr("enterprise.mdm.noun")

    }

    class LicenseAgreement(val toolAndItem: ToolAndItem) : Screen() {
        /**
         * Prefixes the item's presentable full name, version and build with "eula:".
         */
        override val id: String
            get() = "eula:" + toolAndItem.item.presentableFullNameAndVersionAndBuild

        override val title: String
            @Composable get() = LocalI18n.current.tr("generic.license.agreement.title")
    }

    class TestWhatsNew(): Screen() {
        override val id: String
            get() = "test:newwhatsnew"

        override val title: String
            @Composable get() = LocalI18n.current.tr("generic.license.agreement.title")

    }

    class ServiceOverview(
        val serviceId: String) : Screen() {
        /**
         * The raw serviceId is the id, with no prefix.
         */
        override val id: String
            get() = serviceId

        override val title: String
            /**
             * Falls back to serviceId when getService returns null or any later step of the
             * safe-call chain yields null.
             */
            @Composable get() = LocalServiceManager.current.getService(serviceId)?.info?.value?.name ?: serviceId
    }
}
