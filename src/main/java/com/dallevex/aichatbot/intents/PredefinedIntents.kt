/*
 * Maps free-text help-desk questions to canned replies by testing the input against a fixed,
 * ordered list of intent definitions, each carrying one or more case-insensitive regular
 * expressions. The lookup trims the input, then walks the intents in declaration order and, within
 * each intent, its patterns in order. It returns the reply of the first intent whose pattern
 * occurs anywhere in the text. Because the first hit wins, an intent's position in the list
 * decides which reply is given when several intents could match. Nothing changes after
 * initialization, so repeated calls with the same input return the same reply.
 */
package com.dallevex.aichatbot.intents

import com.dallevex.aichatbot.IntentDefinition

/**
 * A Kotlin object is a single instance created on first access, so the intent list and its
 * compiled regexes are built once and shared by every call to match.
 */
object PredefinedIntents {

    /**
     * The lookup depends on the order of this list, since match stops at the first intent with any
     * matching pattern. For example, "network problem, internet is slow" hits the second
     * wifi_not_working pattern before slow_network is reached, so the connectivity reply is
     * returned. Likewise "thank you, bye" returns the thank_you reply rather than the goodbye one.
     * Every pattern starts with (?i), so case is ignored. All but the greeting pattern are
     * unanchored, so they can match in the middle of a longer sentence, and a new intent's
     * position must account for these overlaps.
     */
    private val INTENTS: List<IntentDefinition> = listOf(
        // --- Account/Access
        IntentDefinition(
            name = "reset_email_password",
            patterns = listOf(Regex("(?i)(forgot|reset|lost|recover).*?(email|gmail|yahoo)?\\s*password")),
            response = "It looks like you forgot your email password. You can reset it here: https://helpdesk.example/reset_password"
        ),
        IntentDefinition(
            name = "account_locked",
            patterns = listOf(Regex("(?i)(account|login).*(locked|disabled|blocked|can't log in|access denied)")),
            response = "If your account is locked, please contact support at: https://helpdesk.example/contact"
        ),
        IntentDefinition(
            name = "vpn_issue",
            patterns = listOf(Regex("(?i)(vpn).*(not working|can't connect|disconnecting|problem|issue)")),
            response = "Ensure you're using the latest VPN client and try reconnecting. Check your network connection too."
        ),

        // --- Network & Connectivity
        IntentDefinition(
            name = "wifi_not_working",
            patterns = listOf(
                Regex("(?i)(wifi|internet).*(not working|disconnected|can't connect|no connection)"),
                Regex("(?i)network.*(issue|problem|down)")
            ),
            response = "Try restarting your router and checking if other devices are connected. If issues persist, contact IT support."
        ),
        IntentDefinition(
            name = "slow_network",
            patterns = listOf(
                Regex("(?i)(slow|laggy).*internet"),
                Regex("(?i)network.*(slow|lag)")
            ),
            response = "Check if other devices are consuming bandwidth. A restart of your router may help too."
        ),

        // --- Email & Communication
        IntentDefinition(
            name = "email_not_sending",
            patterns = listOf(
                Regex("(?i)(email|outlook|gmail).*(not sending|stuck|queued|won't send)")
            ),
            response = "Try restarting your email client and checking your internet connection. Also verify email server settings."
        ),
        IntentDefinition(
            name = "setup_email",
            patterns = listOf(
                Regex("(?i)(how|help).*(setup|configure).*email"),
                Regex("(?i)set up.*(email|outlook|gmail)")
            ),
            response = "Here's how to set up your email: https://helpdesk.example/email_setup_guide"
        ),
        IntentDefinition(
            name = "email_login_error",
            patterns = listOf(
                Regex("(?i)(email|mail).*login.*(error|fail|can't access)")
            ),
            response = "Check your credentials and ensure your caps lock is off. You can reset your password if needed."
        ),

        // --- Device & Hardware Issues
        IntentDefinition(
            name = "printer_not_working",
            patterns = listOf(
                Regex("(?i)(printer).*(not working|offline|won't print|problem|issue)")
            ),
            response = "Make sure the printer is powered on and connected. Check cables or wireless settings."
        ),
        IntentDefinition(
            name = "keyboard_mouse_issue",
            patterns = listOf(
                Regex("(?i)(keyboard|mouse).*(not working|unresponsive|disconnected|problem)")
            ),
            response = "Try reconnecting the device or replacing the batteries. Use another port if it's USB-based."
        ),
        IntentDefinition(
            name = "screen_issue",
            patterns = listOf(
                Regex("(?i)(screen|monitor).*(flickering|black|no display|blinking)")
            ),
            response = "Check the cable connection and ensure the monitor is powered on. Try with another screen if available."
        ),
        IntentDefinition(
            name = "slow_computer",
            patterns = listOf(
                Regex("(?i)(computer|laptop|pc).*(slow|lagging|freezing|unresponsive)")
            ),
            response = "Try restarting your system and closing unused applications. Also, check for updates or malware."
        ),

        // --- Software & Applications
        IntentDefinition(
            name = "software_install",
            patterns = listOf(
                Regex("(?i)(install|download|setup).*software"),
                Regex("(?i)(how|where).*get.*software")
            ),
            response = "You can install company-approved software from the internal software portal: https://helpdesk.example/software"
        ),
        IntentDefinition(
            name = "system_update",
            patterns = listOf(
                Regex("(?i)(system|os|windows|mac).*(update|upgrade|patch)")
            ),
            response = "Go to system settings and check for updates. Ensure your device is plugged in and connected to the internet."
        ),
        IntentDefinition(
            name = "app_crashing",
            patterns = listOf(
                Regex("(?i)(app|application|program).*(crashing|closing|not responding|freeze)")
            ),
            response = "Try restarting the app or reinstalling it. If it persists, check for updates or contact IT."
        ),

        // --- Access & Permissions
        IntentDefinition(
            name = "access_request",
            patterns = listOf(
                Regex("(?i)(need|request|get).*access.*(folder|system|tool|resource)")
            ),
            response = "You can request access using the form here: https://helpdesk.example/access_request"
        ),
        IntentDefinition(
            name = "permission_denied",
            patterns = listOf(
                Regex("(?i)permission.*denied"),
                Regex("(?i)can't access.*(file|folder|tool)")
            ),
            response = "You might not have the necessary permissions. Please request access from your admin or support."
        ),

        // --- Meetings & Collaboration
        IntentDefinition(
            name = "screen_sharing",
            patterns = listOf(
                Regex("(?i)(how|help).*(screen share|share screen|share my screen)")
            ),
            response = "To share your screen, click the 'Share Screen' option in your meeting app and select the window or desktop to share."
        ),
        IntentDefinition(
            name = "zoom_issue",
            patterns = listOf(
                Regex("(?i)(zoom|teams|meet).*(not working|can't join|audio issue|video issue)")
            ),
            response = "Try restarting the app and checking your internet connection. Also verify mic and camera permissions."
        ),

        // --- File Management
        IntentDefinition(
            name = "file_recovery",
            patterns = listOf(
                Regex("(?i)(recover|restore).*file"),
                Regex("(?i)deleted.*important.*file")
            ),
            response = "Check the recycle bin or version history in your cloud storage. Contact IT if it's not there."
        ),
        IntentDefinition(
            name = "file_sharing",
            patterns = listOf(
                Regex("(?i)(how|help).*share.*file")
            ),
            response = "You can share files through OneDrive or Google Drive by clicking 'Share' and entering the recipient's email."
        ),

        // --- Support & Escalation
        IntentDefinition(
            name = "create_ticket",
            patterns = listOf(
                Regex("(?i)(create|submit|open).*ticket"),
                Regex("(?i)report an? (issue|problem|bug)")
            ),
            response = "You can create a support ticket here: https://helpdesk.example/contact"
        ),
        IntentDefinition(
            name = "support_contact",
            patterns = listOf(
                Regex("(?i)(how|where).*(contact|reach).*support"),
                Regex("(?i)need help.*support"),
                Regex("(?i)(get|talk).*support")
            ),
            response = "You can contact our support team here: https://helpdesk.example/contact"
        ),
        IntentDefinition(
            name = "default_response",
            patterns = listOf(
                Regex("(?i)^(hi|hello|hey)\\b")
            ),
            response = "Hi there! How can I assist you today?"
        ),
        IntentDefinition(
            name = "thank_you",
            patterns = listOf(
                Regex("(?i)(thanks|thank you|cheers|appreciate it)")
            ),
            response = "You're welcome! Let me know if you need anything else."
        ),
        IntentDefinition(
            name = "goodbye",
            patterns = listOf(
                Regex("(?i)(bye|goodbye)")
            ),
            response = "Goodbye! Thank you for choosing Deskwell technical support services.\nHave a great day and feel free to contact Deskwell support team if you need further help.\nPlease go to View History and rate this conversation."
        )

    )

