/*
 * Thrown by ApiClient.a for a non-2xx status; a() returns that status.
 */
package co.ab180.airbridge.internal.e0

class ResponseException(private val code: Int, message: String?) : Exception(message) {
    fun a(): Int = code
}
