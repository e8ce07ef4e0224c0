/*
 * Has a single method, so apps can pass a lambda to AdnSdk.initialize.
 */
package io.adn.sdk.publisher

fun interface AdnInitializationCallback {
    fun onSuccess()
}
