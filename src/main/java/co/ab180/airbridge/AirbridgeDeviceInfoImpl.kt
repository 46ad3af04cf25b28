/*
 * Exposes device identifiers, install-referrer data, attribution results and device aliases by
 * forwarding each request to one of four injected providers. Every query has a suspend form that
 * does the work and a callback form that launches that suspend form in a coroutine. The class
 * holds no state of its own beyond these collaborators, so calls need no particular order. Alias
 * changes are passed straight to the alias manager without any checks.
 */
package co.ab180.airbridge

import co.ab180.airbridge.internal.AttributionProvider
import co.ab180.airbridge.internal.device.DeviceIdProvider
import co.ab180.airbridge.internal.device.InstallReferrerProvider
import co.ab180.airbridge.internal.identity.alias.DeviceAliasManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Only the four injected providers are used, and every result comes from them at call time, so
 * nothing is cached here.
 */
class AirbridgeDeviceInfoImpl(
    private val deviceIdProvider: DeviceIdProvider,
    private val installReferrerProvider: InstallReferrerProvider,
    private val attributionProvider: AttributionProvider,
    private val deviceAliasManager: DeviceAliasManager,
) : AirbridgeDeviceInfo {
    /**
     * This, removeDeviceAlias and setDeviceAlias forward synchronously and leave all validation
     * and storage to the alias manager.
     */
    override fun clearDeviceAlias() {
        deviceAliasManager.clearDeviceAlias()
    }

    /**
     * Unlike getUUID below, this identifier is fetched synchronously with no coroutine involved.
     */
    override fun getAirbridgeGeneratedUUID(): String {
        return deviceIdProvider.airbridgeGeneratedUUID()
    }

    // Callback variants deliver the result on the main thread, then signal completion.
    override fun getAttributionResult(callback: AirbridgeCallback<Map<String, String>?>) {
        // The suspend getter runs inside this coroutine, so onComplete is reached only after
        // onSuccess has returned; no failure callback is made here.
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getAttributionResult())
            callback.onComplete()
        }
    }

    override suspend fun getAttributionResult(): Map<String, String>? {
        return attributionProvider.getAttributionResult()
    }

    override fun getGalaxyStoreInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails?>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getGalaxyStoreInstallReferrerDetails())
            callback.onComplete()
        }
    }

    override suspend fun getGalaxyStoreInstallReferrerDetails(): ReferrerDetails? {
        // run builds details only from a non-null referrer; when the provider returns null, null
        // is passed on and the callback receives null.
        return installReferrerProvider.galaxyStoreInstallReferrer()?.run {
            ReferrerDetails(installReferrer(), referrerClickTimestampSeconds(), installBeginTimestampSeconds())
        }
    }

    override fun getGoogleAdvertisingIdInfo(callback: AirbridgeCallback<AdvertisingIdInfo?>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getGoogleAdvertisingIdInfo())
            callback.onComplete()
        }
    }

    /**
     * Always returns a non-null object even though the type is nullable.
     */
    override suspend fun getGoogleAdvertisingIdInfo(): AdvertisingIdInfo? {
        val info = deviceIdProvider.googleAdvertisingIdInfo()
        // A null provider result becomes AdvertisingIdInfo("", false); a result with an id and
        // limitAdTracking true is copied as is.
        return AdvertisingIdInfo(info?.advertisingId() ?: "", info?.limitAdTracking() ?: false)
    }

    override fun getGoogleInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails?>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getGoogleInstallReferrerDetails())
            callback.onComplete()
        }
    }

    override suspend fun getGoogleInstallReferrerDetails(): ReferrerDetails? {
        return installReferrerProvider.googleInstallReferrer()?.run {
            ReferrerDetails(installReferrer(), referrerClickTimestampSeconds(), installBeginTimestampSeconds())
        }
    }

    override fun getHuaweiAdvertisingIdInfo(callback: AirbridgeCallback<AdvertisingIdInfo?>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getHuaweiAdvertisingIdInfo())
            callback.onComplete()
        }
    }

    override suspend fun getHuaweiAdvertisingIdInfo(): AdvertisingIdInfo? {
        val info = deviceIdProvider.huaweiAdvertisingIdInfo()
        // Same fallback as the other advertising-ID getter: a missing info object yields an empty
        // id and false.
        return AdvertisingIdInfo(info?.advertisingId() ?: "", info?.limitAdTracking() ?: false)
    }

    override fun getHuaweiInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails?>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getHuaweiInstallReferrerDetails())
            callback.onComplete()
        }
    }

    override suspend fun getHuaweiInstallReferrerDetails(): ReferrerDetails? {
        // The same null mapping applies to each store-specific referrer getter; only the provider
        // method differs.
        return installReferrerProvider.huaweiInstallReferrer()?.run {
            ReferrerDetails(installReferrer(), referrerClickTimestampSeconds(), installBeginTimestampSeconds())
        }
    }

    override fun getOneStoreInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails?>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getOneStoreInstallReferrerDetails())
            callback.onComplete()
        }
    }

    override suspend fun getOneStoreInstallReferrerDetails(): ReferrerDetails? {
        return installReferrerProvider.oneStoreInstallReferrer()?.run {
            ReferrerDetails(installReferrer(), referrerClickTimestampSeconds(), installBeginTimestampSeconds())
        }
    }

    override fun getUUID(callback: AirbridgeCallback<String>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getUUID())
            callback.onComplete()
        }
    }

    /**
     * Suspends while the provider resolves the value; the callback form at the method above
     * delivers it on the main thread.
     */
    override suspend fun getUUID(): String {
        return deviceIdProvider.getUuid()
    }

    override fun removeDeviceAlias(alias: String) {
        deviceAliasManager.removeDeviceAlias(alias)
    }

    override fun setDeviceAlias(alias: String, value: String) {
        deviceAliasManager.setDeviceAlias(alias, value)
    }
}
