package co.ab180.airbridge.internal.device

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InstallReferrer(private val referrer: String?, private val clickSeconds: Long, private val beginSeconds: Long) {
    fun installReferrer(): String? = referrer
    fun referrerClickTimestampSeconds(): Long = clickSeconds
    fun installBeginTimestampSeconds(): Long = beginSeconds
}

class InstallReferrerProvider(private val context: Context) {
    suspend fun googleInstallReferrer() = query(GOOGLE_PLAY)
    suspend fun galaxyStoreInstallReferrer() = query(GALAXY_STORE)
    suspend fun huaweiInstallReferrer() = query(HUAWEI_APP_GALLERY)
    suspend fun oneStoreInstallReferrer() = query(ONE_STORE)

    private suspend fun query(authority: String): InstallReferrer? = withContext(Dispatchers.IO) {
        try {
            // The package name is passed as the only selection argument, and use closes the cursor
            // once the first row has been read.
            context.contentResolver.query(Uri.parse("content://$authority"), null, null, arrayOf(context.packageName), null)
                ?.use { if (it.moveToFirst()) InstallReferrer(it.getString(0), it.getLong(1), it.getLong(2)) else null }
        } catch (t: Throwable) {
            null
        }
    }

    companion object {
        const val GOOGLE_PLAY = "com.android.vending.referrer"
        const val GALAXY_STORE = "com.sec.android.app.samsungapps.referrer"
        const val HUAWEI_APP_GALLERY = "com.huawei.appmarket.commondata"
        const val ONE_STORE = "com.skt.skaf.A000Z00040.referrer"
    }
}
