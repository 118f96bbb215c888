/*
 * Two-column teaser of a user's progress toward scanning every breed in the closed set, mixing the
 * newest scanned breeds with randomly chosen unscanned ones. getAndProcessAllItems builds the
 * sorted scanned infos and the shuffled unscanned keys into two fields. getItemsToShow picks up to
 * maxItemCount breeds from those fields and refuses to run before they are set. updateViews lays
 * the picks out as badges and hides unused slots. Tapping "more" opens the full breed list
 * activity for the same user.
 */
package com.quarinex.scanner.gui;

import app.breed.Breed;
import app.breed.BreedDatabase;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quarinex.scanner.activities.AchievementScanAllClosedActivity;
import com.quarinex.scanner.ai.siwalu.BreedKeyRegistry;
import com.quarinex.scanner.persisting.database.entities.ScannedBreedInfo;
import com.quarinex.scanner.persisting.database.entities.UserStats;
import com.quarinex.scanner.utils.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class AchievementScanAllClosedTeaser extends ItemsGridLayout {

    public static String TAG = AchievementScanAllClosedTeaser.class.getSimpleName();


    protected int titleResource = 2131951764;

    protected ArrayList<ScannedBreedInfo> scannedBreedInfos;
    protected ArrayList<String> unscannedBreedKeys;

    public AchievementScanAllClosedTeaser(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateViews() {
        LinearLayout leftColumn  = findViewById(2131362850);
        LinearLayout rightColumn = findViewById(2131362851);

        ArrayList<Breed> sortedBreeds = getItemsToShow();
        // Having more items than slots is treated as an error rather than being truncated.
        if (sortedBreeds.size() > maxItemCount) {
            throwDataDoesNotFit();
        }

        // Every slot gets a badge even when there are fewer breeds, so both columns keep the same
        // number of entries.
        for (int i = 0; i < maxItemCount; i++) {

            // graphical representation of a breed
            BreedBadgeIcon badge = new BreedBadgeIcon(activity);
            badge.setLayoutParams(new ConstraintLayout.LayoutParams(itemWidth, itemWidth));
            if (i < sortedBreeds.size()) {
                Breed breed = sortedBreeds.get(i);
                badge.setBreedForUser(breed, socialUser);
                badge.setDetailsOnClick(activity, socialUser);
            } else {
                // there are no more breeds to fill the view with, so the badge is hidden
                // but still takes its place to keep the symmetry.
                badge.setVisibility(View.INVISIBLE);
            }

            Space spacer = new Space(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 1, 1);
            spacer.setLayoutParams(params);

            // Add the spacer and the badge to the correct column
            LinearLayout column = i < maxItemCount/2 ? leftColumn : rightColumn;
            // Indices below maxItemCount/2 go to the left column and the rest go right; with
            // maxItemCount 6, slots 0 to 2 go left and 3 to 5 go right. Slots 0 and 3 get no
            // spacer in front, so the equal-weight spacers only sit between badges.
            if (i != 0 && i != maxItemCount/2)
                column.addView(spacer);
            column.addView(badge);
        }
    }

    @Override
    protected void onMoreClicked() {
        Logger.info(TAG, "User wants to see details about all scanned breeds.");

        Intent intent = new Intent(activity, AchievementScanAllClosedActivity.class);
        // Passes the user in resolvable form so the opened activity can show that user's breeds.
        intent.putExtra("com.quarinex.dogscanner.EXTRA_USER", socialUser.asResolvable());

        activity.startActivity(intent);
    }

    @Override
    protected void prepareLayout() {
        title.setText(getResources().getString(titleResource));
    }

    @Override
    protected void getAndProcessAllItems() {
        UserStats userStats = socialUser.getStats();
        ArrayList<String> allBreedsKeys = BreedKeyRegistry.getAllBreedKeys();
        Collection<ScannedBreedInfo> scannedBreeds = userStats.getScannedBreedInfosClosedWorld().values();

        // sort by first scan date, newest first
        ArrayList<ScannedBreedInfo> scannedBreedInfos = new ArrayList<>(scannedBreeds);
        Collections.sort(scannedBreedInfos, (b1, b2) -> b2.getFirstScanDateTime().compareTo(b1.getFirstScanDateTime()));


        // create a list of all the breeds which are not yet scanned by this user.
        // which means: compute allBreeds - scannedBreeds = unscannedBreeds
        ArrayList<String> unscannedBreeds = new ArrayList<>();
        for (String breedKey : allBreedsKeys) {
            if (!userStats.hasScanned(breedKey))
                unscannedBreeds.add(breedKey);
        }
        // The shuffle means each load can fill the grid with a different random set of unscanned
        // breeds.
        Collections.shuffle(unscannedBreeds);

        // Both fields are assigned only after both lists are fully built; ensureLoaded checks for
        // exactly this state.
        this.scannedBreedInfos = scannedBreedInfos;
        this.unscannedBreedKeys = unscannedBreeds;
    }

    @Override
    protected ArrayList<Breed> getItemsToShow() {
        ensureLoaded();

        ArrayList<Breed> sortedBreeds = new ArrayList<>();
        int numberOfBreedsAdded = 0;

        // The first maxItemCount/2 newest scanned breeds are taken whenever that many exist. E.g.
        // with maxItemCount 6, 10 scanned and 20 unscanned, indices 0 to 2 are added; at i=3, 20+3
        // is not below 6, so the loop stops and 3 unscanned breeds fill the rest.
        for (int i = 0; i < maxItemCount && i < scannedBreedInfos.size(); i++) {
            String breedKey = scannedBreedInfos.get(i).getBreedKey();

            Breed breed = BreedDatabase.getInstance().getBreed(breedKey);
            if (i < maxItemCount/2) {
                sortedBreeds.add(breed);
                numberOfBreedsAdded++;
            } else if (unscannedBreedKeys.size() + i < maxItemCount) {
                sortedBreeds.add(breed);
                numberOfBreedsAdded++;
            }
            else {
                break;
            }
        }

        //fill the remaining places with still unscanned breeds
        for (int i = 0; i < maxItemCount-numberOfBreedsAdded; i++){
            // Takes unscanned keys in their shuffled order, as many as the remaining slots.
            String breedKey = unscannedBreedKeys.get(i);
            sortedBreeds.add(BreedDatabase.getInstance().getBreed(breedKey));
        }

        return sortedBreeds;
    }

    /**
     * Guards getItemsToShow against running before getAndProcessAllItems has set both lists.
     */
    protected void ensureLoaded() {
        if (scannedBreedInfos == null || unscannedBreedKeys == null) {
            throwDataNotAvailable();
        }
    }
}
