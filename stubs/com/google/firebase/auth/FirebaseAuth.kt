// A stand-in for Firebase Authentication, which no package registry here serves. The signed-in
// user's uid is the system property firebase.uid; while it is unset, no user is signed in.
package com.google.firebase.auth

class FirebaseAuth private constructor() {

    val currentUser: FirebaseUser?
        get() = System.getProperty("firebase.uid")?.let { FirebaseUser(it) }

    companion object {
        private val shared = FirebaseAuth()

        @JvmStatic
        fun getInstance() = shared
    }
}

class FirebaseUser(val uid: String)
