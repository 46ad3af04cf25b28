package co.ab180.airbridge

/**
 * Holds information about the install referrer.
 *
 * @property installReferrer
 *  The install referrer string.
 *  It might be null.
 * @property referrerClickTimestampSeconds
 *  Timestamp in seconds of when the install referrer was clicked.
 * @property installBeginTimestampSeconds
 *  Timestamp in seconds of when the app install began.
 */
data class ReferrerDetails(
    val installReferrer: String?,
    val referrerClickTimestampSeconds: Long,
    val installBeginTimestampSeconds: Long,
)
