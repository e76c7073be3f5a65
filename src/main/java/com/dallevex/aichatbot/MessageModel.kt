/*
 * One chat message: its text and the sender shown before it.
 */
package com.dallevex.aichatbot

data class MessageModel(
    val text: String,
    val sender: String
)
