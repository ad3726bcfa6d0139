/*
 * Shows one ad's detail page by handing the ad id from the arguments to a presenter and passing
 * the resulting view model to a list of sections. onAttach injects the user interactor,
 * onCreateView builds the sections and the presenter, and onViewCreated starts the load. The
 * presenter then calls back through the Ui methods, which either pass the model to every section
 * or target the loading, visits, favourite and error views directly. Contact, follow and bell
 * events come back here and are turned into presenter calls, a sign-in screen or a feature hint.
 * onDestroyView detaches the presenter and drops the sections.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.AdViewModelMapper;
import com.pelvoria.segundamano.adDetail.ListAdModelMapper;
import com.pelvoria.segundamano.adDetail.adDetailUseCase.AdDetailPresenter;
import com.pelvoria.segundamano.adDetail.sections.AbuseButtonsSection;
import com.pelvoria.segundamano.adDetail.sections.BodySection;
import com.pelvoria.segundamano.adDetail.sections.CleanSection;
import com.pelvoria.segundamano.adDetail.sections.ContactButtonsSection;
import com.pelvoria.segundamano.adDetail.sections.DateSection;
import com.pelvoria.segundamano.adDetail.sections.DynamicParamsSection;
import com.pelvoria.segundamano.adDetail.sections.DynamicTagsSection;
import com.pelvoria.segundamano.adDetail.sections.FavoriteSection;
import com.pelvoria.segundamano.adDetail.sections.LoadingSection;
import com.pelvoria.segundamano.adDetail.sections.MapSection;
import com.pelvoria.segundamano.adDetail.sections.MarketPlaceSection;
import com.pelvoria.segundamano.adDetail.sections.PhotosGallerySection;
import com.pelvoria.segundamano.adDetail.sections.PriceSection;
import com.pelvoria.segundamano.adDetail.sections.ProfessionalSection;
import com.pelvoria.segundamano.adDetail.sections.ShareSection;
import com.pelvoria.segundamano.adDetail.sections.TitleSection;
import com.pelvoria.segundamano.adDetail.sections.UserDataSection;
import com.pelvoria.segundamano.adDetail.sections.VisitsSection;
import com.pelvoria.segundamano.ads.views.EncyptProvider;
import com.pelvoria.segundamano.ads.views.SearchObjectLocator;
import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.utils.view.FollowerNewAdPushBellFeatureDiscovery;
import com.pelvoria.segundamano.views.detail.MapLocationContainer;
import com.pelvoria.segundamano.views.flow.VibboSimpleFlowLayout;
import com.pelvoria.segundamano.widget.ContactButtons;
import com.pelvoria.segundamano.widget.ViewAdvertiser;
import com.pelvoria.segundamano.widget.ViewPhotoGallery;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.shareview.ShareLayout;
import com.renvivan.segundamano.user.UserInfoPresenter;
import com.renvivan.vibbo.soldads.SoldAdsAgent;
import com.renvivan.vibbo.soldads.client.api.SoldAdsApiBuilder;
import com.renvivan.vibbo.user.auth.UserInteractor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One ad's detail page: loads the ad by id through AdDetailPresenter and fills the detail
 * sections from it. Used as a page of DetailViewPagerActivity and alone by SimpleAdDetailActivity.
 */
