package co.ab180.airbridge

/**
 * Holds the device's advertising ID.
 *
 * @property id
 *  The advertising ID, empty when there is none.
 * @property limitAdTracking
 *  Whether the user limited ad tracking.
 */
data class AdvertisingIdInfo(
    val id: String,
    val limitAdTracking: Boolean,
)
