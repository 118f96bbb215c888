package com.quarinex.scanner.activities;

import com.quarinex.scanner.R;
import com.quarinex.scanner.gui.BottomNavigationItem;

/**
 * The social feed tab. There is no social service here, which the screen says.
 */
public class SocialFeedActivity extends BaseActivity {

    public SocialFeedActivity() {
        super(R.layout.activity_tab);
    }

    @Override
    public int getContentLayoutResId() {
        return R.layout.content_social_feed;
    }

    @Override
    public Integer getTitleResId() {
        return R.string.social_feed_title;
    }

    @Override
    public BottomNavigationItem getBottomNavigationItem() {
        return BottomNavigationItem.SOCIAL_FEED;
    }
}
