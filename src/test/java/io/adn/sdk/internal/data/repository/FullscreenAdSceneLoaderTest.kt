/*
 * Checks that a promoted app icon is downloaded over HTTP once and then reused from the on-device
 * cache. The test uses a local TestServer and a real FullscreenAdSceneLoaderImpl built on the
 * Robolectric application context.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.TestServer
import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.domain.model.ad.AdPromotedApp
import io.adn.sdk.internal.domain.model.ad.FileContentType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FullscreenAdSceneLoaderTest {
    /**
     * JUnit creates a new test class instance for each test, so each test gets its own server,
     * which tearDown closes.
     */
    private val server = TestServer()
    private val loader = FullscreenAdSceneLoaderImpl(RuntimeEnvironment.getApplication(), RemoteDataSource())

    @After
    fun tearDown() = server.close()

    @Test
    fun downloadsThePromotedAppIconOnceThenServesItFromTheCache() = runBlocking {
        val icon = byteArrayOf(1, 2, 3)
        server.serve("/icon.png", icon)
        val app = AdPromotedApp(iconUrl = "${server.url}/icon.png", name = "N", description = "D")

        // The first call must miss the cache and download the icon. The second call, with the same
        // URL, must hit the cache and return the same File, so the server sees exactly one
        // request.
        val first = loadPromotedAppAsset(app, loader)!!.getOrThrow()
        val second = loadPromotedAppAsset(app, loader)!!.getOrThrow()

        assertFalse(first.fromCache)
        assertEquals(FileContentType.Image, first.contentType)
        assertArrayEquals(icon, first.file.readBytes())
        assertTrue(second.fromCache)
        assertEquals(first.file, second.file)
        assertEquals(listOf("/icon.png"), server.awaitRequests(1))
        // Without an icon URL there is nothing to load, so the result is null rather than a failed
        // Result.
        assertNull(loadPromotedAppAsset(app.copy(iconUrl = null), loader))
    }
}
