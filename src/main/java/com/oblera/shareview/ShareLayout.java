/*
 * A LinearLayout of share buttons (chat app, Twitter, Facebook, email) inflated from share_view,
 * which shares an ad link with its title and site name. On construction, init picks one installed
 * chat app for the chat button and hides the Facebook button when the app's manifest has no
 * Facebook application id. Callers must set website, ad title and ad link through the setters
 * before any button is clicked, because every click listener first runs checkMandatoryFields and
 * throws IllegalStateException otherwise. Each listener then builds text from string resources,
 * starts an intent or Facebook dialog, and reports an event name to the optional tracker.
 */
package com.oblera.shareview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("WeakerAccess," + "unused")
public class ShareLayout extends LinearLayout {

  /**
   * Parsed once by setAdLink, so the listeners can reuse its string form; still null until that
   * setter is called.
   */
  private URL adLink;
  /**
   * Defaults to empty so Facebook link content always gets a description even when
   * setAdDescription is never called.
   */
  private String adDescription = "";
  private String adTitle;
  private URL imageLink;
  private InstalledAppChecker appChecker;
  /**
   * Chosen once by selectChatApp during init; null when no supported chat app is installed, in
   * which case the chat button is hidden.
   */
  private Apps selectedChatApp;
  private String website;
  private ShareTracker tracker;
  private String twitterAccount;
  private boolean facebookSet;
  /**
   * Receives the built Facebook content when the clicked view's context is not an Activity, so the
   * host can show the dialog itself.
   */
  private FacebookDispatch facebookDispatch;

