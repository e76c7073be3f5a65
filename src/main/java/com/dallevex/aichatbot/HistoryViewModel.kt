package com.dallevex.aichatbot

import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class HistoryViewModel : ViewModel() {

    private val _historyFlow = MutableStateFlow<List<ConversationModel>>(emptyList())
    val historyFlow: StateFlow<List<ConversationModel>> = _historyFlow

    private val _messagesByConv = MutableStateFlow<Map<String, List<MessageModel>>>(emptyMap())
    val messagesByConv: StateFlow<Map<String, List<MessageModel>>> = _messagesByConv

    // Track which conversations are currently loading messages
    private val _loadingConvs = MutableStateFlow<Set<String>>(emptySet())
    val loadingConvs: StateFlow<Set<String>> = _loadingConvs

    // True while the last history query failed, so the screen can tell it from an empty history
    private val _historyFailed = MutableStateFlow(false)
    val historyFailed: StateFlow<Boolean> = _historyFailed

    /**
     * Load conversation metadata list (title, timestamp, rating, id) for current user.
     */
    fun loadHistory() {
        // With no signed-in user, the list keeps its previous value, which is empty at first.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        val db = FirebaseFirestore.getInstance()

        db.collection("conversations")
            .whereEqualTo("user_id", uid)
            .get()
            .addOnSuccessListener { snapshot ->
                val list = snapshot.documents.mapNotNull { doc -> mapDocToConversation(doc) }

                // Sort ascending by timestamp
                val sorted = list.sortedBy { parseDate(it.timestamp) }
                // Timestamps have minute precision, so items in the same minute tie; sortedBy is
                // stable and keeps them in query order.
                _historyFlow.value = sorted
                _historyFailed.value = false
            }
            .addOnFailureListener {
                _historyFailed.value = true
            }
    }

    // Documents without a timestamp are skipped
    private fun mapDocToConversation(doc: DocumentSnapshot): ConversationModel? {
        val id = doc.id
        val title = doc.getString("title")
        val date = doc.getTimestamp("timestamp")?.toDate() ?: return null
        // Must use the same pattern as parseDate, or sorting reads every value back as epoch.
        val ts = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
        // A rating of zero or below becomes null; for example, 0 gives null and 4 gives 4.
        val rating = doc.getLong("rating")?.takeIf { it > 0 }?.toInt()
        return ConversationModel(
            id = id,
            title = title,
            timestamp = ts,
            rating = rating
        )
    }

    private fun parseDate(tsString: String): Date {
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(tsString) ?: Date(0)
        } catch (e: Exception) {
            // Strings that cannot be parsed sort as epoch, which puts them first.
            Date(0)
        }
    }

    /**
     * Lazy-load messages for a single conversation id and store them in messagesByConv.
     * This reads conversations/{conversationId} and expects "messages" to be a list of maps
     * like: [{ "role": "user", "parts": ["..."] }, {...}]
     */
    fun loadConversationMessages(conversationId: String) {
        // A stored list, even an empty one, is never fetched again. A failed fetch stores nothing,
        // so the next expand retries.
        if (_messagesByConv.value.containsKey(conversationId)) return

        // Mark as loading
        _loadingConvs.update { it + conversationId }

        val db = FirebaseFirestore.getInstance()
        db.collection("conversations").document(conversationId).get()
            .addOnSuccessListener { doc ->
                val raw = doc.get("messages") as? List<Map<String, Any?>> ?: emptyList()
                val messages = raw.mapNotNull { entry ->
                    val role = entry["role"] as? String ?: return@mapNotNull null
                    val partsList = entry["parts"] as? List<*> ?: emptyList<Any?>()
                    val firstStringPart = partsList.filterIsInstance<String>().firstOrNull() ?: ""
                    MessageModel(text = firstStringPart, sender = role)
                }

                _messagesByConv.update { current ->
                    current + (conversationId to messages)
                }
            }
            .addOnCompleteListener {
                // Mark as done loading (only this conversation)
                _loadingConvs.update { it - conversationId }
            }
    }
}