    // Not used by match()
    private const val THRESHOLD = 80

    /**
     * Returns the predefined answer for this input if any regex matches, otherwise null.
     */
    fun match(userInput: String): String? {
        // Trimming matters for the greeting intent, whose pattern is anchored with ^: "  hello"
        // would not match it untrimmed but matches after trimming. A blank or empty input trims to
        // an empty string, and since every pattern requires at least one literal word, it matches
        // nothing and the method returns null.
        val q = userInput.trim()
        // The outer loop fixes priority between intents, because they are scanned in list order;
        // the first match ends the scan early, otherwise every pattern of every intent is tried.
        for (intent in INTENTS) {
            // Patterns inside one intent are alternatives: any single one matching is enough, so
            // their order only affects how quickly a hit is found, not which reply is returned.
            for (p in intent.patterns) {
                // containsMatchIn looks for the pattern anywhere in the text instead of requiring
                // the whole input to match. So "Hi, my printer is offline" returns the printer
                // reply: the printer intent comes before the greeting in the list and its pattern
                // finds "printer" followed later by "offline".
                if (p.containsMatchIn(q)) return intent.response
            }
        }
        // Reached only when no pattern of any intent occurs in the trimmed input, for example
        // "what is the weather"; null is the signal that there is no predefined answer.
        return null
    }
}
