/*
 * Builds the collapsing app-bar header for the signed-in user's own profile. It inflates its
 * layout, binds the child views, and exposes setters that a host calls to fill in name, dates,
 * counts, rating and picture. Count labels are styled so their leading number is coloured,
 * enlarged and given a heavier font. Taps on the follow and rating counts open the matching screen
 * when a session is logged in, and the sign-in screen otherwise. A geocoder presenter is attached
 * to this view while it is in a window, and its callbacks fill in and show the location text.
 */
package com.pelvoria.segundamano.views;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.views.GalleryView;
import com.pelvoria.segundamano.follow.tag.click.FollowingsLaunchClickState;
import com.pelvoria.segundamano.follow.tag.click.FollowsLauncherClickState;
import com.pelvoria.segundamano.follow.ui.activity.FollowPeopleActivity;
import com.pelvoria.segundamano.rating.ui.activities.PendingRatingsActivity;
import com.pelvoria.segundamano.rating.ui.activities.RatingsActivity;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.accountManagement.AccountManagementActivity;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.ColorUtils;
import com.pelvoria.segundamano.utils.ColorsCallback;
import com.pelvoria.segundamano.utils.ImageLoader;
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

public class PrivateUserProfileHeader extends AppBarLayout implements GeocoderViewInterface {


    @Bind(R.id.userName)
    TextView userName;
    @Bind(R.id.location)
    TextView userLocation;
    @Bind(R.id.userDate)
    TextView userDate;

    @Bind(R.id.numFollowing)
    TextView numFollowing;

    @Bind(R.id.avatar_small)
    CircleImageView avatar;

    @Bind(R.id.header_image)
    ImageView headerImage;

