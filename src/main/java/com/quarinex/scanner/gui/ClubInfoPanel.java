package com.quarinex.scanner.gui;

import app.breed.Breed;
import app.breed.GroupLabels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.quarinex.scanner.R;
import com.quarinex.scanner.utils.Preconditions;

/**
 * Widget that loads and displays information about breed ID and accepting kennel clubs.
 *
 */
public abstract class ClubInfoPanel extends BaseInfoPanel {

    /**
     * Loads accepting organisation widget view from xml file and sets the given parameter to show
     * correct values.
     *
     * @param parent default parent from where view is called. If parent is specified layout_params
     *               will be set correctly.
     * @param breed the breed from what the club info should be shown.
     */
    public static ViewGroup inflateClubInfo(ViewGroup parent, Breed breed) {
        // parent must be non-null, and extinct breeds are rejected before anything is inflated.
        Preconditions.checkNotNull(parent, "Can not add club information to a null parent");
        if (breed.isExtinct())
            throw new IllegalArgumentException("Extinct breeds do not provide any club information.");

        // attachToRoot is false, so the parent's layout params apply but the view is not added.
        // The caller must add the returned view.
        ViewGroup orgInfoContainer = (ViewGroup) ((LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.club_info_panel, parent, false);

        // general views
        TextView fciNumberTextView =    orgInfoContainer.findViewById(R.id.club_info_fci_number);
        TextView fciGroupNumberTextView= orgInfoContainer.findViewById(R.id.club_info_fci_group_number);
        TextView fciGroupTextView =     orgInfoContainer.findViewById(R.id.club_info_fci_group_text);
        TextView fciSectionNumberTextView= orgInfoContainer.findViewById(R.id.club_info_fci_section_number);
        TextView fciSectionTextView =   orgInfoContainer.findViewById(R.id.club_info_fci_section_text);

        TextView akcInfoTextView =      orgInfoContainer.findViewById(R.id.club_info_akc_info);
        TextView ankcInfoTextView =     orgInfoContainer.findViewById(R.id.club_info_ankc_info);
        TextView ckcInfoTextView =      orgInfoContainer.findViewById(R.id.club_info_ckc_info);
        TextView tkcInfoTextView =      orgInfoContainer.findViewById(R.id.club_info_tkc_info);
        TextView nzkcInfoTextView =     orgInfoContainer.findViewById(R.id.club_info_nzkc_info);
        TextView ukcInfoTextView =      orgInfoContainer.findViewById(R.id.club_info_ukc_info);

        // widgets which contain information about one single organisation. They might be hidden
        // if there is no info
        TableRow akcTableRow=           orgInfoContainer.findViewById(R.id.club_info_akc_row);
        TableRow ankcTableRow=          orgInfoContainer.findViewById(R.id.club_info_ankc_row);
        TableRow ckcTableRow=           orgInfoContainer.findViewById(R.id.club_info_ckc_row);
        TableRow tkcTableRow=           orgInfoContainer.findViewById(R.id.club_info_tkc_row);
        TableRow nzkcTableRow=          orgInfoContainer.findViewById(R.id.club_info_nzkc_row);
        TableRow ukcTableRow=           orgInfoContainer.findViewById(R.id.club_info_ukc_row);

        // Layout the FCI info
        if (breed.hasFciNumber()) {
            // Fill fci number text
            fciNumberTextView.setText(breed.getFciNumber());

            // set fci group title and description
            if (breed.getFciGroup() != null) {
                String fciGroupNumber = breed.getFciGroup();
                String fciGroupText =  GroupLabels.groupTitle(fciGroupNumber);
                fciGroupNumberTextView.setText(fciGroupNumber);
                fciGroupTextView.setText(fciGroupText);
            } else {
                // Only the number is cleared; the group text view keeps whatever the layout gave
                // it.
                fciGroupNumberTextView.setText("");
            }

            // set fci section number and text
            if (breed.getFciSection() != null) {
                // A whole section (1.0) is shown and looked up as "1"; a subsection as "1.2".
                String fciSectionNumber = breed.getFciSection().toString().replaceAll("\\.0$", "");
                String fciSectionText =  GroupLabels.sectionTitle(breed.getFciGroup(),fciSectionNumber);
                fciSectionNumberTextView.setText(fciSectionNumber);
                fciSectionTextView.setText(fciSectionText);
            } else {
                // Only the number is cleared; the section text view keeps whatever the layout gave
                // it.
                fciSectionNumberTextView.setText("");
            }

            // set the visibility of the icon, that indicates that the standard is still
            // provisional.
            View fciProvisionalImageView = orgInfoContainer.findViewById(R.id.club_info_fci_provisional_icon);
            int visibility;
            // GONE rather than INVISIBLE, so the icon takes no space when the standard is final.
            if (breed.isFciProvisional()) visibility = View.VISIBLE;
            else                          visibility = View.GONE;
            fciProvisionalImageView.setVisibility(visibility);
        } else {
            //we have no FCI number, so we hide everything of it and show a "no fci number" info instead.
            View fciProvisionalImageView = orgInfoContainer.findViewById(R.id.club_info_fci_provisional_icon);
            View fciLogoImageView = orgInfoContainer.findViewById(R.id.club_info_fci_logo);

            View groupRow = orgInfoContainer.findViewById(R.id.club_info_fci_group_row);
            View sectionRow = orgInfoContainer.findViewById(R.id.club_info_fci_section_row);

            // Without an FCI number, the number view shows a fixed string. Group, section,
            // provisional icon and logo are set to GONE so they take no space.
            fciNumberTextView.setText(parent.getContext().getString(R.string.club_info_no_fci_number));
            groupRow.setVisibility(View.GONE);
            sectionRow.setVisibility(View.GONE);
            fciProvisionalImageView.setVisibility(View.GONE);
            fciLogoImageView.setVisibility(View.GONE);
        }

        // Each club row is removed with GONE when the breed has no info for that club; otherwise
        // only its text is set.
        if (breed.hasAkcInfo())     akcInfoTextView.setText(breed.getAkcInfo());
        else                        akcTableRow.setVisibility(View.GONE);

        if (breed.hasAnkcInfo())    ankcInfoTextView.setText(breed.getAnkcInfo());
        else                        ankcTableRow.setVisibility(View.GONE);

        if (breed.hasCkcInfo())     ckcInfoTextView.setText(breed.getCkcInfo());
        else                        ckcTableRow.setVisibility(View.GONE);

        if (breed.hasTkcInfo())     tkcInfoTextView.setText(breed.getTkcInfo());
        else                        tkcTableRow.setVisibility(View.GONE);

        if (breed.hasNzkcInfo())     nzkcInfoTextView.setText(breed.getNzkcInfo());
        else                         nzkcTableRow.setVisibility(View.GONE);

        if (breed.hasUkcInfo())     ukcInfoTextView.setText(breed.getUkcInfo());
        else                        ukcTableRow.setVisibility(View.GONE);

        return orgInfoContainer;
    }
}
