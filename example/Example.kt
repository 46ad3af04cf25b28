// Run by Robolectric on the stand-ins in stubs/: mvn -B test -Dtest=Example
package example

import android.net.Uri
import android.provider.Settings
import co.ab180.airbridge.*
import co.ab180.airbridge.internal.device.InstallReferrerProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.TrackingServer

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() = TrackingServer().use { server ->
        val app = RuntimeEnvironment.getApplication()
        // The stubs' AdvertisingIdClient reads this setting, so the UUID and Google ad ID lines
        // print this value.
        Settings.Secure.putString(app.contentResolver, "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d")
        // Google Play is tried first, so the attribution line prints {utm_source=example,
        // utm_campaign=launch}.
        storeReferrer(InstallReferrerProvider.GOOGLE_PLAY, "utm_source=example&utm_campaign=launch")
        val info = deviceInfo(app)
        val placement = placement(app, "example")
        println("UUID: ${await(info::getUUID).result}")
        println("Google ad ID: ${await(info::getGoogleAdvertisingIdInfo).result}")
        println("Play referrer: ${await(info::getGoogleInstallReferrerDetails).result}")
        println("Attribution: ${await(info::getAttributionResult).result}")
        info.setDeviceAlias("user_id", "42")
        // Uri.encode keeps the deep link as one query value. target_app matches the placement's
        // name "example", and AirbridgeTest expects such a click to store the deep link.
        val link = "${server.url}/?target_app=example&deeplink_url=" + Uri.encode("example://home")
        val click = await { placement.click(link, false, it) }
        // nextStartedActivity is null when the click started no activity.
        println("Click opened a URL: ${click.result}, ${shadowOf(app).nextStartedActivity?.data}")
    }
}
