/*
 * Hosts the ad insertion and editing form: a PtaFormController built from the BConf config holds
 * the fields, and this activity turns them into views, opens child fragments for picking values,
 * and reacts to the controller's status as its Observer. On creation the form is filled from the
 * saved bundle or the draft in shared preferences, or, when an adId extra is present, from the ad
 * that AdEditPresenter loads; InitFields then completes the postal code off the UI thread and
 * hands the built views to PtaFragment. Field views call back through SMFormInterface, and each
 * callback pushes a fragment onto the back stack and a title onto titleStack, which
 * updateTitleStack keeps in step. Shared or picked images are added to the image field and
 * uploaded by PhotoImageUploader, and submitForm defers the submission until that upload ends.
 * Controller statuses show loading, login or sign-up fragments or retry views, or finish the
 * activity with the status as its result.
 */
package com.pelvoria.segundamano.views.pta;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.edit.AdEditInteractor;
import com.pelvoria.segundamano.adDetail.edit.AdEditPresenter;
import com.pelvoria.segundamano.adDetail.edit.AdEditUserViewInterface;
import com.pelvoria.segundamano.adDetail.views.ReviewAd;
import com.pelvoria.segundamano.api.ApiHandler;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.bconf.LoadBConf;
import com.pelvoria.segundamano.form.SMField;
import com.pelvoria.segundamano.form.SMFieldCombo;
import com.pelvoria.segundamano.form.SMFieldGroup;
import com.pelvoria.segundamano.form.SMFieldImage;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldComboViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldImageViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldMultiCheckViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;
import com.pelvoria.segundamano.form.models.SMImage;
import com.pelvoria.segundamano.pta.PtaFormController;
import com.pelvoria.segundamano.tracking.MelrerelTracker;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.Constantes;
import com.pelvoria.segundamano.utils.NetworkUtils;
import com.pelvoria.segundamano.utils.SMGeocoder;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.pelvoria.segundamano.views.common.holder.menu.IconicsMenuIconHolder;
import com.pelvoria.segundamano.views.form.SMBaseView;
import com.pelvoria.segundamano.views.form.SMImageView;
import com.pelvoria.segundamano.views.form.SMViewFactory;
import com.pelvoria.segundamano.views.form.fragments.AdInsertionCreateUserViewFragment;
import com.pelvoria.segundamano.views.form.fragments.AdInsertionLoginUserViewFragment;
import com.pelvoria.segundamano.views.form.fragments.SMDatePickerFragment;
import com.pelvoria.segundamano.views.form.fragments.SMGroupViewController;
import com.pelvoria.segundamano.views.form.fragments.SMListViewController;
import com.pelvoria.segundamano.views.form.fragments.SMMapFragment;
import com.pelvoria.segundamano.views.form.fragments.SMMultiCheckListViewController;
import com.pelvoria.segundamano.views.form.interfaces.ActivityFormInterface;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.melrerel.Melrerel;
import com.at.ATTag;
import com.crashlytics.android.Crashlytics;
import com.mikepenz.vibbcons_typeface_library.vibbcons;
import com.oblera.ui.gallerypicker.GalleryPickerActivity;
import com.renvivan.segundamano.user.User;

import io.fabric.sdk.android.Fabric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Besides the form callbacks, the class receives results from the login and sign-up fragments
 * (onRegistered, onCancelled) and the edit presenter (onAdLoaded, showError), and all of them act
 * on the single formController.
 */
