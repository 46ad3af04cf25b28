/*
 * Keeps device aliases as strings in the "airbridge_device_alias" preferences. Setting ignores an
 * empty alias or value, while remove and clear drop one key or all of them.
 */
package co.ab180.airbridge.internal.identity.alias

import android.content.Context

class DeviceAliasManager(context: Context) {
    private val preferences = context.getSharedPreferences("airbridge_device_alias", Context.MODE_PRIVATE)

    fun setDeviceAlias(alias: String, value: String) {
        if (alias.isNotEmpty() && value.isNotEmpty()) preferences.edit().putString(alias, value).apply()
    }

    fun removeDeviceAlias(alias: String) = preferences.edit().remove(alias).apply()

    fun clearDeviceAlias() = preferences.edit().clear().apply()
}
