/*
 * Shows two tabs, following and followers, for one user id passed in the launching Intent.
 * createIntent packs the id, both counts and which tab to open. onCreate binds the views and sets
 * up the toolbar, then readExtras copies the extras into fields that setupViewPager and the tab
 * titles read, so readExtras must run before setupViewPager. Back navigation sends the logged-in
 * owner of the list to MainActivity instead of the previous screen.
 */
package com.pelvoria.segundamano.follow.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.follow.ui.adapter.NavigationAdapter;
import com.pelvoria.segundamano.follow.ui.fragment.FollowListFragment;
import com.pelvoria.segundamano.follow.ui.fragment.FollowersListFragment;
import com.pelvoria.segundamano.follow.ui.fragment.FollowingListFragment;
import com.pelvoria.segundamano.utils.HackyViewPager;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.google.android.material.tabs.TabLayout;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.ArrayList;
import java.util.List;

public class FollowPeopleActivity extends AppCompatActivityBase {

    private static final String EXTRA_USER_ID = "userId";

    private static final String EXTRA_FOLLOWERS_NUM = "FOLLOWERS_NUM";
    private static final String EXTRA_FOLLOWING_NUM = "FOLLOWING_NUM";
    private static final String EXTRA_SHOW_FOLLOWERS = "SHOW_FOLLOWERS";

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.tabLayout) TabLayout tabLayout;
    @Bind(R.id.viewpager) HackyViewPager viewpager;

    /**
     * Filled by readExtras; it is -1 when the Intent carries no user id, and setupViewPager treats
     * that as nothing to show.
     */
    private long userId;
    private int followersCount;
    private int followingCount;
    private boolean showFollowers;


    public static Intent createIntent(Context context, long userId, int followersCount, int followingCount, boolean showFollowers) {
        Intent intent = new Intent(context, FollowPeopleActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_SHOW_FOLLOWERS, showFollowers);
        // Counts of zero or less are left out; readExtras then reads them back as 0, so that tab
        // shows its unnumbered title.
        if (followersCount > 0) {
            intent.putExtra(EXTRA_FOLLOWERS_NUM, followersCount);
        }

        if (followingCount > 0) {
            intent.putExtra(EXTRA_FOLLOWING_NUM, followingCount);
        }

        return intent;
    }

    /**
     * True only with a logged-in session whose user id, parsed to a number, equals the given id;
     * false when nobody is logged in.
     */
    private boolean isCurrentUser(long userId) {
        if (isUserLoggedIn()) {
            User user = User.getUser(this);
            return Long.valueOf(user.getId()) == userId;
        }
        return false;
    }

    private void setupViewPager(long userId){
        // Without a user id no adapter is set, which leaves the pager and the tabs empty.
        if(userId != -1) {
            List<FollowListFragment> fragments = createFragments(userId);
            List<String> pageTitles = createTabTitles();
            NavigationAdapter pagerAdapter = new NavigationAdapter(getSupportFragmentManager(), fragments, pageTitles);
            viewpager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewpager);
            // Page order comes from createFragments: index 0 is following and index 1 is
            // followers.
            viewpager.setCurrentItem(showFollowers ? 1 : 0);
        }
    }

    private void openMainScreen(int fragmentTo) {
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("fragmentTo", fragmentTo);
        // Together these flags start MainActivity in a fresh task and drop the existing back
        // stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * The order must match createFragments so that each title sits over its own list.
     */
    private List<String> createTabTitles() {
        List<String> tabs = new ArrayList<>();
        tabs.add(getTabTitle(R.string.following_list_title, R.string.following_list_title_numered, followingCount));
        tabs.add(getTabTitle(R.string.followers_list_title, R.string.followers_list_title_numered, followersCount));
        return tabs;
    }

    /**
     * A count of 3, for example, formats the numbered string with 3 as its argument, while a count
     * of 0 falls back to the plain title.
     */
    private String getTabTitle(int textKey, int textNumberedKey, int numTabs) {
        String tittle;
        if (numTabs > 0) {
            tittle = getString(textNumberedKey, numTabs);
        } else {
            tittle = getString(textKey);
        }
        return tittle;
    }

    @Override
    public void onBackPressed() {
        // The list's owner goes to MainActivity with a cleared task rather than to the previous
        // screen; anyone else goes back normally.
        if(isCurrentUser(userId)){
            openMainScreen(10);
        } else {
            super.onBackPressed();
        }
    }

    private boolean isUserLoggedIn() {
        VibboAuthSession session = VibboAuthSession.getVibboAuthSession(this);
        return session != null && session.isLogged();
    }

    private List<FollowListFragment> createFragments(long userId) {
        List<FollowListFragment> fragments = new ArrayList<>();
        fragments.add(FollowingListFragment.newInstance(userId));
        fragments.add(FollowersListFragment.newInstance(userId));
        return fragments;
    }

    /**
     * The defaults match what createIntent omits: missing counts read as 0 and a missing id reads
     * as -1.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        userId = extras.getLong(EXTRA_USER_ID, -1);
        followersCount = extras.getInt(EXTRA_FOLLOWERS_NUM, 0);
        followingCount = extras.getInt(EXTRA_FOLLOWING_NUM, 0);
        showFollowers = extras.getBoolean(EXTRA_SHOW_FOLLOWERS, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_list_activity);
        // Binding must come before setupToolbar, which uses the bound toolbar field.
        ButterKnife.bind(this);
        setupToolbar();
        setTitle(R.string.followers_people_list_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // This runs after the views are ready and before setupViewPager, which needs userId, the
        // counts and showFollowers.
        readExtras();
        setupViewPager(userId);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon runs the same owner-aware back handling as the system back
        // button.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the activity directly and skips the owner-specific path in
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
