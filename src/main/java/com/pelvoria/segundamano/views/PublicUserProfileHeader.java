/*
 * Collapsing app-bar header for a user's public profile. init inflates the layout, binds the views
 * and wires click handlers, and the public setters then fill in name, location, date, ad counts,
 * followings, ratings and picture. Count lines go through buildCountSpannable, which colours,
 * enlarges and sets the font of the leading number. The header is also the view of a geocoder
 * presenter, attached and stopped with the window, and it shows the locality of the address it
 * gets back. As the follow button's callback, it swaps the two push-bell icons with the follow
 * state, records click tracking and forwards changes to a ProfileHeaderCallback that starts as a
 * no-op.
 */
package com.pelvoria.segundamano.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.views.GalleryView;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.tag.click.FollowButtonFollowClickLoginState;
import com.pelvoria.segundamano.follow.tag.click.FollowingsLaunchClickState;
import com.pelvoria.segundamano.follow.tag.click.FollowsLauncherClickState;
import com.pelvoria.segundamano.follow.tag.click.PublicProfileFollowClickState;
import com.pelvoria.segundamano.follow.ui.activity.FollowPeopleActivity;
import com.pelvoria.segundamano.rating.ui.activities.RatingsActivity;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.ColorUtils;
import com.pelvoria.segundamano.utils.ColorsCallback;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.view.FeatureDiscovery;
import com.pelvoria.segundamano.utils.view.FollowerNewAdPushBellFeatureDiscovery;
import com.pelvoria.segundamano.widget.FollowButton;
import com.github.ornolfr.ratingview.RatingView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.schibstedspain.leku.geocoder.AndroidGeocoderDataSource;
import com.schibstedspain.leku.geocoder.GeocoderPresenter;
import com.schibstedspain.leku.geocoder.GeocoderRepository;
import com.schibstedspain.leku.geocoder.GeocoderViewInterface;
import com.schibstedspain.leku.geocoder.GoogleGeocoderDataSource;
import com.schibstedspain.leku.geocoder.api.AddressBuilder;
import com.schibstedspain.leku.geocoder.api.NetworkClient;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Pair;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

public class PublicUserProfileHeader extends AppBarLayout implements GeocoderViewInterface, FollowButton.RequestCallback, FollowButton.FollowButtonCallback {

    /**
     * Filled by ButterKnife.bind in init. Every field except followButton must exist in
     * user_public_profile_header.
     */
    @Bind (R.id.userName) TextView userName;
    @Bind (R.id.location) TextView userLocation;
    @Bind (R.id.userDate) TextView userDate;
    @Bind (R.id.numFollowing) TextView numFollowing;
    @Bind (R.id.avatar_small) CircleImageView avatar;
    @Bind (R.id.header_image) ImageView headerImage;
    @Bind (R.id.adsForSale) TextView adsForSale;
    @Bind (R.id.adsSold) TextView adsSold;
    @Bind (R.id.collapsing_toolbar) CollapsingToolbarLayout collapsingToolbarLayout;
    @Bind (R.id.score) RatingView averageRatingView;
    /**
     * May be null when the layout has no follow_button, so every use is guarded.
     */
    @Bind (R.id.follow_button) FollowButton followButton;
    @Bind (R.id.numRatings) TextView numRatings;
    @Bind (R.id.follow_push_bell) ImageView followPushBell;
    @Bind (R.id.follow_push_bell_unsubscribed) ImageView followPushBellUnsubscribed;
    @Bind (R.id.toolbar) Toolbar toolbar;

