/*
 * Builds a newline-separated list of the kennel clubs that hold information on a breed, checking
 * six clubs in a fixed order and using localized strings from the application context. A breed
 * with no club info yields an empty string.
 */
package com.quarinex.scanner.gui;

import android.content.Context;

import app.breed.Breed;
import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;

public abstract class BreedStatusTextBuilder {
    public static String build(Breed breed) {
        String text = "";
        // This check guards the whole block, so no context or strings are fetched for breeds
        // without any info.
        if (breed.hasAnyInfo()) {
            Context context = MainApp.getInstance();

            if (breed.hasAkcInfo()) {
                text += context.getString(R.string.breed_status_official_american_kennel_club);
            }
            if (breed.hasAnkcInfo()) {
                // The separator goes only before the second and later lines; e.g. a breed with AKC
                // and TKC info gives the two strings joined by one newline, with no trailing
                // newline.
                if (!text.equals("")) {
                    text += "\n";
                }
                text += context.getString(R.string.breed_status_official_australian_national_kennel_council);
            }
            if (breed.hasCkcInfo()) {
                if (!text.equals("")) {
                    text += "\n";
                }
                text += context.getString(R.string.breed_status_official_canadian_kennel_club);
            }
            if (breed.hasTkcInfo()) {
                if (!text.equals("")) {
                    text += "\n";
                }
                text += context.getString(R.string.breed_status_official_the_kennel_club);
            }
            if (breed.hasNzkcInfo()) {
                if (!text.equals("")) {
                    text += "\n";
                }
                text += context.getString(R.string.breed_status_official_new_zealand_kennel_club);
            }
            if (breed.hasUkcInfo()) {
                if (!text.equals("")) {
                    text += "\n";
                }
                text += context.getString(R.string.breed_status_official_united_kennel_club);
            }
        }
        return text;
    }
}
