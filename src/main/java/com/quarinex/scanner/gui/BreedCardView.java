/*
 * Abstract card view that shows one breed. On construction it inflates the breed card layout into
 * itself, fills in the breed's name and badge image, and can make the whole card open the breed's
 * detail screen on click. Callers then set the caption and the search caption, and resetMargins
 * strips the card's horizontal margins and start padding.
 */
package com.quarinex.scanner.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.breed.Breed;
import com.quarinex.scanner.R;
import com.quarinex.scanner.activities.BaseActivity;
import com.quarinex.scanner.activities.BreedActivity;
import com.quarinex.scanner.utils.Preconditions;
import databinding.BreedCardBinding;

public abstract class BreedCardView extends ConstraintLayout {

    public BreedCardBinding binding;

    protected Breed breed;

    public BreedCardView(BaseActivity context, Breed breed, ViewGroup container, boolean forceCache, boolean isOnclickEnabled) {
        super(context);

        this.breed = breed;
        // Setup runs after the breed field is assigned because it reads that field; a null breed,
        // activity or container throws from the precondition checks.
        setup(context, container, forceCache, isOnclickEnabled);
    }

    private void setup(BaseActivity context, ViewGroup container, boolean forceCache, boolean enableOnClickListener) {
        Preconditions.checkNotNull(breed, "The given breed must not be null");
        Preconditions.checkNotNull(context, "The given activity context must not be null");
        Preconditions.checkNotNull(container, "The given parent ViewGroup must not be null");

        // Attaching to this view puts the inflated layout inside the card; the container argument
        // is only null-checked and is not used for inflation.
        this.binding = BreedCardBinding.inflate(context.getLayoutInflater(), this, true);
        BreedBadgeIcon breedIcon = findViewById(R.id.breedIcon);
        TextView breedNameTextView = findViewById(R.id.breedNameTextView);

        // The "unknown" key shows the generic all-breeds label instead of a sort name.
        if(!breed.getKey().equals("unknown")){
            breedNameTextView.setText(breed.getSortName());
        }else{
            breedNameTextView.setText(R.string.all_breeds);
        }

        // forceCache makes the icon use the ALWAYS cache policy; otherwise the icon's own default
        // policy applies.
        if(forceCache){
            breedIcon.showBreedImageWithPolicy(breed, ImageCachePolicy.ALWAYS);
        }else{
            breedIcon.showBreedImage(breed);
        }

        if(enableOnClickListener){
            setClickable(true);
            // The click opens BreedActivity for this card's breed, using the activity passed at
            // construction.
            setOnClickListener(v -> BreedActivity.start(breed, context, null));
        } else {
            setClickable(false);
        }
    }

    public void setCaption(@NonNull String text) {
        TextView captionTextView = findViewById(R.id.caption);
        captionTextView.setText(text);
    }

    /**
     * A null text hides the search caption as GONE, so it takes no space; a non-null text sets it
     * and shows it.
     */
    public void setSearchCaption(@Nullable String text) {
        TextView searchCaptionTextView = findViewById(R.id.searchCaption);
        if (text != null) {
            searchCaptionTextView.setText(text);
            searchCaptionTextView.setVisibility(VISIBLE);
        }else{
            searchCaptionTextView.setVisibility(View.GONE);
        }
    }

    public void resetMargins() {
        // Get the root view from the binding
        View rootView = binding.getRoot();
        // The binding root's layout params must already exist and support margins, or this cast
        // and the setters below fail.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();

        // Set margins to zero (accounting for RTL/LTR)
        layoutParams.setMarginStart(0);
        layoutParams.setMarginEnd(0);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;

        // Apply the updated layout parameters back to the root view
        rootView.setLayoutParams(layoutParams);

        // Reset the start padding of the root view
        rootView.setPaddingRelative(
                0,
                rootView.getPaddingTop(),
                rootView.getPaddingEnd(),
                rootView.getPaddingBottom());
    }
}
