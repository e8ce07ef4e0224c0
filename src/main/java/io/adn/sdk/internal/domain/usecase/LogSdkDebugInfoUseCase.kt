/*
 * Builds a multi-line summary of the SDK's version, initialization, configuration and verbosity,
 * logs it at info level and returns the same text.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.data.repository.SdkConfigsRepository
import io.adn.sdk.internal.domain.management.SdkManager

internal class LogSdkDebugInfoUseCase(private val sdkConfigsRepository: SdkConfigsRepository) {
    operator fun invoke(isInitialized: Boolean): String {
        val configs = sdkConfigsRepository.configs
        // trimIndent strips the shared leading spaces so each line starts at its label. The values
        // are read on every call.
        val info = """
            SDK version: ${SdkManager.sdkVersion()}
            Initialized: $isInitialized
            Test mode: ${configs.testMode}
            Ads muted: ${configs.adsMuted}
            Verbose: ${Logger.isVerbose()}
            Mediation type: ${configs.mediationType}
            Parameters: ${configs.parameters}
        """.trimIndent()
        Logger.info(info)
        return info
    }
}
