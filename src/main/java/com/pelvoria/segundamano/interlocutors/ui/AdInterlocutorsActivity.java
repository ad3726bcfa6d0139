/*
 * Lists the users who contacted the seller about one ad and lets the seller pick one to rate, or
 * delete the ad instead. onCreate reads the ad id, wires the views and gives this screen and the
 * id to a presenter. The presenter drives the loading, empty and error states through the Ui
 * callbacks. Picking a row opens the buyer rating screen and closes this one, and a finished
 * deletion returns RESULT_OK to the caller.
 */
package com.pelvoria.segundamano.interlocutors.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.interlocutors.AdInterlocutorsAdapter;
import com.pelvoria.segundamano.interlocutors.AdInterlocutorsObjectLocator;
import com.pelvoria.segundamano.interlocutors.AdInterlocutorsPresenter;
import com.pelvoria.segundamano.interlocutors.InterlocutorsViewModel;
import com.pelvoria.segundamano.rating.ui.activities.UserRatingBuyersActivity;

import java.util.List;

/**
 * After a sale on the site: lists the users who contacted about the ad (extra "adId") so the seller
 * picks the buyer to rate, or deletes the ad without choosing one.
 */
public class AdInterlocutorsActivity extends AppCompatActivity implements AdInterlocutorsPresenter.Ui {

    private AdInterlocutorsPresenter presenter;
    private String adId;
    private RecyclerView list;
    private View loading;
    private View emptyView;
    private TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_interlocutors);
        // Null when the caller sets no "adId" extra; it is passed both to the presenter and to the
        // rating screen.
        adId = getIntent().getStringExtra("adId");
        list = findViewById(R.id.interlocutors_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        loading = findViewById(R.id.loading);
        emptyView = findViewById(R.id.interlocutors_empty_view);
        errorView = findViewById(R.id.interlocutors_error_view);
        Button noneButton = findViewById(R.id.interlocutors_none_button);
        // The lambda reads presenter when tapped, and presenter is assigned on the next lines,
        // before any tap can happen.
        noneButton.setOnClickListener(v -> presenter.deleteAd());
        presenter = AdInterlocutorsObjectLocator.getInstance(getApplicationContext()).createPresenter(this, adId);
        // The saved state bundle is handed over as is; it is null on a first launch.
        presenter.start(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Pairs with start in onCreate.
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void showInterlocutors(List<InterlocutorsViewModel> interlocutorsViewModels) {
        // Each call replaces the whole adapter instead of updating the old one.
        AdInterlocutorsAdapter adapter = new AdInterlocutorsAdapter(interlocutorsViewModels);
        // The item is looked up on the adapter when tapped; a null item is ignored by
        // openBuyerRating.
        adapter.setOnItemClickListener((view, position) -> openBuyerRating(adapter.getItem(position)));
        list.setAdapter(adapter);
    }

    private void openBuyerRating(InterlocutorsViewModel interlocutor) {
        if (interlocutor != null) {
            Intent intent = new Intent(this, UserRatingBuyersActivity.class);
            intent.putExtra("adInterlocutor", interlocutor);
            intent.putExtra("adId", adId);
            startActivity(intent);
            // Finishes this screen, so going back from the rating screen does not return to this
            // list.
            finish();
        }
    }

    @Override
    public void onAdDeleted(Integer response) {
        // The response value is not read; any completion counts as success for the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void clearError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearEmptyState() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        showError(R.string.interlocutors_load_error);
    }

    @Override
    public void showAuthError() {
        showError(R.string.interlocutors_auth_error);
    }

    @Override
    public void showGenericError() {
        showError(R.string.interlocutors_generic_error);
    }

    @Override
    public void showNetworkError() {
        showError(R.string.interlocutors_network_error);
    }

    private void showError(int message) {
        // One text view serves all four error kinds, so the latest call replaces the previous
        // message.
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }
}
