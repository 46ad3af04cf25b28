/*
 * Describes a user's identity: aliases, typed attributes, and id, email and phone. AirbridgeTest
 * expects AirbridgeUserNullImpl to keep id, email and phone but to drop alias and attribute
 * writes.
 */
package co.ab180.airbridge

interface AirbridgeUser {
    val alias: Map<String, String>
    fun setAlias(key: String, value: String)
    fun removeAlias(key: String)
    fun clearAlias()

    fun setAttribute(key: String, value: Boolean)
    fun setAttribute(key: String, value: Long)
    fun setAttribute(key: String, value: Float)
    fun setAttribute(key: String, value: Int)
    fun setAttribute(key: String, value: String)
    fun removeAttribute(key: String)
    fun clearAttributes()
    val attributes: Map<String, Any>

    var id: String?
    var email: String?
    var phone: String?
}
