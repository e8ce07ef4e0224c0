/*
 * Guards the one-time creation of SdkComponents with a lock and a volatile flag.
 */
package io.adn.sdk.internal.domain.management

import android.content.Context

import io.adn.sdk.internal.di.SdkComponents
import io.adn.sdk.internal.di.setSdkComponents
import io.adn.sdk.publisher.AdnInitializationCallback

/**
 * Creates the SDK's components on the first initialize; later calls only answer the callback.
 */
internal class SdkInitializer {
    @Volatile
    private var initialized = false

    fun initialize(context: Context, callback: AdnInitializationCallback) {
        // The lock stops two concurrent first calls from each creating components. The flag is set
        // only after setSdkComponents, so once isInitialized is true, sdkComponents() does not
        // throw.
        synchronized(this) {
            if (!initialized) {
                setSdkComponents(SdkComponents(context.applicationContext))
                initialized = true
            }
        }
        // Runs outside the lock, on every call.
        callback.onSuccess()
    }

    fun isInitialized(): Boolean = initialized
}
