/*
 * Draws one history row: a bold numbered title, its timestamp and any rating, with the
 * conversation's messages below it when expanded. Tapping anywhere in the row calls onToggle. The
 * caller owns expanded, isLoading and messages, so the row keeps no state of its own and only
 * shows what it is given.
 */
package com.dallevex.aichatbot

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun HistoryItem(
    number: Int,
    title: String,
    timestamp: String,
    rating: Int?,
    messages: List<MessageModel>?,
    isLoading: Boolean,
    expanded: Boolean,
    onToggle: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onToggle)
            .padding(16.dp)
    ) {
        Text("$number. $title", fontWeight = FontWeight.Bold)
        Text(timestamp)
        if (rating != null) {
            Text("Rating: $rating")
        }
        if (expanded) {
            // The branches are checked in order, so the spinner wins while loading even if
            // messages are already held. Past the null branch, messages is smart-cast to non-null,
            // so the later branches can read it.
            when {
                isLoading -> CircularProgressIndicator()
                // A failed fetch stores nothing; collapsing and reopening the row retries it.
                messages == null -> Text("Could not load messages")
                messages.isEmpty() -> Text("No messages")
                else -> messages.forEach { message ->
                    Text("${message.sender}: ${message.text}", modifier = Modifier.padding(top = 8.dp))
                }
            }
        }
    }
}
