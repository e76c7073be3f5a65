// A stand-in for Cloud Firestore, which no package registry here serves. Its documents live in
// memory, loaded once from the JSON file named by the system property firebase.data (else
// stubs/sample-data.json), shaped {"collection": {"document id": {"field": value}}}. Values come
// back as Firestore gives them: whole numbers as Long, arrays as List, objects as Map, and an
// object {"timestampValue": "<ISO-8601 instant>"} as a Timestamp. Reads answer with completed
// Tasks, whose listeners run on the main thread.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.time.Instant
import java.util.Date

class FirebaseFirestore private constructor(private val collections: Map<String, Map<String, Map<String, Any?>>>) {

    fun collection(collectionPath: String) = CollectionReference(collections[collectionPath].orEmpty())

    companion object {
        private val shared by lazy {
            val file = File(System.getProperty("firebase.data") ?: "stubs/sample-data.json")
            @Suppress("UNCHECKED_CAST")
            FirebaseFirestore(value(JSONObject(file.readText())) as Map<String, Map<String, Map<String, Any?>>>)
        }

        @JvmStatic
        fun getInstance() = shared

        private fun value(json: Any?): Any? = when (json) {
            JSONObject.NULL -> null
            is Int -> json.toLong()
            is JSONArray -> List(json.length()) { value(json.get(it)) }
            is JSONObject -> if (json.has("timestampValue")) {
                Timestamp(Date.from(Instant.parse(json.getString("timestampValue"))))
            } else {
                json.keys().asSequence().associateWith { value(json.get(it)) }
            }
            else -> json
        }
    }
}

open class Query internal constructor(protected val documents: Map<String, Map<String, Any?>>) {

    fun whereEqualTo(field: String, value: Any?) = Query(documents.filterValues { it[field] == value })

    fun get(): Task<QuerySnapshot> =
        Tasks.forResult(QuerySnapshot(documents.map { (id, fields) -> DocumentSnapshot(id, fields) }))
}

class CollectionReference internal constructor(documents: Map<String, Map<String, Any?>>) : Query(documents) {

    fun document(documentPath: String) = DocumentReference(documentPath, documents[documentPath])
}

class DocumentReference internal constructor(private val id: String, private val fields: Map<String, Any?>?) {

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(id, fields))
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

/** A document as read; one that does not exist has no fields, so every getter gives null. */
class DocumentSnapshot internal constructor(val id: String, private val fields: Map<String, Any?>?) {

    fun get(field: String): Any? = fields?.get(field)

    fun getString(field: String) = get(field) as String?

    fun getLong(field: String) = get(field) as Long?

    fun getTimestamp(field: String) = get(field) as Timestamp?
}
