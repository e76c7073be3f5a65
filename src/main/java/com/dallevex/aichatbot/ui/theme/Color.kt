/*
 * Opaque ARGB start and end colours of the primary gradient.
 */
package com.dallevex.aichatbot.ui.theme

import androidx.compose.ui.graphics.Color

val primaryGradientStart = Color(0xFF3949AB)
val primaryGradientEnd = Color(0xFF1E88E5)
