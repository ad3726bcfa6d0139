/*
 * Binds the seller block of an ad detail screen and opens the seller's gallery when the block is
 * clicked. showData chooses the store or the user profile, fills the advertiser view, and
 * registers itself with the presenter. For private sellers it asks the presenter for user info,
 * which comes back through showUserInfo or showRetrieveUserError. Follow and bell events from the
 * view are passed to a replaceable callback that is never null.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.storeGallery.views.StoreGalleryListActivity;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.widget.ViewAdvertiser;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.publicuser.PublicUser;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.ProfileViewModel;
import com.renvivan.segundamano.user.Pair;
import com.renvivan.segundamano.user.UserInfoPresenter;
import com.renvivan.segundamano.user.UserInfoViewInterface;
import com.renvivan.vibbo.user.auth.User;

public class UserDataSection implements ViewSection<AdViewModel>, UserInfoViewInterface {
    private ViewAdvertiser advertiserView;
    private UserInfoPresenter infoPresenter;
    private ProfileViewModel profile;
    private boolean isStore;
    /**
     * Shared no-op instance; setCallback falls back to it so that callback never holds null.
     */
    private Callback nullCallback = new Callback.Null();
    /**
     * Read each time an event fires, so a callback set after showData still gets later follow and
     * bell events.
     */
    private Callback callback = nullCallback;

    public UserDataSection(ViewAdvertiser advertiser, UserInfoPresenter infoPresenter, boolean isStore) {
        this.advertiserView = advertiser;
        this.infoPresenter = infoPresenter;
        this.isStore = isStore;
    }

    @Override
    public void hide() { }

    @Override
    public void clear() { }

    @Override
    public void showData(AdViewModel ad) {
        // All three must be present; otherwise nothing is bound and profile keeps its previous
        // value.
        if (advertiserView != null && ad != null && advertiserView.getContext() != null) {
            ViewAdvertiser.Callback<AdViewModel> callback = new ViewAdvertiser.Callback<AdViewModel>(ad) {
                @Override
                public void onClicked(AdViewModel ad) {
                    openSellerGallery(ad);
                }

                @Override
                public void onFollowStateChanged() {
                    UserDataSection.this.callback.onFollowStateChanged();
                }

                @Override
                public void onBellShown(ImageView starView) {
                    UserDataSection.this.callback.onBellShown(starView);
                }
            };
            advertiserView.setCallback(callback);
            advertiserView.setPhoneEnabled(Utilidades.isTablet(advertiserView.getContext()));
            profile = ad.getUser();
            // A store seller replaces the user profile with the store, even when the store is
            // null, and then nothing is bound.
            if (ad.isStoreSeller()) {
                profile = ad.getStore();
            }
            if (profile != null) {
                bindSeller(ad, profile);
                if (infoPresenter != null) {
                    infoPresenter.setUI(this);
                    // User info, which feeds the rating, is only requested for private sellers;
                    // store sellers get no score call.
                    if (!ad.isStoreSeller()) {
                        infoPresenter.retrieveUserInfo(String.valueOf(profile.getId()));
                    }
                }
            }
        }
    }

    /**
     * Pushes the seller id again from the last bound profile; it does nothing before showData has
     * set a profile.
     */
    public void updateSellerId() {
        if (advertiserView != null && profile != null) {
            advertiserView.setSellerId(profile.getId());
        }
    }

    private void openSellerGallery(AdViewModel ad) {
        // When isStore is true, a click goes back through the activity instead of opening a
        // gallery, and only when the context is an Activity.
        if (isStore) {
            if (advertiserView.getContext() instanceof Activity) {
                ((Activity) advertiserView.getContext()).onBackPressed();
            }
        } else {
            Intent intent = null;
            // The choice here checks whether a store object exists, not isStoreSeller, so an ad
            // carrying both a store and a user opens the store gallery.
            if (ad.getStore() != null) {
                intent = new Intent(advertiserView.getContext(), StoreGalleryListActivity.class);
                intent.putExtra("storeId", String.valueOf(ad.getStore().getId()));
                intent.putExtra("storeName", ad.getStore().getName());
            } else if (ad.getUser() != null) {
                intent = UserGalleryListActivity.createIntent(advertiserView.getContext(), String.valueOf(ad.getUser().getId()), ad.getUser().getName(), ad.getUser().getProfilePicture());
            }
            // An ad with neither a store nor a user starts nothing.
            if (intent != null) {
                advertiserView.getContext().startActivity(intent);
            }
        }
    }

    private void bindSeller(AdViewModel ad, ProfileViewModel profile) {
        advertiserView.setSellerId(profile.getId());
        advertiserView.setSellerName(profile.getName());

        // The logged-in user's id is compared as text; for example id "123" and profile id 123
        // both become "123" and match.
        String adminUserId = User.getUser(advertiserView.getContext()).getId();
        // Store mode is only ever switched on here, never off.
        if (ad.isStoreSeller() || String.valueOf(adminUserId).equals(String.valueOf(profile.getId()))) {
            advertiserView.setAsStore(true);
        }

        bindSellerPhone(profile);
        showSellerPicture(profile);
    }

    private void showSellerPicture(ProfileViewModel profile) {
        if (profile.getProfilePicture() != null) {
            advertiserView.setSellerPicture(profile.getProfilePicture());
        } else {
            advertiserView.showPlaceholderPicture();
        }
    }

    private void bindSellerPhone(ProfileViewModel profile) {
        advertiserView.setSellerPhone(profile.getPhone());
        // Repeats the phone-enabled setting made in showData, so phone actions are enabled only on
        // tablets.
        advertiserView.setPhoneEnabled(Utilidades.isTablet(advertiserView.getContext()));
    }

    @Override
    public void didRetrieveUser() { }

    @Override
    public void showPrivateUserInfo(Pair<PrivateUser, Integer> userInfo) { }

    /**
     * A failed user lookup hides the rating instead of showing a stale or empty score.
     */
    @Override
    public void showRetrieveUserError() {
        advertiserView.hideRating();
    }

    @Override
    public void willRetrieveUserInfo() { }

    @Override
    public void showUserInfo(Pair<PublicUser, Integer> userInfo) {
        // Only the average rating of the public user is used; the Integer in the pair is ignored.
        advertiserView.setScore(userInfo.first.getAverageRatingScore());
    }

    public void setCallback(Callback callback) {
        this.callback = (callback != null) ? callback : nullCallback;
    }

    public interface Callback {
        void onFollowStateChanged();
        void onBellShown(ImageView starView);

        class Null implements Callback {
            @Override public void onFollowStateChanged() { }
            @Override public void onBellShown(ImageView starView) { }
        }
    }
}
