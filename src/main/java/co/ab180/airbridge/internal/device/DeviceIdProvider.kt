/*
 * Supplies device identifiers: a random UUID kept in the "airbridge_device" preferences, the
 * Google advertising ID from AdvertisingIdClient, and the Huawei OAID from Settings.Global.
 * getUuid prefers a non-empty Google ID and otherwise uses the kept UUID, which DeviceInfo always
 * sends.
 */
package co.ab180.airbridge.internal.device

import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.UUID

class AdvertisingId(private val id: String, private val limit: Boolean) {
    fun advertisingId(): String = id
    fun limitAdTracking(): Boolean = limit
}

class DeviceIdProvider(private val context: Context) {
    private val preferences = context.getSharedPreferences("airbridge_device", Context.MODE_PRIVATE)

    /**
     * Synchronized so that concurrent first calls on one instance store a single UUID.
     */
    @Synchronized
    fun airbridgeGeneratedUUID(): String {
        return preferences.getString("uuid", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("uuid", it).apply() }
    }

    suspend fun googleAdvertisingIdInfo(): AdvertisingId? = withContext(Dispatchers.IO) {
        try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            AdvertisingId(info.getId() ?: "", info.isLimitAdTrackingEnabled())
        } catch (t: Throwable) {
            null
        }
    }

    suspend fun huaweiAdvertisingIdInfo(): AdvertisingId? {
        val oaid = Settings.Global.getString(context.contentResolver, "pps_oaid") ?: return null
        // toBoolean is true only for "true" in any letter case, so "1" or a missing setting means
        // false.
        return AdvertisingId(oaid, Settings.Global.getString(context.contentResolver, "pps_track_limit").toBoolean())
    }

    suspend fun getUuid(): String {
        return googleAdvertisingIdInfo()?.advertisingId()?.ifEmpty { null } ?: airbridgeGeneratedUUID()
    }
}
