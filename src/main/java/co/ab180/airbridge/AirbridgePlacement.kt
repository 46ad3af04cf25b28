/*
 * Sends click and impression requests for a URL through the API client, adding the referrer unless
 * the caller skips it. On a click, it opens a URL taken from the response. The suspend click does
 * the work. Its callback overload launches it on the main dispatcher and reports success or
 * failure. Impression runs on the IO dispatcher and swallows every error. Only click turns a
 * ResponseException into an HttpException.
 */
package co.ab180.airbridge

import android.content.Context
import android.content.Intent
import android.net.Uri
import co.ab180.airbridge.internal.a0.ApiClient
import co.ab180.airbridge.internal.b0.DeviceInfo
import co.ab180.airbridge.internal.b0.Preinstall
import co.ab180.airbridge.internal.DeepLinkStore
import co.ab180.airbridge.internal.e0.ResponseException
import co.ab180.airbridge.throwable.HttpException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AirbridgePlacement(
    private val context: Context,
    private val config: AirbridgeConfig,
    private val client: ApiClient,
    private val deviceInfo: DeviceInfo,
    private val referrerReader: Preinstall,
    private val deepLinkStore: DeepLinkStore
) {
    @Throws(HttpException::class)
    suspend fun click(url: String, skipReferrer: Boolean): Boolean {
        var referrer: String? = null
        // When skipReferrer is true, the referrer stays null for the request.
        if (!skipReferrer) {
            referrer = referrerReader.c()
        }
        return try {
            val result = client.a(
                url,
                referrer,
                deviceInfo.j(),
                "server_to_server_click",
                false
            )

            // The result.g() URL is tried first. Only if opening it fails, or it is empty, is
            // result.h() tried, and that outcome becomes the return value.
            if (openUrl(result.g())) {
                // The URL goes to deepLinkStore.b only when result.f() equals config.name and the
                // URL is non-empty.
                if (result.f() == config.name && result.g()?.isNotEmpty() == true) {
                    deepLinkStore.b(result.g())
                }
                true
            } else openUrl(result.h())

        } catch (t: Throwable) {
            // A ResponseException is wrapped with t.a() as the HttpException's first argument.
            // Every other throwable propagates unchanged.
            when (t) {
                is ResponseException -> throw HttpException(t.a(), t.message, t)
                else -> throw t
            }
        }
    }

    // Runs on the main dispatcher so the callback is invoked on the main thread.
    fun click(url: String, skipReferrer: Boolean, callback: AirbridgeCallback<Boolean>? = null) =
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val isSuccess = click(url, skipReferrer)
                callback?.onSuccess(isSuccess)
                // onComplete runs only after success. The failure path calls onFailure alone.
                callback?.onComplete()
            } catch (t: Throwable) {
                callback?.onFailure(t)
            }
        }

    private fun openUrl(url: String?): Boolean {
        // A null or empty URL returns false without starting any activity.
        if (url.isNullOrEmpty()) return false
        return try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a
                // non-Activity context.
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            })
            true
        } catch (t: Throwable) {
            // Any launch failure, such as no app handling the URI, yields false, so click can fall
            // back.
            false
        }
    }

    suspend fun _impression(url: String, skipReferrer: Boolean) {
        var referrer: String? = null
        if (!skipReferrer) {
            referrer = referrerReader.c()
        }

        client.a(
            url,
            referrer,
            deviceInfo.j(),
            "view",
            false
        )
    }

    fun impression(url: String, skipReferrer: Boolean) = GlobalScope.launch(Dispatchers.IO) {
        try {
            _impression(url, skipReferrer)
        } catch (ignored: Throwable) {
        }
    }
}
