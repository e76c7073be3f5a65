/*
 * Checks PredefinedIntents.match, which turns user text into a canned reply or null. When several
 * intents fit, the earlier one answers. The greeting ignores case and leading spaces but needs a
 * whole word. Blank or unknown text gets null.
 */
package com.dallevex.aichatbot.intents

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PredefinedIntentsTest {

    private val greeting = "Hi there! How can I assist you today?"

    @Test
    fun earlierIntentsWinOnOverlappingInput() {
        assertEquals(
            "It looks like you forgot your email password. You can reset it here: https://helpdesk.example/reset_password",
            PredefinedIntents.match("forgot my email password, login error")
        )
        assertEquals("You're welcome! Let me know if you need anything else.", PredefinedIntents.match("thanks, bye"))
    }

    @Test
    fun greetingIgnoresCaseAndLeadingSpacesButNeedsAWholeWord() {
        assertEquals(greeting, PredefinedIntents.match("HELLO"))
        assertEquals(greeting, PredefinedIntents.match("   hey, my screen"))
        // "hint" begins with "hi" yet gets no greeting.
        assertNull(PredefinedIntents.match("hint"))
    }

    @Test
    fun blankOrUnknownTextHasNoAnswer() {
        assertNull(PredefinedIntents.match("   "))
        assertNull(PredefinedIntents.match("what is the lunch menu"))
    }
}
