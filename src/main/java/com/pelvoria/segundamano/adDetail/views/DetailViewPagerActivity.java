/*
 * Shows a horizontally swipeable pager of ad details for the results of a filtered search, opening
 * at a given index. onCreate restores the index and search through DetailViewPagerPresenter, then
 * builds an AdsDetailsSearchPresenter that is started in onPostCreate and hands loaded ads back
 * through showAds. Each swipe reaches onPageChanged through CustomSimpleOnPageChangeListener,
 * which keeps the presenter's position and a swipe-tracking page counter in step. On finish or
 * back, the index last shown is returned to the caller as the "position" result extra. A floating
 * button opening an announcement dialog appears when a remote flag or a local preference is on.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.AdViewModelMapper;
import com.pelvoria.segundamano.adDetail.presenter.DetailViewPagerPresenter;
import com.pelvoria.segundamano.ads.views.AdsDetailsSearchPresenter;
import com.pelvoria.segundamano.ads.views.EncyptProvider;
import com.pelvoria.segundamano.ads.views.SearchObjectLocator;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.remote.RemoteConstantsRepository;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.tracking.DetailXiti;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.DefaultPageViewPager;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.at.ATTag;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oblera.domain.search.viewmodel.AdViewModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class DetailViewPagerActivity extends AppCompatActivityBase implements
        CustomSimpleOnPageChangeListener.OnPageChangePosition,
        AdsDetailsSearchPresenter.Ui  {

    private DefaultPageViewPager pager;
    private ScreenSlidePagerAdapter pagerAdapter;

    private DetailViewPagerPresenter detailPresenter;
    private CustomSimpleOnPageChangeListener pageChangeListener;

    /**
     * Cleared by the first showAds call, so the forced page-selected event for index 0 fires at
     * most once per activity instance.
     */
    private Boolean firstLoad = true;

    /**
     * Shared with the AdViewModelMapper and used again in onDestroy for memory trimming before it
     * is cleared.
     */
    private WeakReference<Context> contextRef;
    private AdsDetailsSearchPresenter adsSearchPresenter;
    private FloatingActionButton closingFab;
    /**
     * Built in the constructor so it is ready when onCreate checks the closing flag.
     */
    private RemoteConstantsRepository remoteConstantsRepository;

    public DetailViewPagerActivity() {
        remoteConstantsRepository = new RemoteConstantsRepository();
    }
    /**
     * The "position" and "filteredSearch" keys are the ones onSaveInstanceState also writes, so
     * the presenter's restoreState can read either the intent or a saved bundle the same way.
     */
    public static Intent createIntent(Context context,int position, VibboFilteredSearch vibboFilteredSearch){
        Intent intent = new Intent(context,DetailViewPagerActivity.class);
        Bundle b = new Bundle();
        b.putInt("position",position);
        b.putParcelable("filteredSearch", vibboFilteredSearch);
        b.putString("navigationOrigin","grid");
        intent.putExtras(b);
        return intent;
    }

    /**
     * The close button only dismisses the dialog. The submit button opens the external page but
     * leaves the dialog up. Because the dialog is cancelable, back or an outside tap also
     * dismisses it.
     */
    private void showClosingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View customView = View.inflate(this, R.layout.dialog_closing_vibbo, null);
        builder.setView(customView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        final View closeButton = customView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(view -> dialog.dismiss());

        final View openSiteButton = customView.findViewById(R.id.submit_button);
        openSiteButton.setOnClickListener(view -> openAnnouncementSite());
        dialog.show();
    }

    /**
     * Local test switch for the closing button, read from default shared preferences. It is false
     * when the key has never been written.
     */
    private boolean isFirstStageEnabled() {
        String key = getString(R.string.pref_title_test_ff_first_stage);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean(key, false);
    }

    /**
     * If no installed app can handle the VIEW intent, the ActivityNotFoundException is caught and
     * printed, so the tap does nothing instead of crashing.
     */
    private void openAnnouncementSite() {
        try {

            String url = "https://announcement.example/";
            Uri webpage = Uri.parse(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from both finish and onBackPressed, so the caller receives the last shown index
     * whichever way the screen is left.
     */
    private void setResultPosition() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("position", detailPresenter.getPosition());
        setResult(RESULT_OK, returnIntent);
    }

    /**
     * Tracking calls are posted to the UI thread.
     */
    private void trackXiti(final String aId){
        runOnUiThread(() -> Xiti.trackSwipeReturn(aId));
    }

    private void trackXitiPage(final int page,final String aId){
        runOnUiThread(() -> Xiti.trackSwipe(page,aId));
    }

    /**
     * Example: the presenter is at 4 and the user swipes to 5. The tracking counter goes from,
     * say, 1 to 2 and trackSwipe(2, page) fires. Swiping back to 4 lowers it to 1 and fires
     * trackSwipeReturn. If the index is unchanged, nothing is tracked but the position is still
     * stored. If the adapter has no ad at that index, the whole call is ignored and the position
     * is not updated.
     */
    @Override
    public void onPageChanged(int position) {
        AdViewModel adViewModel = pagerAdapter.getAd(position);
        if (adViewModel != null) {
            DetailXiti detailXiti = new DetailXiti(adViewModel);
            // This compares against the old position, so it must run before setPosition below
            // overwrites it.
            if (detailPresenter.getPosition() < position) {
                detailPresenter.setXitiPagePosition(detailPresenter.getXitiPagePosition()+1);
                trackXitiPage(detailPresenter.getXitiPagePosition(),detailXiti.getPageName());
            } else if (detailPresenter.getPosition() > position) {
                detailPresenter.setXitiPagePosition(detailPresenter.getXitiPagePosition()-1);
                trackXiti(detailXiti.getPageName());
            }
            detailPresenter.setPosition(position);
            // Rebuilds the options menu so it reflects the ad now on screen.
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onScrolled() {}

    @Override
    public void finish() {
        setResultPosition();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        setResultPosition();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_view_pager);
        pager = (DefaultPageViewPager) findViewById(R.id.pager);

        detailPresenter = new DetailViewPagerPresenter();
        // Must run before anything reads getPosition or getFilteredSearch. It takes values from
        // the saved bundle or, on a fresh start, from the intent.
        detailPresenter.restoreState(getIntent(), savedInstanceState);

        contextRef = new WeakReference<Context>(this);
        AdViewModelMapper adViewModelMapper = new AdViewModelMapper(contextRef, new ExceptionTrackingImpl(), new EncyptProvider());
        SearchObjectLocator searchObjectLocator = SearchObjectLocator.getInstance(this);
        // Passes this activity as the presenter's Ui, so results come back through showAds and the
        // empty callbacks below.
        adsSearchPresenter = searchObjectLocator.createAdsDetailsSearchPresenter(this, adViewModelMapper,
                detailPresenter.getFilteredSearch());
        // The adapter holds the search presenter only weakly. onDestroy nulls the strong field
        // after stopping the presenter.
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), new WeakReference<>(adsSearchPresenter));
        pageChangeListener = new CustomSimpleOnPageChangeListener(this);
        // The listener is registered before any adapter exists, so it is already in place when
        // showAds attaches one.
        pager.addOnPageChangeListener(pageChangeListener);

        // Inicialización de logs
        ATTag.init(getApplicationContext(), Constants.logsTag, Constants.siteId, "").setSecure(true);

        closingFab = findViewById(R.id.button_vibbo_milanuncios);

        // Either the remote flag or the local test preference is enough. Otherwise the button
        // keeps the visibility declared in the layout and gets no click handler.
        if (remoteConstantsRepository.isFirstStageClosing() || isFirstStageEnabled()){
            closingFab.setVisibility(View.VISIBLE);
            closingFab.setOnClickListener(v -> showClosingDialog());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Started only after onCreate has wired the pager, adapter and listener, because results
        // go straight into showAds.
        adsSearchPresenter.start(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
            // Uses the same keys as createIntent. The search is skipped when null, so restoreState
            // sees it as absent.
            outState.putInt("position", detailPresenter.getPosition());
            if(detailPresenter.getFilteredSearch() != null)
                outState.putParcelable("filteredSearch", detailPresenter.getFilteredSearch());
            outState.putInt("xitiPagePosition",detailPresenter.getXitiPagePosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Listeners are cleared and the search presenter is stopped here, so no page event or late
        // showAds call reaches the fields being nulled.
        pagerAdapter = null;
        pager.clearOnPageChangeListeners();
        pager = null;
        adsSearchPresenter.stop();
        adsSearchPresenter = null;
        pageChangeListener = null;
        // Trimming runs before the reference is cleared because it needs the context.
        Utilidades.trimMemoryIfRequired(contextRef);
        if(contextRef != null) {
            contextRef.clear();
        }
        contextRef = null;
        super.onDestroy();
    }

    @Override
    public void showAds(List<AdViewModel> ads) {
        // May run once per loaded batch; each batch is appended. The adapter is attached only on
        // the first call, with the default page set first, so the pager opens on the chosen ad
        // rather than on index 0.
        pagerAdapter.addAds(ads);
        if(pager.getAdapter() == null) {
            pager.setDefaultPage(detailPresenter.getPosition());
            pager.setAdapter(pagerAdapter);
        }

        if(firstLoad) {
            firstLoad = false;
            // Opening at index 0 involves no page change, so the listener is forced to report it.
            // That way onPageChanged still stores the position and refreshes the menu for the
            // first ad.
            if(detailPresenter.getPosition() == 0) {
                pageChangeListener.forcePageSelected(detailPresenter.getPosition());
            }
        }
    }

    /**
     * This screen shows no loading, empty or error UI of its own, so these Ui callbacks are left
     * empty.
     */
    @Override
    public void showLoading() {}

    @Override
    public void hideLoading() {}

    @Override
    public void showLoadingMore() {}

    @Override
    public void hideLoadingMore() {}

    @Override
    public void showEmptyState() {}

    @Override
    public void clearAds() {}

    @Override
    public void showLoadMoreError() {}

    @Override
    public void showError() {}

    @Override
    public void hideError() {}

    public void onSearchFinished() {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation goes through finish, which also sets the position result.
        if(id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }


}
