/*
 * Holds one listed conversation: its id, optional title, timestamp text and optional rating.
 */
package com.dallevex.aichatbot

data class ConversationModel(
    val id: String,
    val title: String?,
    val timestamp: String,
    val rating: Int?
)
