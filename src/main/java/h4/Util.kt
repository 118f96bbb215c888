package h4

import achievements.NumberFormatter
import app.breed.Breed
import app.breed.BreedDatabase

object Util {
    /** The experience points as the badges show them, e.g. "1,250 XP". */
    @JvmStatic
    fun formatXP(xp: Int): String = NumberFormatter.format(xp) + " XP"

    @JvmStatic
    fun breedForKey(key: String): Breed = BreedDatabase.getInstance().getBreed(key)
}
