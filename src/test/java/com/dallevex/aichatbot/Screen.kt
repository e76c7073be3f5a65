package com.dallevex.aichatbot

import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** MainActivity under Robolectric, read and tapped through its Compose semantics. */
class Screen {

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    val activity: MainActivity get() = controller.get()

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    // Idled after destroy, so that no frame the composition asked for is left to the next activity.
    fun close() {
        controller.pause().stop().destroy()
        idle()
    }

    private fun nodes(): List<SemanticsNode> {
        val content = activity.requireViewById<ViewGroup>(android.R.id.content)
        val root = (content.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        walk(root.semanticsOwner.rootSemanticsNode)
        return all
    }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The texts and content descriptions shown, in semantics order. */
    fun texts() = nodes().flatMap { it.labels() }

    /** Taps the element that shows this label. */
    fun click(label: String) {
        nodes().first { label in it.labels() }.config[SemanticsActions.OnClick].action!!()
    }
}
