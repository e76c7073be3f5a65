/*
 * Shows the History screen with a HistoryViewModel from ViewModelProvider, which keeps it across
 * configuration changes; going back finishes the activity.
 */
package com.dallevex.aichatbot

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this)[HistoryViewModel::class.java]
        setContent {
            HistoryScreen(viewModel = viewModel, onBack = { finish() })
        }
    }
}
