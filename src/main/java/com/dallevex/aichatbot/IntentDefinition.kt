/*
 * Holds one named intent with its regex patterns and reply text.
 */
package com.dallevex.aichatbot

data class IntentDefinition(
    val name: String,
    val patterns: List<Regex>,
    val response: String
)
