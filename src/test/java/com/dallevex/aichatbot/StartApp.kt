package com.dallevex.aichatbot

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start: MainActivity in Robolectric, its host. It prints what the History screen shows,
 * opens the first conversation, prints the screen again and draws it to target/screen.png.
 * mvn test -Dtest=StartApp -Dfirebase.uid=sample-user
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val screen = Screen()
        println(screen.texts().joinToString("\n"))
        screen.texts().firstOrNull { it.startsWith("1. ") }?.let { first ->
            screen.click(first)
            screen.idle()
            println("\n" + screen.texts().joinToString("\n"))
        }
        val view = screen.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        screen.close()
    }
}
