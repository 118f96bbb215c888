/*
 * Lists the stored scans as one text line each and opens the tapped one in ResultActivity.
 * onResume reloads the entries from HistoryManager each time the screen comes back. It sorts them
 * with the largest timestamp first and rebuilds the adapter's lines in that same order, so one
 * list position indexes both the adapter and the entries field. The tap handler set in onCreate
 * relies on that match to pick the entry whose timestamp it passes on.
 */
package com.quarinex.scanner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quarinex.scanner.R;
import com.quarinex.scanner.gui.BottomNavigationItem;
import com.quarinex.scanner.history.HistoryEntry;
import com.quarinex.scanner.history.HistoryManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The history tab: the past scans, newest first; tapping one opens its result.
 */
public class HistoryActivity extends BaseActivity {
    /**
     * Kept in the same order as the adapter's lines; the click listener reads it by list position.
     */
    private final List<HistoryEntry> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public HistoryActivity() {
        super(R.layout.activity_tab);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.content_history;
    }

    @Override
    public Integer getTitleResId() {
        return R.string.history_title;
    }

    @Override
    public BottomNavigationItem getBottomNavigationItem() {
        return BottomNavigationItem.HISTORY;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView list = findViewById(R.id.history_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> openResult(entries.get(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        entries.clear();
        entries.addAll(HistoryManager.getInstance().getEntries());
        // Comparing b before a sorts descending: timestamps 200 and 300 come out as 300, then 200.
        entries.sort((a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        List<String> lines = new ArrayList<>();
        for (HistoryEntry entry : entries) {
            // The timestamp counts seconds here, so it is multiplied by 1000 for Date's
            // milliseconds; date and time follow the device's locale and 12/24-hour setting.
            String when = DateFormat.getDateFormat(this).format(new Date(entry.getTimestamp() * 1000L))
                    + " " + DateFormat.getTimeFormat(this).format(new Date(entry.getTimestamp() * 1000L));
            // An entry without a result, or whose best guess is "nothing", shows the no-result
            // text instead of a breed name.
            String what = entry.hasResult() && !entry.getResult().isNothing()
                    ? entry.getResult().getBestGuess().getBreed().getLocalizedName()
                    : getString(R.string.history_no_result);
            lines.add(when + "  " + what);
        }
        adapter.clear();
        adapter.addAll(lines);
        // The empty-state view shows only when no entry was loaded, and hides again once one
        // exists.
        findViewById(R.id.history_empty).setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openResult(HistoryEntry entry) {
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra(ResultActivity.EXTRA_HISTORY_ENTRY_TIMESTAMP, entry.getTimestamp());
        startActivity(intent);
    }
}