  /**
   * Three routes: LINE opens a message URL with ACTION_VIEW, Messenger shows a Facebook
   * MessageDialog or hands content to facebookDispatch, and any other app gets a plain-text
   * ACTION_SEND limited to its package and wrapped in a chooser.
   */
  private OnClickListener chatButtonListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      checkMandatoryFields();
      final String message =
          String.format(ShareLayout.this.getResources().getString(R.string.share_chat_app), website,
              adTitle, adLink);
      if (selectedChatApp == Apps.LINE) {
        final String lineUrl = Apps.LINE.getMessageUrl(message);
        final Intent messageIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(lineUrl));
        getContext().startActivity(messageIntent);
      } else if (selectedChatApp == Apps.FB_MESSENGER) {
        String subject =
            String.format(getResources().getString(R.string.share_email_subject), adTitle, website);

        // The builder is typed as ShareContent.Builder, so the cast is needed to reach
        // setContentTitle.
        ShareContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(adLink.toString()));
        ShareLinkContent content = ((ShareLinkContent.Builder) builder).setContentTitle(subject)
            .setContentDescription(adDescription).build();
        // MessageDialog needs an Activity; if there is none and no dispatch is set, nothing is
        // shown but the event is still tracked.
        if (view.getContext() instanceof Activity) {
          MessageDialog.show(((Activity) ShareLayout.this.getContext()), content);
        } else if (facebookDispatch != null) {
          facebookDispatch.onFacebookMessagelick(content);
        }
      } else {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(selectedChatApp.getPackageApp());
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);

        getContext().startActivity(Intent.createChooser(intent,
            ShareLayout.this.getResources().getString(R.string.share_with)));
      }
      if (tracker != null) {
        // The event name comes from the enum constant, for example WHATSAPP gives
        // "share_whatsapp".
        tracker.onEventTracked("share_" + selectedChatApp.name().toLowerCase());
      }
    }
  };

  private OnClickListener twitterButtonListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      checkMandatoryFields();
      final String message = String.format(getResources().getString(R.string.share_twitter),
          twitterAccount, adTitle, adLink);
      final String twitterUrl = Apps.TWITTER.getMessageUrl(message);
      final Intent messageIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(twitterUrl));
      // The package is pinned only when the Twitter app is installed; otherwise the ACTION_VIEW
      // URL goes to whatever activity handles it.
      if (appChecker.isAppInstalled(Apps.TWITTER)) {
        messageIntent.setPackage(Apps.TWITTER.getPackageApp());
      }
      getContext().startActivity(messageIntent);
      if (tracker != null) {
        tracker.onEventTracked("share_twitter");
      }
    }
  };

  private OnClickListener facebookButtonListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      checkMandatoryFields();

      final String subject =
          String.format(getResources().getString(R.string.share_email_subject), adTitle, website);

      ShareContent.Builder builder = new ShareLinkContent.Builder();
      builder.setContentUrl(Uri.parse(adLink.toString()));
      ShareLinkContent content = ((ShareLinkContent.Builder) builder).setContentTitle(subject)
          .setContentDescription(adDescription).build();

      // ShareDialog also needs an Activity, so a non-Activity context falls back to
      // facebookDispatch, and with no dispatch only tracking happens.
      if (view.getContext() instanceof Activity) {
        ShareDialog.show(((Activity) view.getContext()), content);
      } else if (facebookDispatch != null) {
        facebookDispatch.onFacebookShareClick(content);
      }
      if (tracker != null) {
        tracker.onEventTracked("share_facebook");
      }
    }
  };

  private OnClickListener emailButtonListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      checkMandatoryFields();
      final String subject =
          String.format(getResources().getString(R.string.share_email_subject), adTitle, website);
      final String body =
          String.format(getResources().getString(R.string.share_email_body), website, adLink);

      // A mailto URI with an empty address makes ACTION_SENDTO match email apps only and leaves
      // the recipient to the user.
      final Intent intent =
          new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
      intent.putExtra(Intent.EXTRA_TEXT, body);
      getContext().startActivity(Intent.createChooser(intent,
          getResources().getString(R.string.email_app_picker)));
      if (tracker != null) {
        tracker.onEventTracked("share_email");
      }
    }
  };

  public ShareLayout(Context context) {
    super(context);
    init();
  }

  public ShareLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Setters reject bad values, but fields stay unset until their setter is called, so this catches
   * missing calls at click time. A link that java.net.URL parses can still fail here if URLUtil
   * does not recognise its scheme.
   */
  private void checkMandatoryFields() {
    if (TextUtils.isEmpty(website)) {
      throw new IllegalStateException("Website must be non-null and non-empty.");
    }
    if (TextUtils.isEmpty(adTitle)) {
      throw new IllegalStateException("Ad title must be non-null and non-empty.");
    }
    if (adLink == null || !URLUtil.isValidUrl(adLink.toString())) {
      throw new IllegalStateException("Ad link must be valid.");
    }
    if (imageLink != null && !URLUtil.isValidUrl(imageLink.toString())) {
      throw new IllegalStateException("If defined, optional image link must be valid.");
    }
    // A null Twitter account passes; only an empty one is rejected.
    if (twitterAccount != null && twitterAccount.isEmpty()) {
      throw new IllegalStateException("If defined, optional website Twitter account must be valid.");
    }
  }

  private void init() {
    // The Facebook SDK is initialised before the Facebook share or message dialogs can be used.
    FacebookSdk.sdkInitialize(getContext());

    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // With attachToRoot true the returned view is this layout, so view.findViewById and
    // findViewById search the same tree.
    View view = inflater.inflate(R.layout.share_view, this, true);

    // Needed by selectChatApp below and later by the Twitter listener.
    appChecker = InstalledAppChecker.init(getContext());
    // Must be known before the chat app is picked, as Messenger depends on it
    facebookSet = isFacebookSet();
    selectChatApp();

    ImageButton chatButton = (ImageButton) findViewById(R.id.btn_chat);
    chatButton.setOnClickListener(chatButtonListener);

    view.findViewById(R.id.btn_twitter).setOnClickListener(twitterButtonListener);
    view.findViewById(R.id.btn_email).setOnClickListener(emailButtonListener);
    View facebookButton = view.findViewById(R.id.btn_facebook);
    facebookButton.setOnClickListener(facebookButtonListener);

    // The spacer next to the Facebook button is hidden with it, so no empty gap remains.
    if (!facebookSet) {
      facebookButton.setVisibility(GONE);
      findViewById(R.id.btn_facebook_gap).setVisibility(GONE);
    }
  }

  /**
   * Reads this app's own manifest meta-data key com.facebook.sdk.ApplicationId. Returns false when
   * the package lookup fails, there is no meta-data, or the id is missing or empty.
   */
  private boolean isFacebookSet() {
    ApplicationInfo appInfo = null;
    try {
      appInfo =
          getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
    } catch (final PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    if(appInfo != null && appInfo.metaData != null) {
      String fbAppId = appInfo.metaData.getString("com.facebook.sdk.ApplicationId");
      return !TextUtils.isEmpty(fbAppId);
    }
    return false;
  }

  /**
   * Priority order is WhatsApp, Hangouts, Messenger (only if facebookSet), LINE, Telegram, and the
   * first installed one wins. For example, with Messenger and Telegram installed but no Facebook
   * id, Telegram is picked.
   */
  private void selectChatApp() {
    ImageButton chatButton = (ImageButton) findViewById(R.id.btn_chat);
    if (appChecker.isAppInstalled(Apps.WHATSAPP)) {
      chatButton.setImageDrawable(getResources().getDrawable(R.drawable.share_whatsapp_background));
      selectedChatApp = Apps.WHATSAPP;
    } else if (appChecker.isAppInstalled(Apps.HANGOUTS)) {
      chatButton.setImageDrawable(getResources().getDrawable(R.drawable.share_hangouts_background));
      selectedChatApp = Apps.HANGOUTS;
    } else if (appChecker.isAppInstalled(Apps.FB_MESSENGER) && facebookSet) {
      chatButton.setImageDrawable(getResources().getDrawable(R.drawable.share_messenger_background));
      selectedChatApp = Apps.FB_MESSENGER;
    } else if (appChecker.isAppInstalled(Apps.LINE)) {
      chatButton.setImageDrawable(getResources().getDrawable(R.drawable.share_line_background));
      selectedChatApp = Apps.LINE;
    } else if (appChecker.isAppInstalled(Apps.TELEGRAM)) {
      chatButton.setImageDrawable(getResources().getDrawable(R.drawable.share_telegram_background));
      selectedChatApp = Apps.TELEGRAM;
    } else {
      chatButton.setVisibility(GONE);
      findViewById(R.id.btn_chat_gap).setVisibility(GONE);
      selectedChatApp = null;
    }
  }

  /**
   * Not validated; a null value reaches the Facebook content description as is.
   */
  public void setAdDescription(String adDescription) {
    this.adDescription = adDescription;
  }

  /**
   * Only checks that java.net.URL can parse the string; the stricter URLUtil check runs at click
   * time.
   */
  public void setAdLink(String adLink) {
    if (adLink == null) {
      throw new IllegalArgumentException("Ad URL must be non-null.");
    }
    try {
      this.adLink = new URL(adLink);
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException("Ad URL must be valid.");
    }
  }

  public void setAdTitle(String adTitle) {
    if (TextUtils.isEmpty(adTitle)) {
      throw new IllegalArgumentException("Ad title must be non-null and non-empty.");
    }
    this.adTitle = adTitle;
  }

  public void setFacebookDispatch(FacebookDispatch facebookDispatch) {
    this.facebookDispatch = facebookDispatch;
  }

  /**
   * A null value is rejected here, so to leave the image link unset, simply never call this.
   */
  public void setImageLink(String imageLink) {
    if (imageLink == null) {
      throw new IllegalArgumentException("If defined, optional image link must be non-null.");
    }
    try {
      this.imageLink = new URL(imageLink);
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException("\"If defined, optional image link must be valid.");
    }
  }

  public void setTracker(ShareTracker tracker) {
    this.tracker = tracker;
  }

  /**
   * Null is allowed and means no account; an empty string is rejected.
   */
  public void setTwitterAccount(String twitterAccount) {
    if (twitterAccount != null && twitterAccount.isEmpty()) {
      throw new IllegalArgumentException(
          "If defined, optional website Twitter account must be valid.");
    }
    this.twitterAccount = twitterAccount;
  }

  public void setWebsite(String website) {
    if (TextUtils.isEmpty(website)) {
      throw new IllegalArgumentException("Website must be non-null and non-empty.");
    }
    this.website = website;
  }

  /**
   * Implemented by hosts whose context is not an Activity, to show Facebook share or message
   * dialogs for the given content.
   */
  public interface FacebookDispatch {
    void onFacebookShareClick(ShareLinkContent shareLinkContent);

    void onFacebookMessagelick(ShareLinkContent shareLinkContent);
  }
}
