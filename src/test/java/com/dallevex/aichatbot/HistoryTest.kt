/*
 * Runs MainActivity under Robolectric, signed in as u1 and reading conversations.json, and checks
 * the History screen through its shown texts. It covers which rows are listed and in what order,
 * one tone and one load per opened row, and both back paths. tearDown closes whichever Screen is
 * current.
 */
package com.dallevex.aichatbot

import androidx.lifecycle.ViewModelProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToneGenerator
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private lateinit var screen: Screen

    @Before
    fun setUp() {
        // Pinned to UTC so the timestamp texts asserted below come out the same on any host.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Set before any Screen is built, because the data file is read only once per process.
        System.setProperty("firebase.data", "src/test/resources/conversations.json")
        System.setProperty("firebase.uid", "u1")
    }

    @After
    fun tearDown() = screen.close()

    /**
     * Closes the running activity before building the next, and stores the new Screen so tearDown
     * closes that one.
     */
    private fun restart(): Screen {
        screen.close()
        return Screen().also { screen = it }
    }

    @Test
    fun listsTheSignedInUsersConversationsInTimeOrder() {
        screen = Screen()
        // "other" belongs to u2 and "no-time" has no timestamp; a rating of 0 is not shown.
        assertEquals(
            listOf("1. Untitled", "2025-01-01 09:30", "2. Second", "2025-01-02 10:00", "Rating: 3", "Back", "History"),
            screen.texts()
        )

        // The uid is read on every currentUser access, so a fresh activity with none set lists no
        // conversations.
        System.clearProperty("firebase.uid")
        assertEquals(listOf("Back", "History"), restart().texts())
    }

    @Test
    fun openingARowPlaysAClickAndLoadsItsMessagesOnce() {
        screen = Screen()
        val viewModel = ViewModelProvider(screen.activity)[HistoryViewModel::class.java]
        screen.click("2. Second")
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size)
        // The click marks b as loading at once; its messages arrive only after the main looper
        // runs.
        assertEquals(setOf("b"), viewModel.loadingConvs.value)
        screen.idle()
        assertTrue(screen.texts().containsAll(listOf("user: Hi", "model: Hello")))
        assertEquals(emptySet<String>(), viewModel.loadingConvs.value)

        screen.click("2. Second")
        screen.idle()
        assertTrue("user: Hi" !in screen.texts())
        screen.click("2. Second")
        // Reopened: the messages are held, so nothing is read or marked as loading again.
        assertEquals(emptySet<String>(), viewModel.loadingConvs.value)
        screen.idle()
        assertTrue("user: Hi" in screen.texts())

        screen.click("1. Untitled")
        screen.idle()
        assertTrue("No messages" in screen.texts())
    }

    @Test
    fun backArrowAndSystemBackFinishTheActivity() {
        screen = Screen()
        screen.click("Back")
        assertTrue(screen.activity.isFinishing)

        val dispatcher = restart().activity.onBackPressedDispatcher
        // The screen's BackHandler, not the activity's default, takes the system back.
        assertTrue(dispatcher.hasEnabledCallbacks())
        dispatcher.onBackPressed()
        assertTrue(screen.activity.isFinishing)
    }
}