public class DetailFragment extends Fragment implements AdDetailPresenter.Ui,
        ContactButtonsSection.ContactCallback, UserDataSection.Callback {

    /**
     * Written by DetailFragment_MembersInjector, so not private.
     */
    @Inject UserInteractor userInteractor;

    /**
     * Created in onCreateView, so it is null before the view exists; setUserVisibleHint checks for
     * that.
     */
    private AdDetailPresenter presenter;
    /**
     * Every section that showAd fills and clearAd empties, in the order createSections adds them.
     */
    private final List<ViewSection<AdViewModel>> sections = new ArrayList<>();
    /**
     * These four are also in sections, but are held separately so the presenter's single-purpose
     * callbacks can reach them alone.
     */
    private LoadingSection loadingSection;
    private FavoriteSection favoriteSection;
    private VisitsSection visitsSection;
    private UserDataSection userDataSection;
    /**
     * Made visible by showLoadError and also handed to CleanSection.
     */
    private View errorView;

    /**
     * The id is stored as a string and parsed to a long in onCreateView, so it must be a plain
     * number.
     */
    public static DetailFragment newInstance(String adId) {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString("adId", adId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onCreateView, which passes userInteractor into the seller section.
        SgmApplication.getAppComponent(context).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_detail, container, false);
        createSections(root);

        // A weak reference, so whatever holds it does not keep the activity from being collected.
        WeakReference<Context> contextRef = new WeakReference<>(getActivity());
        // Long.valueOf throws NumberFormatException when adId is absent or not numeric.
        presenter = SearchObjectLocator.getInstance(getActivity()).createAdDetailPresenter(contextRef, this,
                Long.valueOf(getArguments().getString("adId")),
                new AdViewModelMapper(contextRef, new ExceptionTrackingImpl(), new EncyptProvider()),
                new ListAdModelMapper(contextRef, new ExceptionTrackingImpl()));
        return root;
    }

    private void createSections(View root) {
        // The tablet flag only changes the abuse buttons section.
        boolean tablet = Utilidades.isTablet(getActivity());
        VibboSimpleFlowLayout tagFlow = root.findViewById(R.id.detail_tags_flow);
        LinearLayout bodyContainer = root.findViewById(R.id.detail_body);
        LinearLayout paramsContainer = root.findViewById(R.id.detail_params);
        errorView = root.findViewById(R.id.detail_error);

        loadingSection = new LoadingSection(root.findViewById(R.id.detail_loading));
        FloatingActionButton favoriteButton = root.findViewById(R.id.detail_favorite);
        // The listener reads presenter when tapped. presenter is assigned after createSections
        // returns, still inside onCreateView, so it is set before any tap.
        favoriteButton.setOnClickListener(v -> presenter.toggleFavorite());
        favoriteSection = new FavoriteSection(favoriteButton);
        visitsSection = new VisitsSection(root.findViewById(R.id.detail_visits_layout),
                root.findViewById(R.id.detail_visits_text));
        // The seller block gets its own user-info presenter, whose sold-ads client uses the API
        // base URL plus the path prefix from Constants.
        userDataSection = new UserDataSection(
                root.findViewById(R.id.detail_advertiser),
                new UserInfoPresenter(userInteractor, new SoldAdsAgent(
                        SoldAdsApiBuilder.build(Constants.api2Url + Constants.pathPrefix))),
                false);
        // Follow and bell events from the seller block come back to onFollowStateChanged and
        // onBellShown.
        userDataSection.setCallback(this);

        // Shares the body, tag and parameter containers and the error view with sections added
        // later, and comes first when the list is walked.
        sections.add(new CleanSection(bodyContainer, tagFlow, paramsContainer, errorView));
        sections.add(loadingSection);
        sections.add(new PhotosGallerySection(root.findViewById(R.id.detail_gallery)));
        sections.add(new TitleSection(root.findViewById(R.id.detail_title)));
        sections.add(new PriceSection(root.findViewById(R.id.detail_price)));
        sections.add(new DateSection(root.findViewById(R.id.detail_date)));
        sections.add(new ProfessionalSection(root.findViewById(R.id.detail_professional)));
        sections.add(new DynamicTagsSection(root.findViewById(R.id.detail_tags), tagFlow));
        sections.add(new BodySection(bodyContainer));
        sections.add(new DynamicParamsSection(paramsContainer));
        sections.add(visitsSection);
        sections.add(new MapSection(root.findViewById(R.id.detail_map_image),
                (MapLocationContainer) root.findViewById(R.id.detail_map)));
        sections.add(userDataSection);
        // This fragment is the contact callback, so chat, call and SMS taps come back to
        // onContactClicked, onCallClicked and onSmsClicked.
        sections.add(new ContactButtonsSection(this, root.findViewById(R.id.detail_contact),
                (ContactButtons) root.findViewById(R.id.detail_contact_buttons), false));
        sections.add(new AbuseButtonsSection(root.findViewById(R.id.detail_abuse), tablet));
        sections.add(new ShareSection((ShareLayout) root.findViewById(R.id.detail_share), false, null));
        sections.add(new MarketPlaceSection(root.findViewById(R.id.detail_marketplace)));
        sections.add(favoriteSection);

        // The owner, coming from My Ads, edits the ad from here.
        View editButton = root.findViewById(R.id.detail_edit);
        // newInstance puts only adId, so with its arguments alone the button stays hidden. The
        // host must also be SimpleAdDetailActivity, because the click casts to it to call editAd.
        if (getArguments().getBoolean("MyAds", false) && getActivity() instanceof SimpleAdDetailActivity) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(v -> ((SimpleAdDetailActivity) getActivity()).editAd());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In the pager only the page on screen counts as a visit; the others are tracked when
        // they come into view.
        presenter.loadAdDetail(getUserVisibleHint());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Computed before super stores the new hint, so old and new can be compared: hidden to
        // visible reloads, while a repeated true or any false does nothing. presenter is still
        // null if the hint arrives before onCreateView.
        boolean becameVisible = isVisibleToUser && !getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (becameVisible && presenter != null) {
            presenter.reload();
        }
    }

    /**
     * Back from signing in (or any other screen), the seller's follow button shows the state of
     * the user signed in now.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having created userDataSection, which onResume always follows.
        userDataSection.updateSellerId();
    }

    @Override
    public void onDestroyView() {
        // Detached before the sections are dropped and the views go away.
        presenter.detach();
        // Emptied so the next view cycle builds a fresh list instead of adding to sections bound
        // to destroyed views.
        sections.clear();
        super.onDestroyView();
    }

    @Override
    public void clearAd() {
        // Clears every section in the order they were added.
        for (ViewSection<AdViewModel> section : sections) {
            section.clear();
        }
    }

    @Override
    public void showLoading() {
        loadingSection.show();
    }

    @Override
    public void hideLoading() {
        loadingSection.hide();
    }

    @Override
    public void hideProgress() {
        // Hides the same loading section as hideLoading.
        loadingSection.hide();
    }

    @Override
    public void showLoadError() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAd(AdViewModel model) {
        // Every section receives the same model, in the order they were added.
        for (ViewSection<AdViewModel> section : sections) {
            section.showData(model);
        }
    }

    @Override
    public void showVisitsCount(AdViewModel model) {
        // Refreshes only the visits count, without passing the model to the other sections.
        visitsSection.showData(model);
    }

    @Override
    public void showFavorite() {
        favoriteSection.showFavoriteIcon();
    }

    @Override
    public void showNotFavorite() {
        favoriteSection.showNotFavoriteIcon();
    }

    /**
     * The seller's follow button reports here when it needs a signed-in user.
     */
    @Override
    public void onFollowStateChanged() {
        // Sends the user to sign in; when they come back, onResume refreshes the seller section.
        startActivity(new Intent(getActivity(), SignInRegisterActivity.class));
    }

    @Override
    public void onBellShown(ImageView bell) {
        new FollowerNewAdPushBellFeatureDiscovery().showFeatureDiscovery(getActivity(), bell);
    }

    @Override
    public void onContactClicked(AdViewModel item) {
        // The tapped item is not passed on; the presenter is called with no arguments.
        presenter.openChat();
    }

    @Override
    public void onCallClicked(AdViewModel item) {
        presenter.makeCall();
    }

    @Override
    public void onSmsClicked(AdViewModel item) {
        presenter.sendSms();
    }

    @Override
    public void onCallError() {
        // Call, SMS and chat failures all show the same toast.
        showContactError();
    }

    @Override
    public void onSmsError() {
        showContactError();
    }

    @Override
    public void onChatError() {
        showContactError();
    }

    /**
     * Skipped when detached. Otherwise the toast is posted to the UI thread, whatever thread
     * reports the failure.
     */
    private void showContactError() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() ->
                    Toast.makeText(getActivity(), R.string.detail_contact_error, Toast.LENGTH_SHORT).show());
        }
    }
}
