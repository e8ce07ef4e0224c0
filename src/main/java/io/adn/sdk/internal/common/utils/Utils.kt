/*
 * Small helpers for string replacement, epoch and UTC timestamps, URL encoding and random
 * identifiers. utcNowMs builds a new SimpleDateFormat on each call, so no formatter is shared
 * between threads, and unixNow truncates, so 1700000000999 ms gives 1700000000.
 */
package io.adn.sdk.internal.common.utils

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The string unchanged when replacement is null. The replacement is taken literally.
 */
internal fun String.replaceIfNotNull(regex: Regex, replacement: String?): String =
    if (replacement == null) this else replace(regex) { replacement }

/**
 * Seconds since the epoch.
 */
internal fun unixNow(): Long = System.currentTimeMillis() / 1000

/**
 * The current time as ISO-8601 in UTC with milliseconds, e.g. 2026-01-31T12:00:00.000Z.
 */
internal fun utcNowMs(): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
        .format(Date())

/**
 * Uses form encoding, so a space becomes + rather than %20.
 */
internal fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8")

/**
 * A random version 4 UUID in its 36-character text form.
 */
internal fun randomUUID(): String = UUID.randomUUID().toString()
