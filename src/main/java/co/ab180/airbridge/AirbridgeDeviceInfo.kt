/*
 * Exposes device identity: a generated UUID, Google and Huawei advertising IDs, install-referrer
 * details from four stores, attribution built from the referrer, and device aliases. Each query
 * has a callback form and a suspend form. The test helpers build AirbridgeDeviceInfoImpl from
 * DeviceIdProvider, InstallReferrerProvider, AttributionProvider and DeviceAliasManager.
 */
package co.ab180.airbridge

interface AirbridgeDeviceInfo {
    fun clearDeviceAlias()
    fun getAirbridgeGeneratedUUID(): String
    fun getAttributionResult(callback: AirbridgeCallback<Map<String, String>?>)
    suspend fun getAttributionResult(): Map<String, String>?
    fun getGalaxyStoreInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails?>)
    suspend fun getGalaxyStoreInstallReferrerDetails(): ReferrerDetails?
    fun getGoogleAdvertisingIdInfo(callback: AirbridgeCallback<AdvertisingIdInfo?>)
    suspend fun getGoogleAdvertisingIdInfo(): AdvertisingIdInfo?
    fun getGoogleInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails?>)
    suspend fun getGoogleInstallReferrerDetails(): ReferrerDetails?
    fun getHuaweiAdvertisingIdInfo(callback: AirbridgeCallback<AdvertisingIdInfo?>)
    suspend fun getHuaweiAdvertisingIdInfo(): AdvertisingIdInfo?
    fun getHuaweiInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails?>)
    suspend fun getHuaweiInstallReferrerDetails(): ReferrerDetails?
    fun getOneStoreInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails?>)
    suspend fun getOneStoreInstallReferrerDetails(): ReferrerDetails?
    fun getUUID(callback: AirbridgeCallback<String>)
    suspend fun getUUID(): String
    fun removeDeviceAlias(alias: String)
    fun setDeviceAlias(alias: String, value: String)
}
