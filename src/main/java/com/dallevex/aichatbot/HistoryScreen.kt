/*
 * Shows the signed-in user's past conversations as a numbered list whose rows expand to show their
 * messages, which are fetched the first time a row opens. On entry the screen asks the view model
 * for the history, then redraws from four state flows: the list, messages keyed by conversation
 * id, ids still loading, and a failure flag. The system back gesture and the app bar button call
 * the same callback.
 */
package com.dallevex.aichatbot

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.dallevex.aichatbot.ui.theme.primaryGradientEnd
import com.dallevex.aichatbot.ui.theme.primaryGradientStart

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    viewModel: HistoryViewModel,
    onBack: () -> Unit
) {
    // Keyed on Unit, so the query runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadHistory()
    }

    BackHandler {
        onBack()
    }

    val historyList by viewModel.historyFlow.collectAsState()
    val messagesMap by viewModel.messagesByConv.collectAsState()
    val loadingSet by viewModel.loadingConvs.collectAsState()
    val historyFailed by viewModel.historyFailed.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("History", color = Color.White)
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
                modifier = Modifier.background(Brush.linearGradient(listOf(primaryGradientStart, primaryGradientEnd)))
            )
        }
    ) { innerPadding ->
        LazyColumn(
            contentPadding = innerPadding
        ) {
            // The shown number is index + 1 over a list sorted oldest first, so the oldest
            // conversation is number 1.
            items(historyList.size) { index ->
                val conversation = historyList[index]
                // Held only while the row is composed, so a row that leaves composition comes back
                // collapsed. Its messages stay cached in the view model.
                var expanded by remember { mutableStateOf(false) }

                // messages stays null until a fetch succeeds. A failed fetch leaves it null and
                // still removes the id from the loading set.
                HistoryItem(
                    number = index + 1,
                    title = conversation.title ?: "Untitled",
                    timestamp = conversation.timestamp,
                    rating = conversation.rating,
                    messages = messagesMap[conversation.id],
                    isLoading = loadingSet.contains(conversation.id),
                    expanded = expanded,
                    onToggle = {
                        playClickSound()
                        expanded = !expanded
                        if (expanded) {
                            // Reopening costs no read, because the view model returns early for an
                            // id already in its map.
                            viewModel.loadConversationMessages(conversation.id)
                        }
                    }
                )
            }
            // After the rows, so that it shifts no row's position and its expanded flag.
            if (historyFailed) {
                item {
                    // Retrying reruns the whole query. On success the flag clears and this line
                    // disappears.
                    Text("Could not load history. Tap to retry.", modifier = Modifier.clickable { viewModel.loadHistory() })
                }
            }
        }
    }
}
