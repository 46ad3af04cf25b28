/*
 * Carries a single name; the test helpers pass the app's name here.
 */
package co.ab180.airbridge

class AirbridgeConfig(val name: String)
