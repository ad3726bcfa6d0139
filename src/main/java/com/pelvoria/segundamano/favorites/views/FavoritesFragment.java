/*
 * Hosts the favorites grid and acts as the view the presenter reports to, switching among three
 * panels: a loading panel, the grid, and an empty-results layout inflated from a stub only when
 * first needed. The presenter is built in onCreate after injection, so its constructor's
 * sync-and-load starts there. onResume reloads and tracks the page, and onPause disposes the
 * presenter's pending work. Several view methods check for null because results can arrive after
 * onDestroyView has unbound the views.
 */
package com.pelvoria.segundamano.favorites.views;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.ads.views.AdListSpacingDecoration;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.pelvoria.segundamano.favorites.presenters.FavoritesPresenter;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.views.TaskDescriptionCompat;
import com.at.ATTag;

import java.util.List;

public class FavoritesFragment extends Fragment implements FavoritesView {

    /**
     * Filled by the app component's inject call in onCreate, which must run before the presenter
     * is created.
     */
    FavoritesInteractor interactor;

    @Bind(R.id.Loading)
    LinearLayout loading;
    /**
     * Null until showEmptyState first inflates the stub, and reset in onDestroyView because a new
     * view brings a new stub.
     */
    private LinearLayout withoutResultsView;
    @Bind(R.id.CeroResultadosStub)
    ViewStub withoutResultsStub;
    @Bind(R.id.favorites_gridview)
    RecyclerView favoritesContent;

    private FavoriteAdAdapter adapter;

    private FavoritesPresenter presenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ATTag.init(getActivity(), Constants.logsTag, Constants.siteId, "").setSecure(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the presenter, which calls interactor methods as soon as it is
        // constructed.
        SgmApplication.getAppComponent(getActivity()).inject(this);

        presenter = new FavoritesPresenter(interactor, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        ButterKnife.bind(this, view);
        setupRecyclerView(view);

        // The grid stays hidden until the presenter's first result arrives.
        showLoading();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // The inflated layout belongs to the destroyed view. Keeping it would make showEmptyState
        // skip inflating the new stub.
        withoutResultsView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Disposing before super stops pending loads or removals from calling back into a paused
        // screen; onResume starts a fresh load.
        presenter.dispose();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadFavorites();
        trackPage();
        if (adapter != null) {
            // Redraws rows at once, before the new load returns.
            adapter.notifyDataSetChanged();
        }

        updateTaskDescription();
    }

    private void updateTaskDescription() {
        // The label is the app name, then " - ", then the favorites title in upper case.
        String label = getString(R.string.app_name) + " - " + getString(R.string.favorites_titles).toUpperCase();
        int colour = ContextCompat.getColor(getContext(), R.color.razzmatazz);
        TaskDescriptionCompat.setTaskDescription(getActivity(), label, colour);
    }

    private void trackPage() {
        Xiti.trackFavorites();
    }

    private void setupRecyclerView(View root) {

        favoritesContent.setHasFixedSize(true);
        // The column count comes from a resource, so it can differ per screen configuration. The
        // spacing decoration is given the same count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.grid_columns));
        favoritesContent.setLayoutManager(gridLayoutManager);
        favoritesContent.setItemAnimator(new DefaultItemAnimator());
        favoritesContent.addItemDecoration(new AdListSpacingDecoration((int) getActivity().getResources().getDimension(R.dimen.margin_between_ads_ad_list),
                getActivity().getResources().getInteger(R.integer.grid_columns)));

        adapter = new FavoriteAdAdapter(presenter);
        // Inactive ads open nothing, and an active ad opens its detail only when its id is not
        // empty. The id is read again by position from the adapter rather than taken from adModel.
        adapter.setOnItemClickListener((view, position, adModel) -> {
            if (!"inactive".equalsIgnoreCase(adModel.getState())) {
                final String adId = adapter.getAdId(position);
                if (!TextUtils.isEmpty(adId)) {
                    startActivity(SimpleAdDetailActivity.createIntent(getContext(), adId));
                }
            }
        });

        favoritesContent.setAdapter(adapter);
    }

    @Override
    public void showLoading() {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        // Hides the empty view only if it was ever inflated.
        if (withoutResultsView != null) {
            withoutResultsView.setVisibility(View.GONE);
        }
        if (favoritesContent != null) {
            favoritesContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRemoveError(VibboFavoriteViewModel adBasicInfoViewModel) {
        Toast.makeText(FavoritesFragment.this.getActivity(), getString(R.string.favorito_eliminado_ko),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFavorites(List<VibboFavoriteViewModel> adList) {
        if (adapter != null) {
            adapter.update(adList);
        }
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        if (withoutResultsView != null) {
            withoutResultsView.setVisibility(View.GONE);
        }

        if (favoritesContent != null) {
            favoritesContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateFavorites(List<VibboFavoriteViewModel> adList) {
        // Unlike showFavorites, this keeps the current panel visibility and only refreshes the
        // rows. It expects the adapter created in onCreateView.
        adapter.update(adList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeFavorite(VibboFavoriteViewModel adModel) {
        adapter.removeItem(adModel);
    }

    @Override
    public void showEmptyState() {
        // A ViewStub inflates once and then leaves the layout, so the result is kept and reused.
        if (withoutResultsView == null && withoutResultsStub != null) {
            withoutResultsView =
                    (LinearLayout) withoutResultsStub.inflate();
        }

        // Skips the animation and click setup when the fragment is detached or hidden, for example
        // when a result arrives while another screen shows.
        if (withoutResultsView != null && getActivity() != null && isVisible()) {
            ImageView image = withoutResultsView.findViewById(R.id.withoutResultsImage);
            Handler handler = new Handler();
            // The delayed task checks again because the fragment may leave the screen during the
            // 500 ms wait.
            handler.postDelayed(() -> {
                if (FavoritesFragment.this.getActivity() != null && isVisible())
                    image.startAnimation(AnimationUtils.loadAnimation(FavoritesFragment.this.getActivity(), R.anim.pulse));
            }, 500);

            image.setOnClickListener(v -> {
                if (FavoritesFragment.this.getActivity() != null) {
                    Animation animZoomOut =
                            AnimationUtils.loadAnimation(FavoritesFragment.this.getActivity()
                                    .getApplicationContext(), R.anim.pulse);
                    image.startAnimation(animZoomOut);
                }
            });
            withoutResultsView.setVisibility(View.VISIBLE);
        }

        if (loading != null) {
            loading.setVisibility(View.GONE);
        }

        if (favoritesContent != null) {
            favoritesContent.setVisibility(View.GONE);
        }
    }
}
