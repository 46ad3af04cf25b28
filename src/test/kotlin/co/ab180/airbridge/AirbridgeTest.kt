/*
 * Exercises device info and placement clicks under Robolectric, using store referrer providers, an
 * advertising ID in Settings, and a local TrackingServer that echoes each link's query parameters
 * back as the reply. JUnit makes a new instance per test, so each test has its own server, which
 * stop closes. Results come through await. A click's effects are read from the deep-link
 * preferences, the started activities and the server's events.
 */
package co.ab180.airbridge

import android.content.*
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import co.ab180.airbridge.internal.b0.Preinstall
import co.ab180.airbridge.internal.device.InstallReferrerProvider
import co.ab180.airbridge.throwable.HttpException
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.TrackingServer

@RunWith(RobolectricTestRunner::class)
class AirbridgeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val resolver = context.contentResolver
    private val info = deviceInfo(context)
    private val server = TrackingServer()
    private val placement = placement(context, "my_app")
    private val deepLink get() = context.getSharedPreferences("airbridge_deeplink", 0).getString("url", null)
    /**
     * nextStartedActivity removes what it returns; when nothing was started, .data throws.
     */
    private val opened get() = shadowOf(context).nextStartedActivity.data.toString()

    /**
     * The server echoes these parameters, so target_app decides whether the link is for "my_app".
     */
    private fun link(app: String) = "${server.url}/?target_app=$app&deeplink_url=my%3A%2F%2Fitem&fallback_url=https%3A%2F%2Ff.test"

    private fun click(url: String, skipReferrer: Boolean = false) = await { placement.click(url, skipReferrer, it) }

    /**
     * Makes Preinstall.c() return "preinstall", the referrer that the click and impression tests
     * expect in events.
     */
    init {
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString(Preinstall.KEY, "preinstall") }
    }

    @After
    fun stop() = server.close()

    @Test
    fun userNullImplStoresNothingButIdEmailAndPhone() {
        val user: AirbridgeUser = AirbridgeUserNullImpl("id", "a@b.c", "010")
        user.setAlias("k", "v")
        user.setAttribute("n", 1)
        user.phone = "011"
        assertEquals(listOf(emptyMap<String, Any>(), emptyMap()), listOf(user.alias, user.attributes))
        assertEquals(listOf("id", "a@b.c", "011"), listOf(user.id, user.email, user.phone))
    }

    @Test
    fun uuidIsTheGoogleAdIdWhenSetElseTheGeneratedOneThatStays() {
        // Without advertising_id the Google lookup fails, so the UUID is the generated one. A
        // second deviceInfo reads that UUID back from the same preferences.
        assertEquals(deviceInfo(context).getAirbridgeGeneratedUUID(), await(info::getUUID).result)
        assertEquals(AdvertisingIdInfo("", false), await(info::getGoogleAdvertisingIdInfo).result)
        Settings.Secure.putString(resolver, "advertising_id", "google-id")
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1)
        Settings.Global.putString(resolver, "pps_oaid", "oaid")
        Settings.Global.putString(resolver, "pps_track_limit", "false")
        // A limit_ad_tracking of 1 reads as true, while a pps_track_limit of "false" reads as
        // false.
        assertEquals("google-id", await(info::getUUID).result)
        assertEquals(AdvertisingIdInfo("google-id", true), await(info::getGoogleAdvertisingIdInfo).result)
        assertEquals(AdvertisingIdInfo("oaid", false), await(info::getHuaweiAdvertisingIdInfo).result)
    }

    @Test
    fun storeReferrerDetailsAndAttributionFromTheFirstStoreWithOne() {
        assertNull(await(info::getAttributionResult).also { assertTrue(it.completed) }.result)
        // Galaxy comes before One Store in AttributionProvider's order, so its referrer is the one
        // parsed, with %20 decoded to a space.
        storeReferrer(InstallReferrerProvider.ONE_STORE, "utm_source=one")
        storeReferrer(InstallReferrerProvider.GALAXY_STORE, "utm_source=ads&utm_campaign=spring%20sale")
        val details = ReferrerDetails("utm_source=ads&utm_campaign=spring%20sale", 10, 20)
        assertEquals(details, await(info::getGalaxyStoreInstallReferrerDetails).result)
        assertNull(await(info::getHuaweiInstallReferrerDetails).result)
        assertEquals(mapOf("utm_source" to "ads", "utm_campaign" to "spring sale"), await(info::getAttributionResult).result)
    }

    @Test
    fun deviceAliasesInSharedPreferences() {
        val preferences = context.getSharedPreferences("airbridge_device_alias", 0)
        // The pairs with an empty alias or value are dropped, so after "a" is removed only "b" is
        // left.
        for ((alias, value) in listOf("a" to "1", "b" to "2", "" to "3", "c" to "")) info.setDeviceAlias(alias, value)
        info.removeDeviceAlias("a")
        assertEquals(mapOf("b" to "2"), preferences.all)
        info.clearDeviceAlias()
        assertEquals(emptyMap<String, Any>(), preferences.all)
    }

    @Test
    fun clickOpensTheDeepLinkAndStoresItForThisAppOnly() {
        // target_app is not "my_app", so the deep link opens but is not stored, and skipReferrer
        // leaves that event without a referrer.
        assertTrue(click(link("other_app"), skipReferrer = true).also { assertTrue(it.completed) }.result!!)
        assertEquals("my://item", opened)
        assertNull(deepLink)
        click(link("my_app"))
        assertEquals("my://item", deepLink)
        // Destructuring takes the first two events: the skipped-referrer click, then this app's
        // click.
        val (skipped, event) = server.events
        assertFalse(skipped.has("referrer"))
        assertEquals("server_to_server_click", event.getString("event_type"))
        assertEquals("preinstall", event.getString("referrer"))
    }

    @Test
    fun clickOpensTheFallbackWhenNoAppOpensTheDeepLink() {
        shadowOf(context).checkActivities(true)
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://f.test")), ResolveInfo())
        assertTrue(click(link("my_app")).result!!)
        assertEquals("https://f.test", opened)
        assertNull(deepLink)
    }

    @Test
    fun clickErrorStatusEndsInOnFailure() {
        // The bare server URL has no target_app, so the server answers 404.
        val answer = click(server.url)
        assertEquals(404, (answer.failure as HttpException).code)
        assertFalse(answer.completed)
    }

    @Test
    fun impressionSendsAViewAndSwallowsErrors() = runBlocking {
        // Joining the impression jobs does not throw even for the 404 link, and both calls send a
        // view event.
        placement.impression(link("my_app"), false).join()
        placement.impression(server.url, false).join()
        assertEquals(listOf("view", "view"), server.events.map { it.getString("event_type") })
        assertEquals("preinstall", server.events[0].getString("referrer"))
    }
}
