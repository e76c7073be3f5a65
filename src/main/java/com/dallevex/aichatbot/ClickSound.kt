package com.dallevex.aichatbot

import android.media.AudioManager
import android.media.ToneGenerator

// One generator for the app's lifetime; a ToneGenerator needs no Context.
private val clickTone by lazy { ToneGenerator(AudioManager.STREAM_SYSTEM, 50) }

fun playClickSound() {
    clickTone.startTone(ToneGenerator.TONE_PROP_BEEP, 50)
}