    /**
     * Created in init and recreated in openFollowings if it is null. It tracks taps on the
     * followings count.
     */
    private FollowsLauncherClickState followingsClickState;
    /**
     * Set only by setUserId for someone else's profile. Follow tracking in onFollowRequested is
     * therefore skipped on the viewer's own profile and before setUserId runs.
     */
    private PublicProfileFollowClickState followClickState;
    private GeocoderPresenter geocoderPresenter;
    private ProfileHeaderCallback defaultCallback = new ProfileHeaderCallback.Null();
    /**
     * Starts as the no-op callback, so onStateChanged and onLoginNeeded can call it without a null
     * check.
     */
    private ProfileHeaderCallback profileHeaderCallback = defaultCallback;
    /**
     * Set by setRatingsCount. openRatings does nothing while this is 0 or less.
     */
    private int ratingsCount = 0;
    /**
     * Kept together with userPictureUri so getFollowedDto can build a follow record.
     */
    private String currentUserName;
    private Uri userPictureUri;
    /**
     * Held in a field because ImageLoader receives only a WeakReference to it. Without this strong
     * reference the lambda could be collected before the colours arrive.
     */
    private ColorsCallback colorsCallback;
    /**
     * Stays 0 until setUserId parses the id. openFollowings and openRatings pass it to the
     * activities they start.
     */
    private long profileUserId;
    private int followingNumber;
    /**
     * Only stored, never shown on screen. It is handed to FollowPeopleActivity together with
     * followingNumber.
     */
    private int followersNumber;

    public PublicUserProfileHeader(Context context) {
        super(context);
        init();
    }

    public PublicUserProfileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shows the bell that matches the new state and hides the other one. It then asks a fresh
     * FeatureDiscovery to highlight the bell that is now visible. Each bell's click handler flips
     * the notification setting on followButton.
     */
    @Override public void onFollowingUpdated(boolean isFollowing) {
        FeatureDiscovery featureDiscovery = new FollowerNewAdPushBellFeatureDiscovery();

        if (isFollowing) {
            hidePushBellUnsubscribed();
            showPushBell();
            featureDiscovery.showFeatureDiscovery(getContext(), followPushBell);
        } else {
            hidePushBell();
            showPushBellUnsubscribed();
            featureDiscovery.showFeatureDiscovery(getContext(), followPushBellUnsubscribed);
        }
    }

    /**
     * Loads the drawable with the current theme, tints a mutated copy and sizes it from the
     * location icon dimensions. The bounds are needed because setCompoundDrawables draws with the
     * drawable's own bounds. Returns null when the resource cannot be loaded, which leaves no
     * icon.
     */
    private Drawable getTintedDrawable(int drawableId, int iconColor) {
        final Drawable locationIcon = ResourcesCompat.getDrawable(getResources(), drawableId, getContext().getTheme());
        if (locationIcon != null) {
            final Drawable tintedLocationDrawable = tintDrawable(iconColor, locationIcon);
            setLocationIconBounds(tintedLocationDrawable);
            return tintedLocationDrawable;
        }
        return locationIcon;
    }

    /**
     * Id of the signed-in user as a string. It is compared against profileUserId to tell whether
     * this is the viewer's own profile.
     */
    private String getUserId() {
        return User.getUser(getContext().getApplicationContext()).getId();
    }

    /**
     * INVISIBLE keeps the bell's space in the layout, unlike GONE. Disabling the bell and clearing
     * clickable stop taps while it is hidden.
     */
    private void hidePushBell() {
        followPushBell.setVisibility(View.INVISIBLE);
        followPushBell.setEnabled(false);
        followPushBell.setClickable(false);
    }

    private void hidePushBellUnsubscribed() {
        followPushBellUnsubscribed.setVisibility(View.INVISIBLE);
        followPushBellUnsubscribed.setEnabled(false);
        followPushBellUnsubscribed.setClickable(false);
    }

    /**
     * Order matters here. The layout must be inflated before bind, bind must run before the click
     * listeners use the fields, and the presenter must exist before onAttachedToWindow calls
     * setUI.
     */
    private void init() {
        isInEditMode();

        LinearLayout.inflate(getContext(), R.layout.user_public_profile_header, this);
        ButterKnife.bind(this, this);

        setClickListeners();
        initGeocoder();

        if (userLocation != null) {
            // The location icon starts white, using a tinted copy sized to the location
            // dimensions.
            setLocationIcon(Color.WHITE);
        }
        // The header starts with no scrim. setHeaderColor later supplies the status bar scrim
        // colour.
        collapsingToolbarLayout.setScrimsShown(false);
        followingsClickState = new FollowingsLaunchClickState();
    }

