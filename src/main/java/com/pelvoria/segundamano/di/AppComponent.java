/*
 * Declares the injection entry points of the dependency graph. Each inject method takes an already
 * created object, such as an activity, fragment, the application, a service or a locator, and
 * fills that object's injected members. No objects are built or returned here. Overloads are
 * picked at compile time by the argument's static type, so a subclass passed in resolves to its
 * parent's overload. A new class that needs injection needs its own method here.
 */
package com.pelvoria.segundamano.di;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.views.DetailFragment;
import com.pelvoria.segundamano.ads.views.AdsListFragment;
import com.pelvoria.segundamano.ads.views.GenericAdsFragment;
import com.pelvoria.segundamano.ads.views.SearchObjectLocator;
import com.pelvoria.segundamano.deletionsurvey.views.DeletionSurveyActivity;
import com.pelvoria.segundamano.favorites.views.FavoritesFragment;
import com.pelvoria.segundamano.myads.views.MyAdsFragment;
import com.pelvoria.segundamano.myads.views.UserProfileFragment;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsActivity;
import com.pelvoria.segundamano.services.UserInfoService;
import com.pelvoria.segundamano.user.accountManagement.UserSettingsFragment;
import com.pelvoria.segundamano.user.notifications.NotificationsSettingsFragment;
import com.pelvoria.segundamano.user.privacy.PrivacySettingsFragment;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;

public interface AppComponent {
    void inject(MainActivity mainActivity);
    /**
     * The application object is itself an injection target, so it receives its dependencies the
     * same way as the screens.
     */
    void inject(SgmApplication application);
    void inject(DetailFragment fragment);
    void inject(AdsListFragment fragment);
    void inject(GenericAdsFragment fragment);
    /**
     * Non-UI objects such as this locator and the user info service get injected through the same
     * mechanism.
     */
    void inject(SearchObjectLocator searchObjectLocator);
    void inject(DeletionSurveyActivity deletionSurveyActivity);
    void inject(FavoritesFragment favoritesFragment);
    void inject(MyAdsFragment myAdsFragment);
    void inject(UserProfileFragment userProfileFragment);
    void inject(NewTermsAndConditionsActivity newTermsAndConditionsActivity);
    void inject(UserInfoService userInfoService);
    void inject(UserSettingsFragment userSettingsFragment);
    void inject(NotificationsSettingsFragment notificationsSettingsFragment);
    void inject(PrivacySettingsFragment privacySettingsFragment);
    void inject(SignInRegisterActivity signInRegisterActivity);
    void inject(UserGalleryListActivity userGalleryListActivity);
}
