/*
 * Maps the first store's install referrer to its decoded query parameters, trying Google, then
 * Galaxy, then Huawei, then One Store. The "?" prefix makes Uri read the referrer as a query, so
 * "a=spring%20sale" gives {a=spring sale}.
 */
package co.ab180.airbridge.internal

import android.net.Uri
import co.ab180.airbridge.internal.device.InstallReferrerProvider

class AttributionProvider(private val installReferrerProvider: InstallReferrerProvider) {
    suspend fun getAttributionResult(): Map<String, String>? {
        val referrer = installReferrerProvider.run {
            googleInstallReferrer() ?: galaxyStoreInstallReferrer() ?: huaweiInstallReferrer() ?: oneStoreInstallReferrer()
        }?.installReferrer() ?: return null
        val uri = Uri.parse("?$referrer")
        return uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
    }
}
