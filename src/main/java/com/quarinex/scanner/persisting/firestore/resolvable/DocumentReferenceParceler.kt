/*
 * Parcels a Firestore DocumentReference as its path string and rebuilds it from that path against
 * the default FirebaseFirestore instance.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import android.os.Parcel
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.parcelize.Parceler

internal object DocumentReferenceParceler: Parceler<DocumentReference> {
    override fun create(parcel: Parcel): DocumentReference {
        // A null string in the parcel throws here.
        return FirebaseFirestore.getInstance().document(parcel.readString()!!)
    }

    override fun DocumentReference.write(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
    }

}
