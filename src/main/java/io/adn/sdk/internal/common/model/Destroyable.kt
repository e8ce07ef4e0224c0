/*
 * Contract for objects whose resources are released by one destroy call.
 */
package io.adn.sdk.internal.common.model

internal interface Destroyable {
    fun destroy()
}
