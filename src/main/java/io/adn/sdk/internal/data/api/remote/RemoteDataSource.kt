/*
 * Performs blocking HTTP GETs through HttpURLConnection, so callers must be off the main thread.
 * Both public calls go through get, which checks the status before it hands the body stream to a
 * reader.
 */
package io.adn.sdk.internal.data.api.remote

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * HTTP GETs to the hosts that bid responses name. A status outside 2xx throws IOException.
 */
internal class RemoteDataSource {

    /**
     * Reads the body to its end and drops it.
     */
    fun sendAdTracker(url: String) {
        get(url) { it.readBytes() }
    }

    fun download(url: String, destination: File) {
        get(url) { input -> destination.outputStream().use { input.copyTo(it) } }
    }

    private fun <T> get(url: String, read: (InputStream) -> T): T {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            val code = connection.responseCode
            if (code !in 200..299) throw IOException("HTTP $code for $url")
            // use closes the stream even when read throws, and disconnect in finally releases the
            // connection on every path.
            return connection.inputStream.use(read)
        } finally {
            connection.disconnect()
        }
    }
}
