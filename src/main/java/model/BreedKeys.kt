package model

import app.breed.Breed
import app.breed.BreedDatabase

/**
 * The breed of the breed database with this key.
 */
fun String.toBreed(): Breed = BreedDatabase.getInstance().getBreed(this)
