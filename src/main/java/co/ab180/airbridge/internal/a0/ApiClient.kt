/*
 * Posts one tracking event as JSON and turns the JSON reply into a PlacementResult. a runs the
 * blocking exchange on the IO dispatcher. A status outside 200..299 throws ResponseException with
 * the code and reason phrase, and the connection is disconnected on every path.
 */
package co.ab180.airbridge.internal.a0

import co.ab180.airbridge.internal.e0.ResponseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** A tracking link's answer: f() the target app's name, g() the deep link, h() the fallback URL. */
class PlacementResult(private val json: JSONObject) {
    /**
     * The null fallback makes an absent key read as null, for example a reply without
     * fallback_url.
     */
    fun f(): String? = json.optString("target_app", null)
    fun g(): String? = json.optString("deeplink_url", null)
    fun h(): String? = json.optString("fallback_url", null)
}

class ApiClient {
    suspend fun a(url: String, referrer: String?, deviceInfo: JSONObject, eventType: String, followRedirects: Boolean) =
        withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.instanceFollowRedirects = followRedirects
                connection.doOutput = true
                // Putting a null referrer removes the key, so the event then has no "referrer"
                // field.
                val body = JSONObject().put("event_type", eventType).put("referrer", referrer).put("device", deviceInfo)
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
                val code = connection.responseCode
                if (code !in 200..299) throw ResponseException(code, connection.responseMessage)
                PlacementResult(JSONObject(connection.inputStream.bufferedReader().use { it.readText() }))
            } finally {
                connection.disconnect()
            }
        }
}
