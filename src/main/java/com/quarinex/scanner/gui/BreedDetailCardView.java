/*
 * Breed card variant whose caption is a multi-line summary of the breed's status. updateCaption
 * builds that text from breed flags and localized strings and writes it into the caption view. It
 * must be called explicitly, because the constructor only does the base card setup.
 */
package com.quarinex.scanner.gui;

import android.view.ViewGroup;
import android.widget.TextView;

import app.breed.Breed;
import services.ServiceLocator;
import com.quarinex.scanner.MainApp;
import com.quarinex.scanner.R;
import com.quarinex.scanner.activities.BaseActivity;

public class BreedDetailCardView extends BreedCardView {

    public BreedDetailCardView(BaseActivity context, Breed breed, ViewGroup container, boolean forceCache, boolean isOnclickEnabled) {
        super(context, breed, container, forceCache, isOnclickEnabled);
    }

    /**
     * Builds the caption text for the breed detail card view.
     * It tells whether the breed is official (with its official ID and FCI provisional info),
     * whether it is extinct, whether it is only a common pattern and which breed is its parent.
     */
    private String buildCaptionText() {
        String text = "";

        // Official-status lines appear only when the breed status feature is enabled in the
        // service locator; the extinct, pattern and parent lines below do not depend on it.
        if(ServiceLocator.getInstance().isBreedStatusEnabled()){
            if(breed.isOfficial()) {
                text += String.format(MainApp.getInstance().getString(R.string.breed_details_official_id), breed.getOfficialId());
                if(breed.isFciProvisional()){
                    text = appendLine(text) + MainApp.getInstance().getString(R.string.breed_details_info_fci_provisional);
                }
            } else {
                if (breed.isRestricted()) {
                    text += MainApp.getInstance().getString(R.string.breed_details_not_official_hybrid);
                } else {
                    text += MainApp.getInstance().getString(R.string.breed_details_not_official);
                }
            }

        }
        if(breed.isExtinct()){
            String extinct = MainApp.getInstance().getString(R.string.global_extinct);
            // Upper-cases only the first character of the localized extinct label and appends a
            // period, e.g. "extinct" becomes "Extinct.".
            text = appendLine(text) + extinct.substring(0,1).toUpperCase() + extinct.substring(1) + ".";
        }
        if(breed.isCommonPatternOnly()){
            text = appendLine(text) + String.format(MainApp.getInstance().getString(R.string.breed_not_shareable_caption_text), breed.getSortName());
        }
        if(breed.hasParentBreed()){
            text = appendLine(text) + String.format(MainApp.getInstance().getString(R.string.breed_parent_caption_text) + ".", breed.getParentBreed().getSortName());
        }
        // The unknown placeholder breed discards all earlier lines and gets only the supporter
        // caption.
        if(breed.getKey().equals("unknown")){
            text = MainApp.getInstance().getString(R.string.breed_detail_only_backend_supporter_caption_text);
        }
        return text;
    }

    private String appendLine(String text) {
        // Adds a newline only when text already exists, so the first line has no leading break;
        // e.g. "" stays "" while "A" becomes "A\n".
        return !text.isEmpty() ? text + "\n": text;
    }

    /**
     * Populates the caption text for the breed.
     */
    public void updateCaption() {
        String captionText = buildCaptionText();
        TextView captionTextView = findViewById(R.id.caption);
        captionTextView.setText(captionText);
    }
}
