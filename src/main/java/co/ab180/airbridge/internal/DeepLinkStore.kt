/*
 * Keeps the deep-link URL under "url" in the "airbridge_deeplink" preferences; b(null) removes it.
 */
package co.ab180.airbridge.internal

import android.content.Context

class DeepLinkStore(context: Context) {
    private val preferences = context.getSharedPreferences("airbridge_deeplink", Context.MODE_PRIVATE)

    fun b(url: String?) = preferences.edit().putString("url", url).apply()
}
