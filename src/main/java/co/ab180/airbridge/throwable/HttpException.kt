/*
 * Exception carrying an HTTP status; AirbridgeTest expects failed clicks to report it.
 */
package co.ab180.airbridge.throwable

class HttpException(val code: Int, message: String?, cause: Throwable?) : Exception(message, cause)
