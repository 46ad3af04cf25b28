package co.ab180.airbridge.internal.b0

import android.content.Context
import android.content.pm.PackageManager

/** Reads the referrer that a maker's preinstalled build carries in its application meta-data. */
class Preinstall(private val context: Context) {
    fun c(): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString(KEY)

    companion object {
        const val KEY = "co.ab180.airbridge.preinstall_referrer"
    }
}
