/*
 * A local HTTP server stands in for creative and tracker hosts, with polling helpers that give up
 * after ten seconds. Tests register bodies with serve, make the SDK send requests, then read what
 * arrived with awaitRequests. idleUntil also runs the Robolectric main looper between checks.
 */
package io.adn.sdk

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf

/**
 * Stands for the hosts of ad creatives and trackers: serves the files given to it on 127.0.0.1,
 * answers 404 to other paths, and records every request's path and query.
 */
class TestServer : AutoCloseable {
    /**
     * Port 0 lets the system pick a free port, which url reads back.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val files = ConcurrentHashMap<String, ByteArray>()
    /**
     * A thread-safe list, because the server's handler thread adds to it while the test thread
     * reads.
     */
    private val requests = CopyOnWriteArrayList<String>()

    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            requests.add(exchange.requestURI.toString())
            // Looks up by path only, so a query string does not change which file is served.
            val body = files[exchange.requestURI.path]
            // A length of -1 tells HttpServer the reply has no body, which is what the 404s use.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
    }

    fun serve(path: String, body: ByteArray) {
        files[path] = body
    }

    /**
     * The requests once there are at least count of them, and a moment after, so that a
     * duplicate would show.
     */
    fun awaitRequests(count: Int): List<String> {
        waitUntil { requests.size >= count }
        Thread.sleep(200)
        return requests.toList()
    }

    override fun close() = server.stop(0)
}

/**
 * Runs the main looper's work, under Robolectric, until condition holds.
 */
fun idleUntil(condition: () -> Boolean) = waitUntil {
    shadowOf(Looper.getMainLooper()).idle()
    condition()
}

private fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        // check throws IllegalStateException with "timed out" once the ten seconds pass.
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(10)
    }
}
