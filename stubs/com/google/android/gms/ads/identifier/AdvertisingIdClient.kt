// Stand-in for Play services' advertising ID client: the ID kept in Settings.Secure, else an IOException.
package com.google.android.gms.ads.identifier

import android.content.Context
import android.provider.Settings
import java.io.IOException

object AdvertisingIdClient {
    fun getAdvertisingIdInfo(context: Context): Info {
        val resolver = context.contentResolver
        val id = Settings.Secure.getString(resolver, "advertising_id") ?: throw IOException("no Play services")
        return Info(id, Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) == 1)
    }

    class Info(private val id: String?, private val limitAdTracking: Boolean) {
        fun getId(): String? = id
        fun isLimitAdTrackingEnabled(): Boolean = limitAdTracking
    }
}
