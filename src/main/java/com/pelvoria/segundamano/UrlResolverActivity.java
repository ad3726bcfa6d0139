/*
 * Entry activity for incoming links: it reports the link to AppsFlyer and the AdWords tracker,
 * keeps the referrer, and sends the user to MainActivity. routeDeepLink tries DeepLink predicates
 * in order, and the first match chooses a fragmentTo index. Grid links instead go through
 * SemanticSearchesPresenter, which calls back showSemanticSearch on success or
 * onSemanticSearchDismissed on failure, and that failure path shows a retry view. Before any exit
 * the referrer is copied to SgmApplication.referrerUrl, and the activity then finishes.
 */
package com.pelvoria.segundamano;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.searches.interactors.SemanticSearchesInteractor;
import com.pelvoria.segundamano.searches.models.SearchesAPIConfiguration;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.searches.presenters.SemanticSearchesPresenter;
import com.pelvoria.segundamano.searches.views.SemanticSearchesView;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.GoogleAdwordsTracker;
import com.pelvoria.segundamano.utils.DeepLink;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

public class UrlResolverActivity extends AppCompatActivityBase implements SemanticSearchesView {

    /**
     * Null until the first failure inflates the stub. After that it is reused, because a ViewStub
     * can only be inflated once.
     */
    private LinearLayout withoutConnectionView;

    @Bind(R.id.Loading) LinearLayout loading;
    @Bind(R.id.SinConexionStub) ViewStub withoutConnectionStub;

    SemanticSearchesPresenter presenter;

    /**
     * Read from the launching intent in onCreate. When non-null it is copied to
     * SgmApplication.referrerUrl just before this activity leaves.
     */
    String referrerUrl;

    private Intent buildDeepLinkIntent(final String deepLinkUri, final VibboFilteredSearch filteredSearch) {
        Intent intent = createMainIntent();

        if (filteredSearch != null) {
            intent.putExtra("filteredSearch", (Parcelable) filteredSearch);
        }

        // Blank or whitespace-only URIs are skipped. Otherwise the trimmed value is stored, so "
        // abc " becomes "abc".
        if (deepLinkUri != null && !"".equals(deepLinkUri.trim())) {
            intent.putExtra("deepLinkUri", deepLinkUri.trim());
        }

        return intent;
    }

    private void openMainActivity(final int fragmentTo) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fragmentTo", fragmentTo);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and pops the activities above
        // it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (referrerUrl != null) {
            SgmApplication.referrerUrl = referrerUrl;
        }
        intent.putExtra("navigationOrigin", "UrlResolverActivity");
        startActivity(intent);
        finish();
    }

    private Intent createMainIntent() {
        // Uses fragmentTo 1, the destination for the default screen and for semantic-search
        // results.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        //Clean previous activities in stack if app is open
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        //Set navigation
        intent.putExtra("fragmentTo", 1);
        intent.putExtra("navigationOrigin", "UrlResolverActivity");

        return intent;
    }

    private void loadSearchFromDeepLink() {
        // Both views are null-checked: withoutConnectionView exists only after a failure, so the
        // first load only shows the spinner.
        if(withoutConnectionView != null) {
            withoutConnectionView.setVisibility(View.GONE);
        }
        if(loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        presenter.fetchFromSemanticUrl(DeepLink.getEncodedDeepLink(getIntent()));
    }

    private void initAppsFlyer() {
        AppsFlyerTracker.sendDeepLink(this);
    }

    private void openDefaultScreen() {
        startIntentAndFinish(createMainIntent());
    }

    private void routeDeepLink() {
        // The first true predicate wins. For example, a messages link opens fragmentTo 6, and both
        // the insert-your-ad and misc insertion links open 3.
        if (DeepLink.isDeepLinkForInsertYourAd(getIntent())) {
            openMainActivity(3);
        }
        else if (DeepLink.isAdInsertionRealestateDeepLink(getIntent())) {
            openMainActivity(4);
        }
        else if (DeepLink.isAdInsertionMotorDeepLink(getIntent())) {
            openMainActivity(5);
        }
        else if (DeepLink.isAdInsertionMiscDeepLink(getIntent())) {
            openMainActivity(3);
        }
        else if (DeepLink.isDeepLinkForMyAds(getIntent())) {
            openMainActivity(10);
        }
        else if (DeepLink.isDeepLinkForMessages(getIntent())) {
            openMainActivity(6);
        }
        else if (DeepLink.isDeepLinkForFavorites(getIntent())) {
            openMainActivity(7);
        }
        else if (DeepLink.isDeepLinkForAccount(getIntent())) {
            openMainActivity(0);
        }
        else if (DeepLink.isDeepLinkForRatings(getIntent())) {
            openMainActivity(13);
        }
        else if (DeepLink.isDeepLinkForFollowers(getIntent())) {
            openMainActivity(14);
        }
        else if (DeepLink.isDeepLinkForGrid(getIntent())) {
            // The only branch that stays on this screen. It waits for the presenter to call
            // showSemanticSearch or onSemanticSearchDismissed.
            loadSearchFromDeepLink();
        }
        else {
            openDefaultScreen();
        }
    }

    @Override
    public void onSemanticSearchDismissed() {
        // Make withoutConnectionView visible.
        if (withoutConnectionView == null) {
            withoutConnectionView = (LinearLayout) withoutConnectionStub.inflate();
        }
        if (withoutConnectionView != null) {
            withoutConnectionView.setVisibility(View.VISIBLE);
            Button retryButton = (Button) withoutConnectionView.findViewById(R.id.retryButton);
            if(retryButton != null) {
                // Retry reruns the fetch, which hides this error view again and shows the spinner.
                retryButton.setOnClickListener(view -> loadSearchFromDeepLink());
            }
        }
        // Hide loading view.
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showSemanticSearch(final String deepLinkUri, final VibboFilteredSearch filteredSearch) {
        // Leaves on success with the trimmed URI and the filtered search attached to the main
        // intent.
        startIntentAndFinish(buildDeepLinkIntent(deepLinkUri, filteredSearch));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urlresolver);
        ButterKnife.bind(this);
        initAppsFlyer();
        // Both trackers are called before routing, because routeDeepLink may finish the activity
        // straight away.
        GoogleAdwordsTracker.reportConversionFromIntent(getApplicationContext(), this.getIntent());
        referrerUrl = DeepLink.getReferrerUrl(this.getIntent());
        SearchesAPIConfiguration apiConfig = new SearchesAPIConfiguration(Constants.searchUrl);
        presenter = new SemanticSearchesPresenter(new SemanticSearchesInteractor(apiConfig), this);
        routeDeepLink();
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy. The presenter always exists here, since onCreate
        // creates it before routing.
        presenter.dispose();
        super.onDestroy();
    }

    private void startIntentAndFinish(final Intent intent) {
        if (referrerUrl != null) {
            SgmApplication.referrerUrl = referrerUrl;
        }
        startActivity(intent);
        finish();
    }

}