    /**
     * Builds a repository over the platform Geocoder, set to the default locale, and a
     * network-backed data source. The presenter uses a location provider created from the
     * application context. The third presenter argument is null.
     */
    private void initGeocoder() {
        AndroidGeocoderDataSource androidGeocoderDataSource = createAndroidGeocoder();
        GoogleGeocoderDataSource googleGeocoderDataSource = createGoogleGeocoder();
        GeocoderRepository geocoderRepository = new GeocoderRepository(androidGeocoderDataSource, googleGeocoderDataSource);
        geocoderPresenter = new GeocoderPresenter(new ReactiveLocationProvider(getContext().getApplicationContext()), geocoderRepository, null);
    }

    /**
     * False when there is no auth session, or when the session is not logged in.
     */
    private boolean isUserLogged() {
        VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(getContext().getApplicationContext());
        return vibboAuthSession != null && vibboAuthSession.isLogged();
    }

    /**
     * Both bell helpers do nothing when the layout has no follow button.
     */
    private void unsubscribeFollowButton() {
        if (followButton != null) {
            followButton.setNotifications(false);
        }
    }

    private void subscribeFollowButton() {
        if (followButton != null) {
            followButton.setNotifications(true);
        }
    }

    /**
     * A signed-in viewer first gets a tracking event: personal area when profileUserId equals
     * their own id, user grid otherwise. FollowPeopleActivity then opens with the stored counts. A
     * signed-out viewer gets a label-click event and the sign-in screen instead. Example:
     * profileUserId 42 and a signed-in id of "42" give trackPersonalArea.
     */
    private void openFollowings() {
        if (isUserLogged()) {
            if (followingsClickState == null) {
                followingsClickState = new FollowingsLaunchClickState();
            }

            if (String.valueOf(profileUserId).equalsIgnoreCase(getUserId())) {
                followingsClickState.trackPersonalArea();
            } else {
                followingsClickState.trackUserGrid();
            }
            final Intent intent = FollowPeopleActivity.createIntent(getContext(), profileUserId, followersNumber, followingNumber, false);
            getContext().startActivity(intent);
        } else {
            followingsClickState.trackUserGridLabel();
            Intent intent = new Intent(getContext(), SignInRegisterActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Taps do nothing until setRatingsCount has stored a positive count.
     */
    private void openRatings() {
        if (ratingsCount > 0) {
            Intent intent = RatingsActivity.newIntent(getContext(), profileUserId);
            getContext().startActivity(intent);
        }
    }

    /**
     * The ratings count text and the star view both open the ratings screen.
     */
    private void setClickListeners() {
        numFollowing.setOnClickListener(v -> openFollowings());
        numRatings.setOnClickListener(v -> openRatings());
        averageRatingView.setOnClickListener(v -> openRatings());
    }

    private void setLocationIcon(int iconColor) {
        final Drawable tintedDrawable = getTintedDrawable(R.drawable.ic_location, iconColor);
        userLocation.setCompoundDrawables(tintedDrawable, null, null, null);
    }

    /**
     * setOnClickListener also makes the view clickable again after hidePushBell cleared it. The
     * same holds for the unsubscribed bell below.
     */
    private void showPushBell() {
        followPushBell.setVisibility(View.VISIBLE);
        followPushBell.setEnabled(true);
        followPushBell.setOnClickListener(v -> unsubscribeFollowButton());
    }

    private void showPushBellUnsubscribed() {
        followPushBellUnsubscribed.setVisibility(View.VISIBLE);
        followPushBellUnsubscribed.setEnabled(true);
        followPushBellUnsubscribed.setOnClickListener(v -> subscribeFollowButton());
    }

    /**
     * Geocoder callbacks that this header has no use for are left empty.
     */
    @Override public void didGetLastLocation() {
    }

    /**
     * Pairs with willLoadLocation, which hides the field. The field is shown again only when
     * showLocations or showLocationInfo has put some text in it.
     */
    @Override public void didLoadLocation() {
        if (!"".equals(userLocation.getText())){
            showLocation();
        }
    }

    public void hideLocation() {
        userLocation.setVisibility(View.GONE);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Does nothing without a follow button. Otherwise the button refreshes its own follow state.
     */
    public void resetFollowButton() {
        if (followButton != null){
            followButton.refreshFollowState();
        }
    }

    @Override public void showLoadLocationError() {
    }

    @Override public void showLastLocation(Location lastLocation) {
    }

    public void showLocation() {
        userLocation.setVisibility(View.VISIBLE);
    }

    /**
     * The presenter gets this view when the header is attached. It is stopped on detach, before
     * the superclass call.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        geocoderPresenter.setUI(this);
    }

    @Override protected void onDetachedFromWindow() {
        geocoderPresenter.stop();
        super.onDetachedFromWindow();
    }

    /**
     * Formats the count into the string and styles its leading number. See buildCountSpannable for
     * the shape of text it expects.
     */
    public void setAdsForSale(int publishedAdsNumber) {
        String profileHeaderAdsForSale = this.getResources().getString(R.string.profile_header_ads_for_sale,
                                                                       publishedAdsNumber);
        adsForSale.setText(buildCountSpannable(publishedAdsNumber, profileHeaderAdsForSale, R.color.razzmatazz));
    }

    /**
     * A count of 0 or less uses the fixed no-sales text. Unlike the other counts, this line gets
     * no styling.
     */
    public void setAdsSold(int soldAdsNumber) {
        if (soldAdsNumber > 0) {
            adsSold.setText(getResources().getString(R.string.profile_header_ads_sold, soldAdsNumber));
        } else {
            adsSold.setText(getResources().getString(R.string.no_profile_header_ads_sold));
        }
    }

    /**
     * The star view becomes visible only once a score has been set.
     */
    public void setAverageRatingView(float ratingScore) {
        averageRatingView.setRating(ratingScore);
        averageRatingView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the count for openFollowings only. Nothing on screen shows it.
     */
    public void setFollowersNumber(int followersNumber) {
        this.followersNumber = followersNumber;
    }

    /**
     * The count both picks the plural form and fills the format argument. It is also kept for
     * openFollowings.
     */
    public void setFollowingNumber(int followingNumber) {
        this.followingNumber = followingNumber;
        String followingString = getResources().getQuantityString(R.plurals.profile_header_following,
                                                                  followingNumber,
                                                                  followingNumber);
        numFollowing.setText(buildCountSpannable(followingNumber, followingString, R.color.razzmatazz));
    }

    /**
     * Uses only the first address's locality. An empty list leaves the current text unchanged.
     */
    @Override public void showLocations(List<? extends Address> addresses) {
        if (!addresses.isEmpty()) {
            userLocation.setText(addresses.get(0).getLocality());
        }
    }

    /**
     * Sets the text directly and shows the field, without going through the geocoder.
     */
    public void setLocation(String location) {
        userLocation.setText(location);
        userLocation.setVisibility(VISIBLE);
    }

    /**
     * A null address leaves the current text unchanged.
     */
    @Override public void showLocationInfo(Pair<? extends Address, ? extends TimeZone> addressWithTimeZonePair) {
        if (addressWithTimeZonePair.getFirst() != null) {
            userLocation.setText(addressWithTimeZonePair.getFirst().getLocality());
        }
    }

    /**
     * Hidden while the lookup runs. didLoadLocation brings it back once text is present.
     */
    @Override public void willLoadLocation() {
        if (userLocation != null) {
            userLocation.setVisibility(View.GONE);
        }
    }

    @Override public void willGetLocationInfo(LatLng coordinates) {
    }

    /**
     * Null is ignored, so the previous callback stays in place rather than reverting to the no-op.
     */
    public void setProfileHeaderCallback(ProfileHeaderCallback profileHeaderCallback) {
        if (profileHeaderCallback != null) {
            this.profileHeaderCallback = profileHeaderCallback;
        }
    }

    /**
     * Stored for openRatings, which opens the ratings screen only for a positive count.
     */
    public void setRatingsCount(int ratingsCount) {
        this.ratingsCount = ratingsCount;
        String ratingString = getResources().getQuantityString(R.plurals.profile_header_ratings,
                                                               ratingsCount,
                                                               ratingsCount);
        numRatings.setText(buildCountSpannable(ratingsCount, ratingString, R.color.razzmatazz));
    }

    @Override public void showDebouncedLocations(List<? extends Address> addressesList) {
    }

    @Override public void showGetLocationInfoError() {
    }

    public void setUserDate(String registrationDate) {
        userDate.setText(registrationDate);
        userDate.setVisibility(VISIBLE);
    }

    /**
     * The id must parse as a long, or Long.valueOf throws. For another user's profile, the follow
     * button gets this header as both callbacks, binds to the id, requests its follow status and
     * becomes visible. For the viewer's own profile, the button and both bells are hidden.
     */
    public void setUserId(String userId) {
        profileUserId = Long.valueOf(userId);
        if (followButton != null) {
            if (!userId.equals(User.getUser(getContext()).getId())) {
                followClickState = new PublicProfileFollowClickState();
                followButton.setFollowButtonCallback(this);
                followButton.bind(Long.valueOf(userId), this);
                followButton.requestFollowStatus();
                followButton.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.GONE);
                hidePushBellUnsubscribed();
                hidePushBell();
            }
        }
    }

    /**
     * Kept for getFollowedDto as well as shown on screen.
     */
    public void setUserName(String name) {
        currentUserName = name;
        userName.setText(name);
    }

    /**
     * Loads the picture into the avatar, passing the razzmatazz colour and a weak reference to a
     * callback that forwards to setHeaderColor. The avatar opens the gallery on click only when a
     * URI was given.
     */
    public void setUserPicture(Uri imageUri) {
        userPictureUri = imageUri;
        int color = ColorUtils.getColor(getContext(), R.color.razzmatazz);
        colorsCallback = this::setHeaderColor;
        WeakReference<ColorsCallback> colorsCallbackWeakReference = new WeakReference<>(colorsCallback);

        ImageLoader.loadImageProfile(imageUri, avatar, color, colorsCallbackWeakReference);

        if(imageUri != null && avatar != null) {
            avatar.setOnClickListener((view)->{
                Xiti.trackProfilePhotoView();
                GalleryView.start(view.getContext(), imageUri);
            });
        }
    }

    /**
     * Builds the follow record from the latest setUserName and setUserPicture values. The picture
     * is null when no URI was set.
     */
    @Override public FollowedDto getFollowedDto(long userId) {
        return new FollowedDto(userId,
                               currentUserName,
                               this.userPictureUri != null ? userPictureUri.toString() : null,
                               "particular");
    }

    /**
     * Tracking happens only when setUserId has created followClickState. A signed-in tap counts as
     * an unfollow if the button already follows, and as a follow otherwise. A signed-out tap
     * counts as a login click.
     */
    @Override public void onFollowRequested(FollowButton button, boolean isLogged) {
        FollowButtonFollowClickLoginState loginClickState = followClickState;
        if (loginClickState != null) {
            if (isLogged) {
                if (button.isFollowing()) {
                    followClickState.trackUnfollow();
                } else {
                    followClickState.trackFollow(getContext());
                }
            } else {
                loginClickState.trackLoginClick();
            }
        }
    }

    /**
     * The new status is not passed on; the callback only learns that something changed.
     */
    @Override public void onStateChanged(boolean status) {
        profileHeaderCallback.onFollowChanged();
    }

    /**
     * A reset hides both bells until onFollowingUpdated shows one of them again.
     */
    @Override public void onReset() {
        hidePushBell();
        hidePushBellUnsubscribed();
    }

    /**
     * A needed login is reported to the callback as a failed request.
     */
    @Override public void onLoginNeeded() {
        profileHeaderCallback.onRequestFailed();
    }

    /**
     * Null is the do-nothing default, used until setProfileHeaderCallback supplies a real
     * callback.
     */
    public interface ProfileHeaderCallback {
        void onFollowChanged();

        void onRequestFailed();

        class Null implements ProfileHeaderCallback {
            @Override public void onFollowChanged() {
                // no - op.
            }

            @Override public void onRequestFailed() {
                // no - op.
            }
        }
    }

    /**
     * Bounds run from 0,0 to the configured width and height in pixels. For example, a width of 12
     * and a height of 16 give setBounds(0, 0, 12, 16).
     */
    private Drawable setLocationIconBounds(Drawable locationIcon) {
        int locationIconHeight = getResources().getDimensionPixelOffset(R.dimen.location_icon_height);
        int locationIconWidth = getResources().getDimensionPixelOffset(R.dimen.location_icon_width);
        locationIcon.setBounds(0, 0, locationIconWidth, locationIconHeight);
        return locationIcon;
    }

    /**
     * The header image becomes a solid fill of dominantColor, and the same colour becomes the
     * status bar scrim colour. Each view is skipped when it is null.
     */
    protected void setHeaderColor(int radius, @ColorInt int dominantColor, boolean isDark) {
        if (headerImage != null) {
            headerImage.setImageDrawable(new ColorDrawable(dominantColor));
        }
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setStatusBarScrimColor(dominantColor);
        }
    }

    /**
     * Starts a lookup by place name. The presenter reports back through the GeocoderViewInterface
     * methods this class implements.
     */
    public void geocodeLocation(String location) {
        geocoderPresenter.getFromLocationName(location);
    }

    private AndroidGeocoderDataSource createAndroidGeocoder() {
        Geocoder androidGeocoder = new Geocoder(getContext(), Locale.getDefault());
        return new AndroidGeocoderDataSource(androidGeocoder);
    }

    private GoogleGeocoderDataSource createGoogleGeocoder() {
        final NetworkClient networkClient = new NetworkClient();
        final AddressBuilder addressBuilder = new AddressBuilder();
        return new GoogleGeocoderDataSource(networkClient, addressBuilder);
    }

    /**
     * Expects completeLine to begin with the count's digits, because every span is placed using
     * the length of the count string. For count 12 and a line "12 ratings", characters 0 to 2 get
     * the colour, 1.2 times size and the count font, and characters 2 to the end get plain
     * sans-serif. A line that does not start with the number gets these styles on the wrong
     * characters.
     */
    private SpannableStringBuilder buildCountSpannable(int count, String completeLine, int colorId) {
        String strCount = String.valueOf(count);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(completeLine);
        applyForegroundColor(strCount, spannableString, colorId);
        applyRelativeSize(strCount, spannableString);
        applyTitleStyle(completeLine, strCount, spannableString);
        return spannableString;
    }

    private void applyForegroundColor(String countString, SpannableStringBuilder spannableString, int colorId) {
        int color = ColorUtils.getColor(getContext(), colorId);
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, 0, countString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applyRelativeSize(String countString, SpannableStringBuilder spannableString) {
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, countString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applyTitleStyle(String completeLine, String countString, SpannableStringBuilder spannableString) {
        applySansSerifSpan(countString, spannableString);
        spannableString.setSpan(new TypefaceSpan("sans-serif"), countString.length(), completeLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void applySansSerifSpan(String countString, SpannableStringBuilder spannableString) {
        // Below Lollipop the count gets plain sans-serif instead of the medium family.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spannableString.setSpan(new TypefaceSpan("sans-serif-medium"), 0, countString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new TypefaceSpan("sans-serif"), 0, countString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private Drawable tintDrawable(@ColorInt int dominantColor, Drawable drawable) {
        // mutate gives the wrapped drawable its own state, so the tint does not change other
        // drawables loaded from the same resource.
        final Drawable tintedDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(tintedDrawable, dominantColor);
        return tintedDrawable;
    }
}