    @Bind(R.id.adsForSale)
    TextView adsForSale;
    @Bind(R.id.adsSold)
    TextView adsSold;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.score)
    RatingView averageRatingView;

    @Bind(R.id.numRatings)
    TextView numRatings;

    /**
     * Optional binding: numPendingRatings stays null when the layout has no such id, so every use
     * checks it first.
     */
    @Bind(R.id.numPendingRatings)
    @Nullable
    Button numPendingRatings;

    /**
     * Created in initView. It is attached to this view in onAttachedToWindow and stopped in
     * onDetachedFromWindow.
     */
    private GeocoderPresenter geocoderPresenter;
    /**
     * followingNumber is both displayed and passed to the followings screen. followersNumber is
     * only stored through its setter and passed on there.
     */
    private int followingNumber;
    private int followersNumber;
    private FollowsLauncherClickState followsLauncherClickState;
    /**
     * Gates openRatings: the ratings screen opens only while this is above zero.
     */
    private int ratingsCount = 0;
    /**
     * Holds the colour callback strongly. ImageLoader only receives a WeakReference, so without
     * this field the callback could be collected before the colours arrive.
     */
    private ColorsCallback headerColorsCallback;

    public PrivateUserProfileHeader(Context context) {
        super(context);
        initView();
    }

    /**
     * Returns null when the resource can't be loaded. In that case setLocationIcon clears the
     * start drawable instead of showing an icon.
     */
    private Drawable getTintedDrawable(int drawable, int color) {
        Drawable iconDrawable = ResourcesCompat.getDrawable(getResources(), drawable, getContext().getTheme());

        if (iconDrawable != null) {
            iconDrawable = tintDrawable(color, iconDrawable);
            setDrawableBounds(iconDrawable);
        }

        return iconDrawable;
    }

    private String getUserId() {
        return User.getUser(getContext().getApplicationContext()).getId();
    }

    /**
     * Inflation must come before bind, and bind before setClickListeners, because the listeners
     * are attached to the bound fields.
     */
    private void initView() {
        isInEditMode();
        LinearLayout.inflate(getContext(), R.layout.user_private_profile_header, this);
        ButterKnife.bind(this, this);
        setClickListeners();
        initGeocoder();
        if (userLocation != null) {
            setLocationIcon(-1);
        }

        // The scrims are hidden at first; setHeaderColor later supplies the status-bar scrim
        // colour.
        collapsingToolbarLayout.setScrimsShown(false);
        followsLauncherClickState = new FollowingsLaunchClickState();
    }

    private void initGeocoder() {
        Geocoder androidGeocoder = new Geocoder(getContext(), Locale.getDefault());
        // The repository combines the platform Geocoder, using the device locale, with the Google
        // geocoding data source.
        GeocoderRepository geocoderRepository = new GeocoderRepository(new AndroidGeocoderDataSource(androidGeocoder), new GoogleGeocoderDataSource(new NetworkClient(), new AddressBuilder()));
        geocoderPresenter = new GeocoderPresenter(new ReactiveLocationProvider(getContext().getApplicationContext()), geocoderRepository, null);
    }

    private boolean isUserLogged() {
        VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(getContext().getApplicationContext());
        // A null session counts as logged out, so the caller falls back to sign-in.
        return (vibboAuthSession != null && vibboAuthSession.isLogged());
    }

    private void openFollowings() {
        if (isUserLogged()) {
            followsLauncherClickState.trackPersonalArea();
            // The id must be a numeric string; Long.parseLong throws on anything else. The id is
            // re-read from User on each call.
            if (getUserId() != null) {
                long userIdLong = Long.parseLong(getUserId());
                Intent intent = FollowPeopleActivity.createIntent(getContext(), userIdLong, followersNumber, followingNumber, false);
                getContext().startActivity(intent);
            }
        } else {
            followsLauncherClickState.trackUserGridLabel();
            openSignIn();
        }
    }

    private void openPendingRatings() {
        if (isUserLogged()) {
            Intent intent = new Intent(getContext(), PendingRatingsActivity.class);
            getContext().startActivity(intent);
        } else {
            openSignIn();
        }
    }

    private void openRatings() {
        // Example: logged in, ratingsCount 0 does nothing at all. Logged out, or with an empty id,
        // always leads to sign-in, whatever the count.
        if (isUserLogged() && getUserId() != null && !getUserId().isEmpty()) {
            if (ratingsCount > 0) {
                Intent intent = RatingsActivity.newIntent(getContext(), Long.parseLong(getUserId()));
                getContext().startActivity(intent);
            }
        } else {
            openSignIn();
        }
    }

    private void setClickListeners() {
        // numFollowing, numRatings and averageRatingView are required bindings, so they are used
        // without null checks.
        numFollowing.setOnClickListener(v -> {
            openFollowings();
        });
        if (numPendingRatings != null) {
            numPendingRatings.setOnClickListener(v -> {
                openPendingRatings();
            });
        }
        numRatings.setOnClickListener(v -> openRatings());
        averageRatingView.setOnClickListener(v -> openRatings());
    }

    private void openSignIn() {
        Intent intent = new Intent(getContext(), SignInRegisterActivity.class);
        getContext().startActivity(intent);
    }

    /**
     * The icon goes at the start edge, with bounds already set by getTintedDrawable.
     */
    private void setLocationIcon(int color) {
        Drawable icon = getTintedDrawable(R.drawable.ic_location, color);
        userLocation.setCompoundDrawables(icon, null, null, null);
    }

    @Override
    public void willLoadLocation() {
        // Hides the location while a geocoder lookup runs; didLoadLocation decides whether it
        // reappears.
        if (userLocation != null) {
            userLocation.setVisibility(GONE);
        }
    }

    @Override
    public void showLoadLocationError() {

    }

    @Override
    public void didLoadLocation() {
        // Reveals the location only when some text has been set; otherwise it stays hidden.
        if (!"".equals(userLocation.getText())) {
            showLocation();
        }
    }

    @Override
    public void didGetLastLocation() {

    }

    @Override
    public void willGetLocationInfo(LatLng latLng) {

    }

    @OnClick(R.id.action_edit)
    public void editUser() {
        getContext().startActivity(new Intent(getContext(), AccountManagementActivity.class));

    }

    @Override
    public void didGetLocationInfo() {

    }

    @Override
    public void showLocationInfo(Pair<? extends Address, ? extends TimeZone> pair) {
        if (pair.getFirst() != null) {
            userLocation.setText(pair.getFirst().getLocality());
        }
    }

    @Override
    public void showDebouncedLocations(List<? extends Address> list) {

    }

    @Override
    public void showGetLocationInfoError() {

    }

    @Override
    public void showLocations(List<? extends Address> list) {
        // Only the first result's locality is used, and an empty list leaves the text as it was.
        if (!list.isEmpty()) {
            userLocation.setText(list.get(0).getLocality());
        }
    }

    @Override
    public void showLastLocation(Location location) {

    }

    public void hideLocation() {
        userLocation.setVisibility(GONE);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void showLocation() {
        userLocation.setVisibility(VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter reports to this view only after setUI, which runs once the view is in a
        // window.
        geocoderPresenter.setUI(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is stopped before the base detach, so no geocoder callback reaches this
        // view after it leaves the window.
        geocoderPresenter.stop();
        super.onDetachedFromWindow();
    }

    public void setAdsForSale(int adsForSale) {
        String adsText = getResources().getString(R.string.profile_header_ads_for_sale, adsForSale);
        // The for-sale count gets the styled number, while setAdsSold shows plain formatted text.
        this.adsForSale.setText(buildCountText(adsForSale, adsText, R.color.followers));
    }

    public void setAdsSold(int adsSold) {
        this.adsSold.setText(getResources().getString(R.string.profile_header_ads_sold, adsSold));
    }

    public void setAverageRatingView(float average) {
        this.averageRatingView.setRating(average);
        this.averageRatingView.setVisibility(VISIBLE);
    }

    public void setFollowersNumber(int followersNumber) {
        this.followersNumber = followersNumber;
    }

    public void setFollowingNumber(int followingNumber) {
        this.followingNumber = followingNumber;
        // The plural resource picks its wording from followingNumber, and the same number fills
        // the format argument.
        String numberOfFollowingText = getResources().getQuantityString(R.plurals.profile_header_following, followingNumber, followingNumber);
        numFollowing.setText(this.buildCountText(followingNumber, numberOfFollowingText, R.color.followers));
    }

    public void setLocation(String location) {
        this.userLocation.setText(location);
        this.userLocation.setVisibility(VISIBLE);
    }

    public void setPendingRatingsCount(int pendingRatingsCount) {
        if (numPendingRatings != null) {
            // A count of zero or less clears the text and removes the button from layout.
            if (pendingRatingsCount > 0) {
                numPendingRatings.setText(String.valueOf(pendingRatingsCount));
                numPendingRatings.setVisibility(VISIBLE);
            } else {
                numPendingRatings.setText("");
                numPendingRatings.setVisibility(GONE);
            }
        }

    }

    public void setRatingsCount(int ratingsCount) {
        this.ratingsCount = ratingsCount;
        String numberOfRatingsText = getResources().getQuantityString(R.plurals.profile_header_ratings, ratingsCount, ratingsCount);
        this.numRatings.setText(this.buildCountText(ratingsCount, numberOfRatingsText, R.color.turquoise_light));
    }

    public void setUserDate(String text) {
        this.userDate.setText(text);
        this.userDate.setVisibility(VISIBLE);
    }

    public void setUserName(String userName) {
        this.userName.setText(userName);
    }

    public void setUserPicture(Uri uri) {
        int color = ColorUtils.getColor(getContext(), R.color.turquoise);
        // The field keeps the callback reachable, as explained at headerColorsCallback.
        headerColorsCallback = this::setHeaderColor;
        WeakReference<ColorsCallback> callbackWeakReference = new WeakReference<ColorsCallback>(headerColorsCallback);
        ImageLoader.loadImageProfile(uri, avatar, color, callbackWeakReference);
        // The gallery click is added only for a non-null uri. A later null uri leaves any earlier
        // listener in place.
        if (uri != null && avatar != null) {
            avatar.setOnClickListener(v -> {
                Xiti.trackProfilePhotoView();
                GalleryView.start(v.getContext(), uri);
            });
        }
    }

    /**
     * Assumes countText begins with the digits of count. Example: count 12 with "12 siguiendo"
     * styles characters 0–2 as the number and 2 to the end as plain sans-serif. If the text is
     * shorter than the number, setSpan throws.
     */
    private SpannableStringBuilder buildCountText(int count, String countText, int colorId) {
        String countString = String.valueOf(count);
        SpannableStringBuilder builder = new SpannableStringBuilder(countText);
        setColorSpan(countString, builder, colorId);
        setSizeSpan(countString, builder);
        setTypefaceSpan(countText, countString, builder);
        return builder;
    }

    private void setColorSpan(String countString, SpannableStringBuilder builder, int colorId) {
        int color = ColorUtils.getColor(getContext(), colorId);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start takes the style and text
        // appended at the end does not.
        builder.setSpan(new ForegroundColorSpan(color), 0, countString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void setSizeSpan(String countString, SpannableStringBuilder builder) {
        builder.setSpan(new RelativeSizeSpan(1.2f), 0, countString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void setTypefaceSpan(String countText, String countString, SpannableStringBuilder builder) {
        setFontSpan(countString, builder);
        // Covers the rest of the label, from the end of the number to the end of countText.
        builder.setSpan(new TypefaceSpan("sans-serif"), countString.length(), countText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private void setFontSpan(String countString, SpannableStringBuilder builder) {
        // The medium family is used only from Lollipop on; older versions get plain sans-serif for
        // the number too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSpan(new TypefaceSpan("sans-serif-medium"), 0, countString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new TypefaceSpan("sans-serif"), 0, countString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    public PrivateUserProfileHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private Drawable tintDrawable(int color, Drawable iconDrawable) {
        // mutate gives this drawable its own state, so the tint doesn't change other uses of the
        // same resource.
        iconDrawable = DrawableCompat.wrap(iconDrawable).mutate();
        DrawableCompat.setTint(iconDrawable, color);
        return iconDrawable;
    }

    private Drawable setDrawableBounds(Drawable drawable) {
        // Explicit bounds are needed because setCompoundDrawables draws with the drawable's
        // existing bounds.
        int drawableHeight = getResources().getDimensionPixelOffset(R.dimen.location_icon_height);
        int drawableWidth = getResources().getDimensionPixelOffset(R.dimen.location_icon_width);

        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        return drawable;
    }

    /**
     * Only rgba is used: it fills the header image and becomes the collapsing toolbar's status-bar
     * scrim colour.
     */
    protected void setHeaderColor(int rgb, int rgba, boolean isDark) {
        if (headerImage != null) {
            headerImage.setImageDrawable(new ColorDrawable(rgba));
        }
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setStatusBarScrimColor(rgba);
        }
    }

    public void geocodeLocation(String location) {
        // The result is delivered later through this view's GeocoderViewInterface callbacks, not
        // returned here.
        geocoderPresenter.getFromLocationName(location);
    }
}
