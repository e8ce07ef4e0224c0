/*
 * Set through AdnSdk.setMediationType and printed in the SDK debug info.
 */
package io.adn.sdk.publisher

/**
 * The mediation platform that loads this SDK's ads.
 */
enum class AdnMediationType {
    AdMob,
    AppLovin,
    LevelPlay,
    Other,
}
