/*
 * Receives the result of AdnSdk.getBidToken: the token, or an error message.
 */
package io.adn.sdk.publisher

interface AdnBidTokenCallback {
    fun onSuccess(token: String)

    fun onFailure(error: String)
}
