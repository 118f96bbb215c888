package com.quarinex.scanner.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quarinex.scanner.R;
import com.quarinex.scanner.gui.BottomNavigationItem;
import com.quarinex.scanner.gui.BottomNavigationManager;
import com.quarinex.scanner.utils.Logger;

/**
 * Base of the app's screens. The constructor takes the screen's layout; a subclass may add a
 * content layout (put into the view {@code base_content} of that layout), a theme, a title and
 * the up button. A layout that holds the view {@code bottomNavigation} gets the bottom navigation:
 * the tab of {@link #getBottomNavigationItem()} (or the one the previous screen was on) is shown
 * selected, and activities started from here keep that tab.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    static final String EXTRA_BOTTOM_NAVIGATION_ITEM = "com.quarinex.dogscanner.BOTTOM_NAVIGATION_ITEM";

    private final int layoutResId;
    private BottomNavigationManager bottomNavigationManager;
    private ScreenHelper screenHelper;

    public BaseActivity(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected int getLayoutResId() {
        return layoutResId;
    }

    /** The layout put into {@code base_content}, or 0 for none. */
    public int getContentLayoutResId() {
        return 0;
    }

    public Integer getTitleResId() {
        return null;
    }

    /** A styled title; wins over {@link #getTitleResId()}. */
    public SpannableString getTitleSpan() {
        return null;
    }

    public boolean isDisplayHomeAsUp() {
        return false;
    }

    /** The tab this screen belongs to, or null to keep the tab of the screen that opened it. */
    public BottomNavigationItem getBottomNavigationItem() {
        return null;
    }

    /** Called instead of navigating when the bottom navigation swallowed a selection. */
    public void onSuppressedNavigation() {
        Logger.verbose(TAG, "Navigation suppressed in " + getClass().getSimpleName());
    }

    /**
     * Called by the bottom navigation before it opens another tab.
     * @param finishActivity finish this screen as well
     * @param disableNavigation disable the tabs until this screen resumes
     * @param onPrepared run when prepared, may be null
     */
    public void prepareForNavigation(boolean finishActivity, boolean disableNavigation, @Nullable Runnable onPrepared) {
        if (disableNavigation && bottomNavigationManager != null) {
            bottomNavigationManager.disableNavigation();
        }
        if (onPrepared != null) {
            onPrepared.run();
        }
        if (finishActivity) {
            finish();
        }
    }

    public ScreenHelper getScreenHelper() {
        return screenHelper;
    }

    @Nullable
    public BottomNavigationManager getBottomNavigationManager() {
        return bottomNavigationManager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A subclass names its theme by overriding ContextThemeWrapper.getThemeResId().
        if (getThemeResId() != 0) {
            setTheme(getThemeResId());
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        if (getContentLayoutResId() != 0) {
            getLayoutInflater().inflate(getContentLayoutResId(), findViewById(R.id.base_content), true);
        }
        screenHelper = new ScreenHelper(this);
        screenHelper.refresh();
        if (findViewById(R.id.bottomNavigation) != null) {
            bottomNavigationManager = new BottomNavigationManager(this, getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bottomNavigationManager != null) {
            // Shows this screen's tab again; the selection this causes opens nothing.
            bottomNavigationManager.setNavigationEnabled(true);
            bottomNavigationManager.setSuppressNavigation(true);
            bottomNavigationManager.selectCurrentItem();
        }
    }

    @Override
    public void startActivityForResult(@NonNull Intent intent, int requestCode, @Nullable Bundle options) {
        // The screens opened from here keep the tab, also through screens without the navigation.
        if (!intent.hasExtra(EXTRA_BOTTOM_NAVIGATION_ITEM) && intent.getComponent() != null
                && getPackageName().equals(intent.getComponent().getPackageName())) {
            if (bottomNavigationManager != null) {
                bottomNavigationManager.saveSelectedItem(intent);
            } else if (getIntent().hasExtra(EXTRA_BOTTOM_NAVIGATION_ITEM)) {
                intent.putExtra(EXTRA_BOTTOM_NAVIGATION_ITEM, getIntent().getIntExtra(EXTRA_BOTTOM_NAVIGATION_ITEM, -1));
            }
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
