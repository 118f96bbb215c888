/*
 * The database tab lists the real breeds from the breed database, sorted by localized name without
 * regard to case. The breed list and the name list are built in the same order, so a tapped row's
 * position indexes the breed that row shows and opens that breed's popup.
 */
package com.quarinex.scanner.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.breed.Breed;
import app.breed.BreedDatabase;

import com.quarinex.scanner.R;
import com.quarinex.scanner.gui.BottomNavigationItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The breed database tab: the breeds, by name; tapping one opens its popup.
 */
public class DatabaseListActivity extends BaseActivity {
    /**
     * Kept as a field so the click listener can map a row position back to its breed.
     */
    private final List<Breed> breeds = new ArrayList<>();

    public DatabaseListActivity() {
        super(R.layout.activity_tab);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.content_database_list;
    }

    @Override
    public Integer getTitleResId() {
        return R.string.database_title;
    }

    @Override
    public BottomNavigationItem getBottomNavigationItem() {
        return BottomNavigationItem.DATABASE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        breeds.addAll(BreedDatabase.getInstance().getAllBreeds());
        // compareToIgnoreCase compares character codes, not locale collation, so a name starting
        // with an accented capital such as É sorts after names starting with Z.
        breeds.sort((a, b) -> a.getLocalizedName().compareToIgnoreCase(b.getLocalizedName()));
        List<String> names = new ArrayList<>();
        for (Breed breed : breeds) {
            names.add(breed.getLocalizedName());
        }
        ListView list = findViewById(R.id.database_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> breeds.get(position).openBreedPopup(this));
    }
}
