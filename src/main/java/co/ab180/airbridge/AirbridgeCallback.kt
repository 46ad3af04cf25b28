/*
 * Receives one asynchronous result; the tests expect onComplete after a success but not after a
 * click failure.
 */
package co.ab180.airbridge

interface AirbridgeCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(throwable: Throwable)
    fun onComplete()
}
