/*
 * Shows one breed's details. The key from the intent extra is looked up in the breed database, and
 * the breed's localized name fills both the title and the name view, with the description and
 * status text below. Club info is inflated and added only for breeds not marked extinct. The up
 * button is enabled, and the base class handles it as back.
 */
package com.quarinex.scanner.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import app.breed.Breed;
import app.breed.BreedDatabase;

import com.quarinex.scanner.R;
import com.quarinex.scanner.gui.BreedStatusTextBuilder;
import com.quarinex.scanner.gui.ClubInfoPanel;

/**
 * A breed's name, description, status and club info. Started by Breed.openBreedPopup with the
 * breed's key in {@link #EXTRA_BREED_KEY}.
 */
public class BreedPopupActivity extends BaseActivity {
    public static final String EXTRA_BREED_KEY = "com.quarinex.dogscanner.EXTRA_BREED_KEY";

    public BreedPopupActivity() {
        super(R.layout.activity_breed_popup);
    }

    @Override
    public boolean isDisplayHomeAsUp() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With one argument, getBreed returns the unknown breed when no breed has the key, so the
        // lines below always get a breed object.
        Breed breed = BreedDatabase.getInstance().getBreed(getIntent().getStringExtra(EXTRA_BREED_KEY));
        setTitle(breed.getLocalizedName());
        ((TextView) findViewById(R.id.breed_popup_name)).setText(breed.getLocalizedName());
        ((TextView) findViewById(R.id.breed_popup_description)).setText(breed.getDescription());
        ((TextView) findViewById(R.id.breed_popup_status)).setText(BreedStatusTextBuilder.build(breed));
        if (!breed.isExtinct()) {
            ViewGroup clubInfo = findViewById(R.id.breed_popup_club_info);
            clubInfo.addView(ClubInfoPanel.inflateClubInfo(clubInfo, breed));
        }
    }
}
