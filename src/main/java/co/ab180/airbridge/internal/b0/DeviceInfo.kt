/*
 * Builds a device JSON object from the generated UUID, package name, OS release and model. The
 * UUID comes from DeviceIdProvider, is stored on first use and is never the ad ID.
 */
package co.ab180.airbridge.internal.b0

import android.content.Context
import android.os.Build
import co.ab180.airbridge.internal.device.DeviceIdProvider
import org.json.JSONObject

class DeviceInfo(private val context: Context, private val deviceIdProvider: DeviceIdProvider) {
    fun j(): JSONObject = JSONObject()
        .put("uuid", deviceIdProvider.airbridgeGeneratedUUID())
        .put("package_name", context.packageName)
        .put("os_version", Build.VERSION.RELEASE)
        .put("model", Build.MODEL)
}
