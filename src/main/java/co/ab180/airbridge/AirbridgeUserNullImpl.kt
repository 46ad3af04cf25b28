/*
 * Acts as an AirbridgeUser that stores nothing. Alias and attribute setters do nothing. Both maps
 * are returned as a new empty LinkedHashMap on each read, so writes never show up. Only id, email
 * and phone keep values, seeded from the constructor and reassignable.
 */
package co.ab180.airbridge

import java.util.LinkedHashMap

class AirbridgeUserNullImpl (id: String? = null, email: String? = null, phone: String? = null) : AirbridgeUser {
    override val alias: Map<String, String> get() = LinkedHashMap()
    override fun setAlias(key: String, value: String) {}
    override fun removeAlias(key: String) {}
    override fun clearAlias() {}

    override fun setAttribute(key: String, value: Boolean) {}
    override fun setAttribute(key: String, value: Long) {}
    override fun setAttribute(key: String, value: Float) {}
    override fun setAttribute(key: String, value: Int) {}
    override fun setAttribute(key: String, value: String) {}
    override fun removeAttribute(key: String) {}
    override fun clearAttributes() {}
    override val attributes: Map<String, Any> get() = LinkedHashMap()

    override var id: String? = id
    override var email: String? = email
    override var phone: String? = phone
}
