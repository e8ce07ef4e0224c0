package adn.analytics

/**
 * A Base64 serialized AnalyticsData and the problems met while converting its JSON.
 */
data class ProtoConversionResult(val base64Proto: String, val errors: List<String>)
