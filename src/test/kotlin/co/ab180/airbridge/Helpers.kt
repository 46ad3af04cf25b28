/*
 * Wires the internal classes into the objects the tests use. It also adds await, which waits for a
 * callback-form call by idling the main looper, and storeReferrer, which installs a store's
 * referrer provider.
 */
package co.ab180.airbridge

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Looper
import co.ab180.airbridge.internal.*
import co.ab180.airbridge.internal.a0.ApiClient
import co.ab180.airbridge.internal.b0.*
import co.ab180.airbridge.internal.device.*
import co.ab180.airbridge.internal.identity.alias.DeviceAliasManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.StoreReferrerProvider

/**
 * One InstallReferrerProvider serves both the store detail queries and AttributionProvider.
 */
fun deviceInfo(context: Context) = InstallReferrerProvider(context).let {
    AirbridgeDeviceInfoImpl(DeviceIdProvider(context), it, AttributionProvider(it), DeviceAliasManager(context))
}

/**
 * AirbridgeTest expects a click to store the deep link only when the link's target_app equals
 * appName.
 */
fun placement(context: Context, appName: String) = AirbridgePlacement(
    context, AirbridgeConfig(appName), ApiClient(), DeviceInfo(context, DeviceIdProvider(context)), Preinstall(context), DeepLinkStore(context)
)

class Answer<T> : AirbridgeCallback<T> {
    var result: T? = null
    var failure: Throwable? = null
    var completed = false
    override fun onSuccess(result: T) { this.result = result }
    override fun onFailure(throwable: Throwable) { failure = throwable }
    override fun onComplete() { completed = true }
}

/** Calls a callback form and idles the main looper until it completes or fails, 10 s at most. */
fun <T> await(call: (AirbridgeCallback<T>) -> Unit) = Answer<T>().also(call).also {
    // Sleeping 5 ms each round lets IO-dispatcher work progress, and 2000 rounds make up the 10 s.
    // After a timeout the Answer comes back with completed false and failure null.
    for (i in 1..2000) if (!it.completed && it.failure == null) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(5) }
}

/** Registers a store's referrer provider with a row for this app, clicked at 10 s, installed at 20 s. */
fun storeReferrer(authority: String, referrer: String) {
    // The provider keys the row by package, which matches the package name that
    // InstallReferrerProvider passes as its selection argument. Its columns come back in the order
    // referrer, click, install-begin, which InstallReferrerProvider reads by index.
    Robolectric.setupContentProvider(StoreReferrerProvider::class.java, authority).insert(Uri.EMPTY, ContentValues().apply {
        put("package", RuntimeEnvironment.getApplication().packageName)
        put("referrer", referrer)
        put("click_seconds", 10L)
        put("install_begin_seconds", 20L)
    })
}