public class PtaView extends AppCompatActivityBase implements AdEditUserViewInterface,
		AdInsertionCreateUserViewFragment.OnRegisterInteractionListener,
		AdInsertionLoginUserViewFragment.OnLogInInteractionListener,
		ActivityFormInterface,
		SMFormInterface,
		PtaFragment.OnCompletePTAFragmentListener,
		java.util.Observer {

	@Bind(R.id.scrollView)
	NestedScrollView scrollView;
	@Bind(R.id.pta_images)
	SMImageView ptaImages;
	/**
	 * Created once in configureForm and kept across resetAfterLogout; viewFactory, InitFields and
	 * every SMFormInterface callback work on this same instance.
	 */
	PtaFormController formController = null;
	/**
	 * Rebuilt by buildFieldViews. Each entry is registered as an observer of its own fieldView, so
	 * entries must be unregistered before the list is cleared; findActiveFieldTop scans it in
	 * insertion order.
	 */
	final List<SMBaseView> fieldViews = new LinkedList<>();
	@Bind(R.id.list_view_fragment)
	View fragmentContainer;
	@Bind(R.id.pta_loader)
	LinearLayout loading;
	private AdEditPresenter adEditPresenter;
	/**
	 * Set only by uploadImages; stays null when no upload was ever started, which onDestroy checks
	 * for.
	 */
	private Subscription uploadSubscription;
	private SMViewFactory viewFactory;
	/**
	 * Foreground time spent on the form: onPause adds the span since resumedAt. Example: 30 s on
	 * screen, paused, then resumed and submitted 20 s later gives 30000 + 20000 = 50000 ms passed
	 * to submitAd.
	 */
	private long resumedAt, elapsedMillis;
	/**
	 * One list reused for every group: buildGroupViews clears and refills it, and updateGroupTitle
	 * hands this same instance to groupController.
	 */
	private final List<SMBaseView> groupViews = new LinkedList<>();
	private LinearLayout stateLayout;
	/**
	 * Action bar titles in the order their screens opened; index 0 is the root title pushed in
	 * onCreate, and updateTitleStack trims it to match the fragment back stack.
	 */
	private ArrayList<String> titleStack = new ArrayList<>();
	/**
	 * Guards the field callbacks against reentry while one of them is opening a fragment; each
	 * callback sets it and clears it before returning.
	 */
	private boolean inFieldAction = false;
	private SMGroupViewController groupController;
	/**
	 * Form errors since the last onResume; showRetryDialog shows a toast for the first and the
	 * support dialog from the second on.
	 */
	private int errorCount = 0;
	/**
	 * False while the support dialog is shown, so further errors neither count nor show toasts
	 * until a dialog button resets it.
	 */
	private boolean dialogEnabled = true;
	/**
	 * When true, the form JSON is stored as the draft in onSaveInstanceState and onDestroy;
	 * onAdLoaded and finishWithResult turn it off so an edited or submitted ad is not stored as a
	 * draft.
	 */
	private boolean saveLastPta = true;
	boolean editMode = false;
	/**
	 * False from the start of uploadImages until onUploadCompleted; submitForm reads it to decide
	 * whether to submit now or later.
	 */
	private Boolean uploadIdle = true;
	/**
	 * Set by submitForm when images are still uploading; onUploadCompleted then performs the
	 * submission.
	 */
	private boolean pendingRefresh = false;
	PtaFragment ptaFragment;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// In edit mode nothing is saved, because a recreated edit screen reloads the ad from the
		// adId extra instead.
		if (null != formController && !editMode) {
			savedInstanceState.putString("ptaString", formController.toJsonString());
			if (saveLastPta) {
				Utilidades.setSharedPreferences(getApplicationContext(), "prefereciasPta", "lastPta", formController.toJsonString());
			}
		}
	}

	/**
	 * The order matters: the form and fragment must exist before loadInitialState fills them, and
	 * editMode is only known after loadInitialState, so tracking and the title come last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insert_ad);

		ButterKnife.bind(this);

		adEditPresenter = new AdEditPresenter(new AdEditInteractor(new NetworkUtils(this)));
		adEditPresenter.setView(this);

		configureForm(hasAdId());

		setupFragment();
		// restoreStateBundle may substitute the stored draft; passing true lets an adId extra
		// trigger loading of the ad to edit.
		loadInitialState(restoreStateBundle(savedInstanceState), true);

		trackScreen();

		// Shared images are handled after the form is set up because uploadImages adds them to the
		// form's image field.
		handleShareIntent();

		if (editMode) {
			pushTitle(getString(R.string.edit_your_ad));
		} else {
			pushTitle(getString(R.string.to_sell));
		}
	}

	/**
	 * getIntentExtraString yields "" when the extra is missing, so this is false for a plain
	 * insertion.
	 */
	private boolean hasAdId() {
		return !getIntentExtraString("adId").isEmpty();
	}

	/**
	 * Re-registers the observer that onStop removes, so status changes are only handled while the
	 * screen is started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (formController != null) {
			formController.addObserver(this);
		}
	}

	/**
	 * Only ACTION_SEND and ACTION_SEND_MULTIPLE with an image MIME type start an upload; any other
	 * action or type leaves the form unchanged.
	 */
	private void handleShareIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleImageIntent(intent);
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleMultipleImagesIntent(intent);
			}
		}
	}

	/**
	 * A single shared image is wrapped in a one-element list so the same upload path serves one or
	 * many images.
	 */
	void handleImageIntent(Intent intent) {
		Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri != null) {
			List<Uri> imagesToUpload = new ArrayList<>(1);
			imagesToUpload.add(imageUri);

			uploadImages(imagesToUpload);
		}
	}

	void handleMultipleImagesIntent(Intent intent) {
		// The extra may be absent; uploadImages ignores a null list.
		uploadImages(intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	/**
	 * A null list changes nothing and leaves uploadIdle as it was.
	 */
	private void uploadImages(List<Uri> images) {
		if (images != null) {
			// Marks the upload as running before the chain starts so a submitForm arriving
			// meanwhile is deferred.
			uploadIdle = false;
			// The chained lambdas, in order, add each URI to the image field as an SMImage, notify
			// the image field and trim memory once the list is built, hand the list to
			// PhotoImageUploader, trim memory for each upload result, and end with
			// onUploadCompleted; errors are only printed.
			uploadSubscription = Observable.a(images)
					.d((uri) -> PtaView.this.imageFromUri((Uri) uri))
					.m()
					.b((uploadedImages) -> PtaView.this.notifyImageObservers((List<SMImage>) uploadedImages))
					.b((uploadedImages) -> PtaView.this.trimMemoryAfterUpload((List<SMImage>) uploadedImages))
					.c((uploadedImages) -> PtaView.this.createUploadObservable((List<SMImage>) uploadedImages))
					.b(Schedulers.e())
					.a(AndroidSchedulers.a())
					.b((uploaded) -> PtaView.this.trimMemoryForBoolean((Boolean) uploaded))
					.a(PtaView.this::onUploadCompleted)
					.a((uploaded) -> PtaView.onUploadResult((Boolean) uploaded), (error) -> ((Throwable) error).printStackTrace(), PtaView::noOp);
		}
	}

	private SMImage imageFromUri(Uri uri) {
		// The new SMImage is created from the URI's string form and returned so it can be uploaded
		// later.
		return getImageField().addImage(uri.toString());
	}

	private void notifyImageObservers(List<SMImage> uploadedImages) {
		getImageField().notifyObservers();
	}

	private void trimMemoryAfterUpload(List<SMImage> uploadedImages) {
		// A weak reference is passed so the memory helper does not keep the activity alive.
		Utilidades.trimMemoryIfRequired(new WeakReference<Context>(this));
	}

	private Observable createUploadObservable(List<SMImage> images) {
		// No image is uploaded until the returned Observable is subscribed, which happens inside
		// the chain in uploadImages.
		return Observable.a(new PhotoImageUploader(this, images));
	}

	private static void onUploadResult(Boolean uploaded) {
	}

	private void trimMemoryForBoolean(Boolean uploaded) {
		Utilidades.trimMemoryIfRequired(new WeakReference<Context>(this));
	}

	/**
	 * If submitForm was called while images were uploading, the submission happens now. In both
	 * cases the upload state goes back to idle.
	 */
	final void onUploadCompleted() {
		uploadIdle = true;
		if (pendingRefresh) {
			submitToController();
		}
		// Ends the subscription so onDestroy's isUnsubscribed check skips it afterwards.
		uploadSubscription.unsubscribe();
	}

	static void noOp() {
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.a(newBase));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.pta_menu, menu);
		final MenuItem item = menu.findItem(R.id.action_delete);
		new IconicsMenuIconHolder(this, vibbcons.Icon.vbo_ic_trash, Color.WHITE).applyTo(item);
		return true;
	}

	/**
	 * Method to retrieve the form from Bundle, savedInstanceState or from SharedPreferences on this order.
	 * If savedInstanceState is null and a saved form exists, a new Bundle is created.
	 *
	 * @param savedInstanceState bundle to retrieve data from
	 * @return returns the bundle with the form json saved on the "ptaString" key
	 */
	private Bundle restoreStateBundle(Bundle savedInstanceState) {
		if (savedInstanceState == null || !savedInstanceState.containsKey("ptaString")) {
			String saved = Utilidades.getSharedPreferences(this.getApplicationContext(), "prefereciasPta",
					"lastPta", "");
			// An empty stored value means there is no draft; clearSavedPtaAndReset and
			// finishWithResult store "" for that reason.
			if (!"".equals(saved)) {
				if (savedInstanceState == null) {
					savedInstanceState = new Bundle();
				}
				savedInstanceState.putString("ptaString", saved);
			}
		}
		return savedInstanceState;
	}

	/**
	 * Returns "" when there is no intent, no extras or no such key, so callers can test the result
	 * with isEmpty.
	 */
	private String getIntentExtraString(String key) {
		if (null != getIntent()) {
			final Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey(key)) {
					return bundle.getString(key);
				}
			}
		}
		return "";
	}

	final void flushFormController() {
		// fillUserData runs on whatever thread calls this, including the InitFields background
		// thread.
		if (null != formController) {
			formController.fillUserData();
		}
	}

	@Override
	protected void onPause() {
		// The memory trim runs before super.onPause, and elapsedMillis is updated after it.
		Utilidades.trimMemoryIfRequired(new WeakReference<>((Context) this));
		super.onPause();
		elapsedMillis += System.currentTimeMillis() - resumedAt;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumedAt = System.currentTimeMillis();
		// Each return to the foreground restarts the error count, so the support dialog again
		// needs two errors.
		this.errorCount = 0;
		// Locks the screen to its current orientation until onDestroy unlocks it.
		applyScreenOrientation();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the BConf config is gone, LoadBConf is run on a small pool; the latch is handed
		// over and not awaited here, so the reload happens in the background.
		if (BConf.getInstance().getConfig() == null) {
			final CountDownLatch doneSignal = new CountDownLatch(2);
			final ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 3, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(2), new ThreadPoolExecutor.DiscardPolicy());
			executor.execute(new LoadBConf(getApplicationContext(), doneSignal));
			// Shutting the executor down still lets the submitted task run, after which its thread
			// ends.
			executor.shutdown();
		}

		if (getWindow() != null && getWindow().getCurrentFocus() != null) {
			getWindow().getCurrentFocus().clearFocus();
		}

		if (ptaFragment != null) {
			// Brings the first clickable field back into view after returning to the screen.
			scrollView.smoothScrollTo(0, findActiveFieldTop());
		}
	}

	@Override
	public void onDestroy() {
		Utilidades.trimMemoryIfRequired(new WeakReference<Context>(this));
		unlockOrientation();
		// Stops the remaining uploads when the screen is destroyed; PhotoImageUploader checks for
		// this before each image.
		if (uploadSubscription != null && !uploadSubscription.isUnsubscribed()) {
			uploadSubscription.unsubscribe();
		}
		super.onDestroy();
		// Stores the current form as the draft so the next visit restores it through
		// restoreStateBundle.
		if (saveLastPta) {
			Utilidades.setSharedPreferences(getApplicationContext(), "prefereciasPta", "lastPta", formController.toJsonString());
		}
		// Runs after the draft is stored, since it only unregisters observers and clears the view
		// list.
		detachObservers();
	}

	private void detachObservers() {
		// Each SMBaseView observes its own field; removing them keeps the fields from holding
		// destroyed views.
		for (SMBaseView view : fieldViews) {
			view.fieldView.deleteObserver(view);
		}

		fieldViews.clear();

		// Also unregisters this activity from the controller, as onStop does.
		formController.deleteObserver(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 666 is the request code used by addImageField for the gallery picker, which returns
			// the chosen images under IMAGE_URIS.
			case 666:
				if (resultCode == RESULT_OK) {
					ArrayList<Uri> uris = data.getParcelableArrayListExtra("IMAGE_URIS");
					uploadImages(uris);
				}
				break;
			case 1234:
				// Only the first recognition result is placed in the title field.
				if (resultCode == RESULT_OK) {
					List<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
					EditText et_title = (EditText) findViewById(R.id.pta_title);
					et_title.setText(result.get(0));
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					// A successful result with request code 2 opens the ad review screen.
					openReviewAd();
				}
				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openReviewAd() {
		final ReviewAd reviewAdActivity = new ReviewAd();
		reviewAdActivity.open(this, null);
	}

	/**
	 * afterLogOut is true only from onCreate; resetAfterLogout passes false with a null bundle, so
	 * even with an adId the form is cleared instead of reloading the ad.
	 */
	private void loadInitialState(Bundle savedInstanceState, Boolean afterLogOut) {
		final String adId = getIntentExtraString("adId");
		if (!adId.isEmpty() && afterLogOut) {
			editMode = true;
			// The ad's JSON arrives later through onAdLoaded, or showError is called if loading
			// fails.
			adEditPresenter.loadAd(adId, User.getInstance(getApplicationContext()).getToken(), User.getInstance(getApplicationContext()).getAndroidId());
		} else {
			JSONArray ptaFormAsJson = null;
			if (savedInstanceState != null && savedInstanceState.containsKey("ptaString")) {

				final String ptaString = savedInstanceState.getString("ptaString");

				try {
					// Unparsable JSON leaves ptaFormAsJson null, which initFormFields treats as an
					// empty form.
					ptaFormAsJson = new JSONArray(ptaString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			initFormFields(ptaFormAsJson);
		}
	}

	/**
	 * The field is always a fresh PtaFragment, but it is only attached when the back stack is
	 * empty; otherwise onFragmentReady later replaces the field with the attached instance.
	 */
	private void setupFragment() {
		this.errorCount = 0;
		this.ptaFragment = new PtaFragment();

		if (getFragmentManager().getBackStackEntryCount() < 1) {
			getFragmentManager().beginTransaction().replace(R.id.insert_ad_container_fragment, ptaFragment).commit();
		}
	}

	/**
	 * Must run after loadInitialState, because the tracked screen depends on editMode.
	 */
	private void trackScreen() {
		ATTag.a(this, Constants.AT_SUBDOMAIN, Constants.AT_SITE_ID, "")
				.a(true);
		Xiti.trackPtaView(editMode, User.getInstance(getApplicationContext()).getUserId());

		// The Melrerel calls run on their own thread. Any exception there is logged and never
		// reaches the activity.
		new Thread() {
			@Override
			public void run() {
				try {
					if (editMode) {
						trackEditMelrerel();
					} else {
						trackInsertMelrerel();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (Fabric.j()) {
						Crashlytics.logException(e);
					}
				}
			}
		}.start();
	}

	/**
	 * Same three calls as trackEditMelrerel, with the insertion screen name instead of the edit
	 * screen name.
	 */
	final void trackInsertMelrerel() {
		Melrerel.a("last_view", "InsertYourAd");
		Melrerel.a("last_view_date_InsertYourAd", Utilidades.getDateTimeISO8601());
		Melrerel.a(new ArrayList<String>(Collections.singletonList("InsertYourAd")));
	}

	final void trackEditMelrerel() {
		Melrerel.a("last_view", "EditYourAd");
		Melrerel.a("last_view_date_EditYourAd", Utilidades.getDateTimeISO8601());
		Melrerel.a(new ArrayList<String>(Collections.singletonList("EditYourAd")));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always returns true. The home case only breaks when the PtaLanding fragment exists;
		// otherwise it falls through to the default back handling.
		switch (item.getItemId()) {
			case R.id.action_delete:
				showDeleteDialog();
				break;
			case android.R.id.home:
				if (getFragmentManager().findFragmentByTag("PtaLanding") != null) {
					finish();

					break;
				}
			default:
				onBackPressed();
				break;
		}

		return true;
	}

	/**
	 * The editMode parameter is not read; only a missing controller or view factory is created, so
	 * resetAfterLogout keeps the existing ones.
	 */
	private void configureForm(boolean editMode) {
		if (formController == null) {
			// The controller gets the whole config plus its rules_pta entry, and ptaForm and
			// ptaValidation are switched on right after.
			formController = new PtaFormController(BConf.getInstance().getConfig(), BConf.getInstance().getConfig().getEntry("rules_pta"), new NetworkUtils(this), new SMGeocoder(getApplicationContext()), User.getInstance(getApplicationContext()));
			formController.ptaForm = true;
			formController.ptaValidation = true;
		}

		if (viewFactory == null) {
			viewFactory = new SMViewFactory(this, formController, this);
		}
		// The soft keyboard stays hidden until a field takes focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	final void buildFieldViews() {

		// Old views are unregistered first so their fields do not keep notifying views that are no
		// longer shown.
		for (SMBaseView view : fieldViews) {
			view.fieldView.deleteObserver(view);
		}

		fieldViews.clear();

		final Collection<SMFieldViewInterface> fields = formController.getFields().values();

		for (SMFieldViewInterface field : fields) {
			// Empty fields get no view; views the factory cannot create (null) are skipped.
			if (!field.isEmpty()) {
				// type 12 is the images field, shown in its own view
				if (field.getType() != 12) {
					SMBaseView view = viewFactory.createView(field); // Create and add the SMFieldView
					if (null != view) {
						fieldViews.add(view);
					}
				} else {
					// The images field is bound to the fixed ptaImages view in the layout instead
					// of a created view.
					ptaImages.setField((SMFieldImageViewInterface) field);
					ptaImages.setFormController(formController);
					ptaImages.setDelegate(this);
				}
			}
		}
		// Adds this activity as observer only when the controller has none yet, so repeated builds
		// do not register it twice.
		if (formController.countObservers() == 0) {
			formController.addObserver(this);
		}
	}

	/**
	 * The key must name an SMFieldGroup; each child key is resolved through the controller and
	 * children that do not resolve are skipped.
	 */
	private List<SMBaseView> buildGroupViews(String key) {
		groupViews.clear();

		if (null != formController) {
			SMFieldGroup group = (SMFieldGroup) formController.getField(key);

			if (null != group && null != group.getChildren()) {
				for (int i = 0; i < group.getChildren().count(); i++) {
					SMFieldViewInterface field = formController.getField(group.getChildren().keyAt(i));
					if (null != field) {
						// Records the first group each child belongs to, so setValue can later
						// find the group of a cleared field.
						if (!formController.fieldGroups.containsKey(field.getValue())) {
							formController.fieldGroups.put(field.getValue(), group.getValue());
						}

						SMBaseView view = viewFactory.createView(field);
						if (null != view) {
							groupViews.add(view);
						}
					}
				}
			}
		}
		return groupViews;
	}

	@Override
	public void update(java.util.Observable observable, Object data) {
		if (observable instanceof PtaFormController) {
			final PtaFormController formController = (PtaFormController) observable;
			switch (formController.getStatus()) {

				case 0: // refresh UI, save postal code
					// A blank postal code is filled from getZipcode before the form is shown.
					if ("".equals(formController.getField("zipcode").getLabel())) {
						formController.getField("zipcode").setLabel(getZipcode());
					}
					savePostalCodeFromForm(formController);
					showContainerOnUi();
					flushFormController();
					return;
				case 1:
					showLoadingOnUi();
					return;
				case 2: // increment ratings and fill personal data
					// Status 2, like 8 and 9, leaves the switch and reaches the finishing steps
					// below; every other status returns after its own UI change.
					incrementRatingCounter();

					setCrashlyticsUser();
					trackMelrerelUser();
					trackAppsFlyerUser();
					break;
				case 3:
					showContainerOnUi();
					// Statuses 3 and 4 both open the sign-up fragment; only 4 marks the password
					// as invalid.
					postShowCreateUser(false);
					return;
				case 4:
					showContainerOnUi();
					postShowCreateUser(true);
					return;
				case 5:
					showContainerOnUi();
					// Statuses 5, 6, 12 and 13 open the login fragment and differ in which of its
					// three flags they set.
					postShowLogin(false, false, false);
					return;
				case 6:
					showContainerOnUi();
					postShowLogin(true, false, false);
					return;
				case 7:
					showContainerOnUi();
					trackXitiEvent();
					return;
				case 8:
				case 9:
					break;
				case 10:
					showContainerOnUi();
					showRetryButtonOnUi();
					return;
				case 11:
					showContainerOnUi();
					showFormErrorOnUi(formController);
					return;
				case 12:
					showContainerOnUi();
					postShowLogin(false, true, false);
					return;
				case 13:
					showContainerOnUi();
					postShowLogin(false, true, true);
					return;
				case 14:
					showContainerOnUi();
					return;
				default:
					showContainerOnUi();
					return;
			}
			// finish with the form status as result, save postal code
			refreshFormOnUi(formController);
			showContainerOnUi();
			savePostalCodeFromForm(formController);
		}
	}

	/**
	 * User id, name and email come from the User singleton.
	 */
	private void setCrashlyticsUser() {
		if (Fabric.j()) {
			Crashlytics.setUserIdentifier(User.getInstance(getApplicationContext()).getUserId());
			Crashlytics.setUserName(User.getInstance(getApplicationContext()).getName());
			Crashlytics.setUserEmail(User.getInstance(getApplicationContext()).getEmail());
		}
	}

	private void trackMelrerelUser() {
		// Tracking failures are printed and logged and never stop the form flow.
		try {
			MelrerelTracker.trackLogin(User.getInstance(getApplicationContext()).getUserId(), User.getInstance(getApplicationContext()).getName());
		} catch (Exception e) {
			e.printStackTrace();
			if (Fabric.j()) {
				Crashlytics.logException(e);
			}
		}
	}

	private void trackAppsFlyerUser() {
		AppsFlyerTracker.trackUser(User.getInstance(getApplicationContext()).getUserId(), User.getInstance(getApplicationContext()).getEmail());
	}

	/**
	 * Returns the postal code for the form: the last one used in the form, else the application's one,
	 * else the last one saved for the form, else the last one from GPS.
	 *
	 * @return postal code
	 */
	final String getZipcode() {
		String cp = "";
		try {
			// Example: zipcodePTA and the application location are both "", lastZipcodePTA is
			// empty and lastZipcodeGPS is "12345", so "12345" is returned.
			if (Constantes.zipcodePTA.equals("")) {
				if (((SgmApplication) getApplication()).location.zipcode.equals("")) {
					final SharedPreferences myPrefUbicacion = getSharedPreferences("prefereciasPta", MODE_PRIVATE);
					final String lastZipcodeGPS = myPrefUbicacion.getString("lastZipcodeGPS", "");
					cp = myPrefUbicacion.getString("lastZipcodePTA", "");
					if ("".equals(cp)) {
						cp = ("".equals(lastZipcodeGPS)) ? ""
								: lastZipcodeGPS;
					}
				} else {
					cp = ((SgmApplication) getApplication()).location.zipcode;
				}
			} else {
				cp = Constantes.zipcodePTA;
			}
		} catch (Exception e) {
			// Any exception, for example from a missing location object, falls back to the static
			// value.
			cp = Constantes.zipcodePTA;
		}
		return cp;
	}

	/**
	 * Fields without a postal code label are ignored; otherwise the label goes into
	 * Constantes.zipcodePTA and the preferences, which is the first place getZipcode looks.
	 */
	private void savePostalCodeFromForm(final PtaFormController formController) {
		final SMField cp = formController.getField("zipcode");
		if (cp != null && !"".equals(cp.getLabel())) {
			Constantes.zipcodePTA = cp.getLabel();
			final SharedPreferences.Editor editor = getSharedPreferences("prefereciasPta", MODE_PRIVATE).edit();
			editor.putString("lastZipcodePTA", Constantes.zipcodePTA);
			editor.apply();
		}

	}

	private void showFormErrorOnUi(final PtaFormController formController) {
		runOnUiThread(() -> showRetryDialog(formController));
	}

	private void showRetryDialog(final PtaFormController formController) {
		// Example: the first error shows a toast (count 1) and the second opens the dialog (count
		// 2); after that dialog is closed, every further error opens it again until onResume
		// resets the count.
		if (dialogEnabled) {
			this.errorCount++;
			if (this.errorCount >= 2) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(PtaView.this);
				alertDialog.setMessage(R.string.saralogad);
				alertDialog.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dismissAndEnableDialog(dialog, which));
				alertDialog.setPositiveButton(getString(R.string.send), (dialog, which) -> sendSupportEmail(formController, dialog, which));
				// Disabled before the dialog is shown, so errors arriving while it is open are
				// dropped.
				dialogEnabled = false;
				alertDialog.create().show();
			} else {
				Toast.makeText(PtaView.this, this.getString(R.string.validarerror), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void dismissAndEnableDialog(DialogInterface di, int ii) {
		di.dismiss();
		dialogEnabled = true;
	}

	private void sendSupportEmail(final PtaFormController formController, DialogInterface di, int ii) {
		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[] {"help@helpdesk.example"});
		email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.asunto_soporte_venta));
		// The body holds the app and device details, then the last error field and ApiHandler's
		// last request and response, each only when not empty.
		String errorData = "";
		errorData += String.format("\n\n\n\n---\n%s\n", getString(R.string.champres));
		errorData += "\n Platform:Android;";
		errorData += String.format("\n App Version:%s;", Utilidades.GetCurrentVersion(PtaView.this));
		errorData += String.format("\n OS Version:%s;", android.os.Build.VERSION.RELEASE);
		errorData += String.format("\n Model:%s;", Utilidades.GetCurentManufacturerAndModel());
		errorData += String.format("\n Language:%s;", Utilidades.GetCurentLanguage());
		errorData += "".equals(formController.getLastErrorField()) ? "" : String.format("\n k:%s", formController.getLastErrorField());
		errorData += ApiHandler.getInstance().lastRequest.length() == 0 ? "" : String.format("\n q:%s", ApiHandler.getInstance().lastRequest);
		errorData += ApiHandler.getInstance().lastResponse.length() == 0 ? "" : String.format("\n r:%s", ApiHandler.getInstance().lastResponse);
		email.putExtra(Intent.EXTRA_TEXT, errorData);
		email.setType("message/rfc822");
		startActivity(Intent.createChooser(email, getString(R.string.asunto_contactar_soporte)));
		di.cancel();
		// Closing the dialog through either button re-enables it.
		dialogEnabled = true;
	}

	@Override
	protected void onStop() {
		// Counterpart of onStart; while stopped, status changes are not handled here.
		formController.deleteObserver(this);
		super.onStop();
	}

	private void showStatusLayout(int visibilityFlag) {
		// The ViewStub exists only until its first inflation; after that the inflated layout is
		// found by its own id.
		final ViewStub stub = (ViewStub) findViewById(R.id.insert_ad_view_status);
		stateLayout = stub == null ? (LinearLayout) findViewById(R.id.insert_ad_view_status_layout) :
				(LinearLayout) stub.inflate();

		if (stateLayout != null) {
			stateLayout.setVisibility(visibilityFlag);
		}
	}

	private void showRetryButtonOnUi() {
		runOnUiThread(this::bindRetryButton);
	}

	final void bindRetryButton() {
		hideLoadingViews();

		// stateLayout is null when neither the stub nor the inflated layout is found, and then no
		// listener is set.
		if (stateLayout != null) {
			stateLayout.findViewById(R.id.retry).setOnClickListener(this::retryRequest);
		}
	}

	private void retryRequest(View view) {
		// A retried submission reports 0 ms as form time, unlike submitToController.
		formController.submitAd(ApiHandler.getInstance(), 0);
	}

	private void hideLoadingViews() {
		loading.setVisibility(View.GONE);
		// The error state hides both the loader and the fragment container, leaving only the
		// status layout.
		fragmentContainer.setVisibility(View.GONE);
		showStatusLayout(View.VISIBLE);
	}

	private void trackXitiEvent() {
		Xiti.trackPtaErrors(editMode, User.getInstance(getApplicationContext()).getUserId());
		runOnUiThread(this::scrollToActiveField);
	}

	final void scrollToActiveField() {
		scrollView.smoothScrollTo(0, findActiveFieldTop());
	}

	private void scrollToActiveFieldAndInvalidate() {
		scrollView.smoothScrollTo(0, findActiveFieldTop());
		scrollView.invalidate();
	}

	/**
	 * Returns the top of the first field view whose fieldView is clickable, or 0 (the top of the
	 * form) when none is.
	 */
	private int findActiveFieldTop() {
		for (SMBaseView field : fieldViews) {
			if (field.fieldView.isClickable()) {
				return field.getTop();
			}
		}
		return 0;
	}

	private void showLoadingOnUi() {
		runOnUiThread(this::showLoadingViews);
	}

	final void showLoadingViews() {
		loading.setVisibility(View.VISIBLE);
		showStatusLayout(View.GONE);
	}

	private void showContainerOnUi() {
		runOnUiThread(this::showContainerView);
	}

	final void showContainerView() {
		fragmentContainer.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		showStatusLayout(View.GONE);
	}

	@Override
	public void onFragmentReady(Fragment fragment) {
		// Replaces the instance created in setupFragment with the attached one so later view
		// updates reach it.
		this.ptaFragment = (PtaFragment) fragment;
		validateAll();
	}

	public void submitForm() {
		// Clearing focus first hides the keyboard and ends any edit in progress.
		if (getWindow() != null && getWindow().getCurrentFocus() != null) {
			getWindow().getCurrentFocus().clearFocus();
		}

		pendingRefresh = false;
		showLoadingOnUi();
		// Without images nothing can be uploading, so the form is submitted at once; with images
		// it waits while uploadIdle is false.
		if (getImageField().getImages().size() > 0) {
			if (uploadIdle) {
				submitToController();
			} else {
				pendingRefresh = true;
			}
		} else {
			submitToController();
		}

	}

	private void submitToController() {
		// The time passed is elapsedMillis plus the current foreground span since resumedAt.
		formController.submitAd(ApiHandler.getInstance(), this.elapsedMillis + System.currentTimeMillis() - this.resumedAt);
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void hideLoading() {
	}

	@Override
	public void onAdLoaded(JSONArray ptaFormAsJson) {
		// An ad loaded for editing must not be stored as the new-ad draft.
		saveLastPta = false;
		initFormFields(ptaFormAsJson);
	}

	private void initFormFields(JSONArray ptaFormAsJson) {
		final InitFields initFields = new InitFields(this);
		// The form is cleared first, so a null JSON gives an empty form rather than a mix with
		// earlier values.
		formController.clearForm();
		if (ptaFormAsJson != null) {
			formController.loadJson(ptaFormAsJson.toString());
		}
		// Field views are built only in InitFields.onPostExecute, after the background work is
		// done.
		initFields.execute();
	}

	@Override
	public void showError() {
		hideLoadingViews();

		if (stateLayout != null) {
			// This retry reloads the ad to edit, while bindRetryButton's retry resubmits the form.
			stateLayout.findViewById(R.id.retry).setOnClickListener(this::onRetryClicked);
		}
	}

	private void onRetryClicked(View view) {
		showStatusLayout(View.GONE);
		loading.setVisibility(View.VISIBLE);
		fragmentContainer.setVisibility(View.VISIBLE);
		adEditPresenter.loadAd(getIntentExtraString("adId"), User.getInstance(getApplicationContext()).getToken(), User.getInstance(getApplicationContext()).getAndroidId());
	}

	@Override
	public void onRegistered() {
		// Continues the submission that was interrupted to create an account.
		formController.continueSubmit();
	}

	private void openComboList(SMFieldComboViewInterface field) {
		// Set unconditionally and cleared at the end, so nested callbacks during the opening are
		// ignored.
		inFieldAction = true;
		final Bundle b = new Bundle();
		b.putBoolean("isPtaForm", true);
		b.putBoolean("isEditMode", editMode);

		if (null != field) {
			try {
				formController.selectField(field.getValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			SMListViewController listController = new SMListViewController();
			listController.setFieldInterface(field);
			listController.setFormInterface(this);
			listController.setArguments(b);
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			// When exactly one back stack entry exists, the list is tagged PtaListViewConduced so
			// setValue can pop the whole chain of dependent lists at once.
			if (getFragmentManager().getBackStackEntryCount() == 1) {
				fragmentTransaction.replace(R.id.list_view_fragment, listController, "PtaListViewConduced").addToBackStack("PtaListViewConduced").commit();
			} else {
				fragmentTransaction.replace(R.id.list_view_fragment, listController, "PtaListView").addToBackStack("PtaListView").commit();
			}

			scrollToActiveFieldAndInvalidate();
			pushTitle(Html.fromHtml(field.getHint()).toString());
		}
		inFieldAction = false;
	}

	@Override
	public void addField(SMFieldViewInterface field) {
		if (!inFieldAction) {
			openComboList((SMFieldComboViewInterface) field);
		}
	}

	@Override
	public void setValue(String key, String label) {
		// setValue is the path for combo choices; the next field opens only when a dependent field
		// exists for the chosen value.
		formController.setFieldValue(key, label, false);
		SMFieldComboViewInterface sourceField = (SMFieldComboViewInterface) formController.getField(key);
		// The source field's selected value is used as the key of the dependent field, whose list
		// opens next while the form is checked on another thread.
		if (!"".equals(sourceField.getSelectedValue()) && formController.hasDependentField((SMFieldCombo) sourceField, sourceField.getLabel())) {
			SMFieldComboViewInterface fillerField = (SMFieldComboViewInterface) formController.getField(sourceField.getSelectedValue());
			openComboList(fillerField);
			startFormCheck();
		} else {
			formController.checkFields();
			if (sourceField.isEmpty()) {
				// Flag 1 pops inclusively, so an empty choice closes the whole chain of dependent
				// lists and refreshes its group.
				getFragmentManager().popBackStack("PtaListViewConduced", 1);
				updateGroupTitle(formController.fieldGroups.get(key));
				updateTitleStack(false);
			} else {
				// With a null name and flag 1 every back stack entry is popped, and the titles are
				// collapsed to the root.
				getFragmentManager().popBackStack(null, 1);
				validateAll();
				updateTitleStack(true);
			}
		}
	}

	final void startFormCheck() {
		// checkFields runs off the UI thread, so the controller's notifications from it reach
		// update on this thread.
		new Thread() {
			@Override
			public void run() {
				formController.checkFields();
			}
		}.start();
	}

	@Override
	public void removeField(SMFieldViewInterface field) {
		if (!inFieldAction) {
			inFieldAction = true;

			if (null != field) {
				groupController = new SMGroupViewController();
				final Bundle b = new Bundle();
				b.putString("fieldKey", field.getValue());
				groupController.setArguments(b);
				groupController.setAltTracking(editMode);

				getFragmentManager().beginTransaction().replace(R.id.list_view_fragment, groupController).addToBackStack("PtaGroup").commit();
				pushTitle(Html.fromHtml(field.getHint()).toString());
				scrollToActiveFieldAndInvalidate();
			}

			inFieldAction = false;
		}
	}

	@Override
	public void validateAll() {
		updateTitleStackFromBack();
	}

	@Override
	public List<SMBaseView> getViews(String key) {
		// The returned list is the shared groupViews instance, refilled on each call.
		return buildGroupViews(key);
	}

	@Override
	public void resetField(String key) {
		updateGroupTitle(key);
	}

	/**
	 * Rebuilds the group's views into the shared list and, when a group screen is open, shows them
	 * with the group hint as title.
	 */
	private void updateGroupTitle(String key) {
		buildGroupViews(key);
		if (null != groupController) {
			groupController.setViews(groupViews);
			getSupportActionBar().setTitle(formController.getField(key).getHint());
		}
	}

	@Override
	public void addMultiCheckField(SMFieldMultiCheckViewInterface field) {
		if (!inFieldAction) {
			inFieldAction = true;
			if (null != field) {
				SMMultiCheckListViewController multiCheckController = new SMMultiCheckListViewController();
				Bundle b = new Bundle();
				b.putString("fieldKey", field.getValue());
				// The current selections go to the multi-check list so it opens with them checked.
				b.putStringArrayList("dataList", field.getSelectedItems());
				multiCheckController.setArguments(b);
				getFragmentManager().beginTransaction().replace(R.id.list_view_fragment, multiCheckController).addToBackStack("PtaMultiCheck").commit();
				pushTitle(Html.fromHtml(field.getHint()).toString());
			}

			scrollToActiveFieldAndInvalidate();
			inFieldAction = false;
		}
	}

	@Override
	public void setValueOptionally(String key, String value, boolean persistent) {
		formController.setOptionalValue(key, value, persistent);
	}

	@Override
	public void resetValue(String fieldKey, String type) {
		if (!inFieldAction) {
			inFieldAction = true;

			final SMDatePickerFragment newFragment = new SMDatePickerFragment();
			Bundle b = new Bundle();
			b.putString("fieldKey", fieldKey);
			b.putString("fieldValue", type);
			newFragment.setArguments(b);
			newFragment.show(getFragmentManager(), "datePicker");

			inFieldAction = false;
		}
	}

	@Override
	public void addImageField(SMFieldImageViewInterface field) {
		if (!inFieldAction) {
			inFieldAction = true;
			final SMFieldImage ptaImageField = getImageField();
			// At most 10 images are allowed; at 10 the picker is not opened.
			if (ptaImageField.getImageCount() < 10) {
				final Intent i = new Intent(getApplicationContext(), GalleryPickerActivity.class);
				// Only the remaining free slots can be picked
				i.putExtra("IMAGES_LIMIT", 10 - ptaImageField.getImageCount());
				startActivityForResult(i, 666);
			}
			inFieldAction = false;
		}
	}

	private SMFieldImage getImageField() {
		// The image field is the one stored under the key imagenes.
		return (SMFieldImage) formController.getField("imagenes");
	}

	@Override
	public SMField getField(String key) {
		return formController.findField(key);
	}

	@Override
	public void enableField(String key) {
		formController.enable(key);
	}

	@Override
	public void hideField(SMFieldViewInterface field) {
		if (!inFieldAction) {
			inFieldAction = true;

			if (null != field) {
				SMMapFragment mapFragment = new SMMapFragment();
				Bundle b = new Bundle();
				b.putString("fieldKey", field.getValue());
				mapFragment.setArguments(b);

				getFragmentManager().beginTransaction().replace(R.id.list_view_fragment, mapFragment).addToBackStack("PtaMap").commit();
				pushTitle(Html.fromHtml(field.getHint()).toString());
			}

			scrollToActiveFieldAndInvalidate();
			inFieldAction = false;
		}
	}

	@Override
	public void setCoordinates(String key, double lat, double lon) {
		// Coordinates are passed to the controller as strings.
		formController.setLocation(key, String.valueOf(lat), String.valueOf(lon));
	}

	@Override
	public boolean isValid() {
		return formController.isFormValid();
	}

	@Override
	public void clearValue(String key, String defValue) {
		formController.clearFieldValue(key, defValue);
	}

	@Override
	public void setBooleanValue(String key, Boolean value) {
		formController.setBoolean(key, value);
	}

	@Override
	public void resetBooleanValue(String key, Boolean defValue) {
		formController.resetBoolean(key, defValue);
	}

	@Override
	public void setDefaultValue(String fieldKey, String fieldValue) {
		formController.setDefault(fieldKey, fieldValue);
	}

	@Override
	public void setFieldError(String key, String value) {
		formController.setError(key, value);
	}

	@Override
	public void setHint(String key, String hint) {
		formController.setFieldHint(key, hint);
	}

	@Override
	public void clearField(String key) {
		formController.clearFieldData(key);
	}

	/**
	 * With an empty back stack the title is left as it is.
	 */
	private void updateTitleStackFromBack() {
		if (getFragmentManager().getBackStackEntryCount() > 0) {
			updateTitleStack(false);
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	private void handleBackPress() {
		// With no back stack the screen closes as cancelled, returning the launching intent.
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			setResult(RESULT_CANCELED, getIntent());
			finish();
		} else if (getFragmentManager().getBackStackEntryCount() > 0) {
			// While the PtaLanding fragment exists, back closes the activity instead of popping.
			if (getFragmentManager().findFragmentByTag("PtaLanding") != null) {
				finish();
			} else {
				final Fragment f = getFragmentManager().findFragmentByTag("PtaListView");

				// An open option list is refreshed before the pop.
				if (f != null && f instanceof SMListViewController) {
					((SMListViewController) f).refresh();
				}

				getFragmentManager().popBackStack();
				updateTitleStack(false);
			}
		}
	}

	/**
	 * Without an action bar the title is neither shown nor recorded.
	 */
	protected void pushTitle(String title) {
		if (null != getSupportActionBar()) {
			titleStack.add(title);
			getSupportActionBar().setTitle(title);
		}
	}

	/**
	 * Drops titles until there are no more than back stack entries; with fill it keeps dropping
	 * down to the root. Example: titles [Sell, Category] with 2 entries and fill true removes
	 * Category, fill turns false at size 1, and since 1 differs from 2 the root title is shown.
	 */
	protected void updateTitleStack(boolean fill) {
		if (null != getSupportActionBar() && null != titleStack && titleStack.size() > 0 && getFragmentManager().getBackStackEntryCount() > 0) {
			while (getFragmentManager().getBackStackEntryCount() < titleStack.size() || fill) {
				// The root title is never removed.
				if (titleStack.size() > 1) {
					titleStack.remove(titleStack.size() - 1);
					fill = keepFlagUnlessSingle(fill);
				} else {
					break;
				}
			}
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				if (titleStack.size() == getFragmentManager().getBackStackEntryCount()) {
					getSupportActionBar().setTitle(titleStack.get(getFragmentManager().getBackStackEntryCount() - 1));
				} else {
					getSupportActionBar().setTitle(titleStack.get(0));
				}
			} else {
				getSupportActionBar().setTitle(titleStack.get(0));
			}
		}
	}

	private boolean keepFlagUnlessSingle(final boolean fill) {
		// Turns fill off once only the root title is left, so the loop cannot keep running on a
		// single title.
		if (titleStack.size() == 1) {
			return false;
		} else {
			return fill;
		}
	}

	/**
	 * Reached from the delete dialog: reuses the existing controller and rebuilds an empty form
	 * with loading shown.
	 */
	private void resetAfterLogout() {
		getFragmentManager().popBackStack();
		showLoadingOnUi();
		configureForm(hasAdId());
		loadInitialState(null, false);
	}

	@Override
	public void onFormReady() {
		handleBackPress();
	}

	private void showDeleteDialog() {
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(PtaView.this);
		mAlertDialog.setMessage(R.string.clearlastpta);
		mAlertDialog.setPositiveButton(R.string.SMPositiveButton, (dialog, which) -> clearSavedPtaAndReset(dialog, which));
		mAlertDialog.setNegativeButton(R.string.SMNegativeButton, (dialog, which) -> dismissDialog(dialog, which));
		AlertDialog alert = mAlertDialog.create();
		// The dialog is not shown while the activity is finishing.
		if (!this.isFinishing()) {
			alert.show();
		}
	}

	private void clearSavedPtaAndReset(DialogInterface dialog, int which) {
		// The stored draft is emptied before the reset, so the cleared form is not restored again.
		Utilidades.setSharedPreferences(getApplicationContext(), "prefereciasPta", "lastPta", "");
		dialog.dismiss();
		resetAfterLogout();
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

    /*########  Form Utils ##########*/

	void postShowCreateUser(final boolean error) {
		// May be called from update on a worker thread, so the fragment is shown on the UI thread.
		runOnUiThread(() -> showCreateUserFragment(error));
	}

	private void showCreateUserFragment(boolean error) {
		final AdInsertionCreateUserViewFragment userFragment = new AdInsertionCreateUserViewFragment();
		final Bundle data = new Bundle();
		data.putString("error", error ? "contraseña no válida" : "");
		userFragment.setArguments(data);
		FragmentTransaction res = getFragmentManager().beginTransaction();
		try {
			// The sign-up fragment replaces the whole content view; a failing commit, such as one
			// after state has been saved, is only printed.
			res.replace(android.R.id.content, userFragment).addToBackStack("PtaUserCreate").commit();
			scrollToActiveFieldAndInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void postShowLogin(final boolean error, final boolean rememberPassSent, final boolean errorRememberPass) {
		runOnUiThread(() -> showLoginFragment(error, rememberPassSent, errorRememberPass));
	}

	final void showLoginFragment(final boolean error, final boolean rememberPassSent, final boolean errorRememberPass) {
		final AdInsertionLoginUserViewFragment userFragment = new AdInsertionLoginUserViewFragment();
		final Bundle data = new Bundle();
		data.putString("error", error ? "contraseña no válida" : "");
		// The two flags are passed to the login fragment as "true" or "false" strings.
		data.putString("rememberPassSent", Boolean.toString(rememberPassSent));
		data.putString("errorRememberPass", Boolean.toString(errorRememberPass));
		userFragment.setArguments(data);
		FragmentTransaction res = getFragmentManager().beginTransaction();
		try {
			res.replace(android.R.id.content, userFragment).addToBackStack("PtaUserLogin").commit();
			scrollToActiveFieldAndInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancelled() {
		// Leaving the login or sign-up fragment also cancels the pending submission in the
		// controller.
		getFragmentManager().popBackStack();
		formController.cancelSubmit();
	}

	void refreshFormOnUi(final PtaFormController formController) {
		runOnUiThread(() -> finishWithResult(formController));
	}

	/**
	 * A finished submission empties the draft and stops later saves, then returns editMode and the
	 * controller status as the result.
	 */
	private void finishWithResult(final PtaFormController formController) {
		saveLastPta = false;
		Utilidades.setSharedPreferences(getApplicationContext(), "prefereciasPta", "lastPta", "");

		Bundle bundle = new Bundle();
		bundle.putBoolean("isEditMode", editMode);
		bundle.putInt("ptaStatus", formController.getStatus());
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Counters are skipped once the user has rated. Example: with no stored value the default 1
	 * becomes 0 and is stored; an existing 0 stays 0.
	 */
	private void incrementRatingCounter() {
		final SharedPreferences pref = getApplicationContext().getSharedPreferences("preferenciasUsuarioContacto", MODE_PRIVATE);

		if (!pref.getBoolean("userHasRated", false)) {
			final SharedPreferences.Editor prefEdit = pref.edit();
			if (editMode) {
				Integer remainingEditAdsToRate = pref.getInt("remainingEditAdsToRate", 1);
				if (remainingEditAdsToRate > 0) {
					remainingEditAdsToRate--;
				}
				prefEdit.putInt("remainingEditAdsToRate", remainingEditAdsToRate);

			} else {
				Integer remainingNewAdsToRate = pref.getInt("remainingNewAdsToRate", 1);
				if (remainingNewAdsToRate > 0) {
					remainingNewAdsToRate--;
				}
				prefEdit.putInt("remainingNewAdsToRate", remainingNewAdsToRate);
			}
			prefEdit.apply();
		}
	}

	/**
	 * Locks the screen to the orientation it is in now. Example: rotation 90 with width greater
	 * than height gives LANDSCAPE, rotation 270 gives REVERSE_LANDSCAPE, and rotation 90 with a
	 * taller screen gives REVERSE_PORTRAIT.
	 */
	private void applyScreenOrientation() {
		int screenOrientation;
		final int rotation = getWindowManager().getDefaultDisplay().getRotation();
		final Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);

		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			if (size.x > size.y) {
				screenOrientation = (rotation == Surface.ROTATION_0) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else {
				screenOrientation = (rotation == Surface.ROTATION_0) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			}
		} else {
			if (size.x > size.y) {
				screenOrientation = (rotation == Surface.ROTATION_90) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else {
				screenOrientation = (rotation == Surface.ROTATION_90) ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		setRequestedOrientation(screenOrientation);
	}

	private void unlockOrientation() {
		// Returns orientation choice to the system, undoing applyScreenOrientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Fills the postal code and user data on a background thread, then builds the field views on
	 * the UI thread and passes them to the fragment.
	 */
	private class InitFields extends AsyncTask<Void, Void, Void> {

		final PtaView view;

		public InitFields(final PtaView view) {
			super();
			this.view = view;
		}

		@Override
		protected Void doInBackground(final Void... voids) {
			// A blank postal code is filled from getZipcode and saved at once, so later forms
			// start with it.
			if ("".equals(formController.getField("zipcode").getLabel())) {
				formController.getField("zipcode").setLabel(getZipcode());
				savePostalCodeFromForm(formController);
			}
			flushFormController();
			return null;
		}

		@Override
		protected void onPostExecute(final Void v) {
			applyFieldsOnUi(v);
		}

		protected void applyFieldsOnUi(Void v) {
			// Errors while building views are printed and the remaining steps of this block are
			// skipped.
			try {
				buildFieldViews();
				loading.setVisibility(View.GONE);
				if (null != ptaFragment) {
					view.ptaFragment.setViews(fieldViews);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uploads the images one by one on the thread that subscribes, emitting true for each image
	 * whose status is uploaded and false otherwise.
	 */
	private static class PhotoImageUploader implements Observable.OnSubscribe {

		final PtaView view;
		private List<SMImage> images;

		public PhotoImageUploader(final PtaView view, final List images) {
			this.view = view;
			this.images = images;
		}

		@Override
		public void call(final Object subscriber) {
			uploadImages((Subscriber) subscriber);
		}

		public void uploadImages(final Subscriber<? super Boolean> subscriber) {
			try {
				// With a null or empty list neither onNext nor onCompleted is called.
				if (images != null && images.size() > 0) {
					for (SMImage image : images) {
						// Once unsubscribed, the remaining images are skipped, but onCompleted is
						// still called.
						if (!subscriber.isUnsubscribed()) {
							image.upload();
							subscriber.onNext(SMImage.imageStatus.uploaded.equals(image.getStatus()));
						}
					}

					subscriber.onCompleted();
				}
			} catch (Exception e) {
				// An exception from any upload ends the stream with onError and skips the
				// remaining images.
				subscriber.onError(e);
			}
		}
	}
}
