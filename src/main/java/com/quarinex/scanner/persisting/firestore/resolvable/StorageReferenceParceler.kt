/*
 * Parcels a StorageReference as its path string and rebuilds it from the default FirebaseStorage
 * instance when unparcelling.
 */
package com.quarinex.scanner.persisting.firestore.resolvable

import android.os.Parcel
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import kotlinx.parcelize.Parceler

private object StorageReferenceParceler : Parceler<StorageReference> {

    /**
     * A null string read here throws through the non-null assertion.
     */
    override fun create(parcel: Parcel): StorageReference =
        FirebaseStorage.getInstance().getReference(parcel.readString()!!)

    override fun StorageReference.write(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
    }

}
