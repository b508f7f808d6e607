/*
 * Runs a filtered, ordered and limited Firestore query and sends the rows to the game as one JSON
 * string through callCocosUnityMethod, under the event onGetDeckPro. Failures are only printed, so
 * the game gets no callback when the query fails.
 */
package com.cocos.adsdk.firebase

import com.cocos.adsdk.ext.callCocosUnityMethod
import com.cocos.adsdk.ext.printThis
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson

object FirestoreUtils {
    private val firestore: FirebaseFirestore = Firebase.firestore
    private val gson = Gson()

    fun getGreaterThanOrderLimitValue(
        path: String,
        field: String,
        fieldValue: Any,
        orderByField: String,
        limit: Long
    ) {
        firestore.collection(path).whereGreaterThan(field, fieldValue).orderBy(orderByField)
            .limit(limit)
            .get()
            .addOnSuccessListener { document ->
                if (document != null) {
                    // Each document's map is encoded on its own, and the strings are then encoded
                    // again as an array. Two rows give ["{\"a\":1}","{\"b\":2}"], and no rows give
                    // [], which is still sent.
                    val gsonList = mutableListOf<String>()
                    document.documents.forEach { documentTemp ->
                        gsonList.add(gson.toJson(documentTemp.data))
                    }
                    val gsonStr = gson.toJson(gsonList.toTypedArray())
                    callCocosUnityMethod("onGetDeckPro", gsonStr)
                    printThis("FirestoreUtils DocumentSnapshot data: $gsonStr")
                } else {
                    printThis("FirestoreUtils No such document ")
                }
            }
            .addOnFailureListener { exception ->
                exception.printStackTrace()
            }
    }
}
