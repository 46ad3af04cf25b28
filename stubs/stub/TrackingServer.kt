/*
 * Stand-in for the ad tracking server on 127.0.0.1: a link answers its own query parameters as
 * ApiClient's JSON, or 404 without target_app; each event received is kept and printed.
 */
package stub

import android.net.Uri
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.Collections

class TrackingServer(port: Int = 0) : AutoCloseable {
    val events: MutableList<JSONObject> = Collections.synchronizedList(mutableListOf())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            val event = JSONObject(exchange.requestBody.bufferedReader().use { it.readText() })
            events += event
            println("tracking server received $event")
            val link = Uri.parse(exchange.requestURI.toString())
            val answer = JSONObject()
            for (name in listOf("target_app", "deeplink_url", "fallback_url")) answer.put(name, link.getQueryParameter(name))
            val bytes = answer.toString().toByteArray()
            exchange.sendResponseHeaders(if (answer.has("target_app")) 200 else 404, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
