/*
 * Concrete binding for the user settings screen: it copies user view model values into the text
 * views and sends clicks on ten views to the user actions. Shared state is mDirtyFlags, a bit set
 * guarded by synchronizing on this. The setters and invalidateAll set bits and request a rebind;
 * executeBindings takes and clears them, then updates only what they mark. The click listeners are
 * built once in the constructor and attached on a full rebind. Each carries a number that
 * onViewClicked switches on, and the handlers read the current variables when clicked, so later
 * setter calls take effect without attaching listeners again.
 */
package com.pelvoria.segundamano.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.generated.callback.OnClickListener;
import com.pelvoria.segundamano.user.accountManagement.UserSettingsViewActions;
import com.pelvoria.segundamano.user.accountManagement.UserViewModel;
import com.pelvoria.segundamano.views.common.NoTintableEditText;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentUserSettingsBindingImpl extends FragmentUserSettingsBinding implements OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have no binding expression but are exposed as fields are found by id. Each number
     * is the view's slot in the bindings array that the private constructor indexes, e.g. the name
     * input layout lands in bindings[14].
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.user_settings_name_layout, 14);
        sViewsWithIds.put(R.id.user_settings_phone_layout, 15);
        sViewsWithIds.put(R.id.user_settings_birthdate_error, 16);
    }
    // 0x1: userActions changed, 0x2: userViewModel changed, 0x4: full rebind
    private long mDirtyFlags = -1L;
    // views
    private final NoTintableEditText mboundView6;
    // click callbacks, named after their source ids
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Each callback's number is the case it triggers in onViewClicked, e.g. mCallback6 sends 6,
     * which opens privacy settings.
     */
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback7;
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Finds the 17 views under root (slots 0 to 16) once and hands the filled array to the private
     * constructor, which casts each slot.
     */
    public FragmentUserSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // Reading and clearing the flags together under the lock means a setter that runs during
        // this pass sets fresh bits and requests another pass, instead of having its change wiped
        // out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass uses one view model even if the setter runs at the same
        // time.
        UserViewModel userModel = mUserViewModel;
        java.lang.String userModelEmail = null;
        // 0x6 picks up a view model change or a full rebind. After invalidateAll the flags are
        // 0x4, and 0x4 & 0x6 = 0x4, so the texts refresh. After only setUserActions they are 0x1,
        // which gives 0, so the texts are left alone.
        long userModelDirtyFlags = dirtyFlags & 0x6L;
        java.lang.String userModelPhone;
        java.lang.String userModelBirthDate;
        java.lang.String cityName;
        java.lang.String userModelGender;
        java.lang.String userModelName;

        // When the model bit is set but the model is null, every value stays null, so the text
        // views below are cleared.
        if (userModelDirtyFlags != 0 && userModel != null) {
            userModelName = userModel.getName();
            userModelEmail = userModel.getEmail();
            userModelPhone = userModel.getPhone();
            userModelBirthDate = userModel.getBirthDateText();
            cityName = userModel.getMunicipality();
            userModelGender = userModel.getGender();
        } else {
            userModelGender = null;
            userModelName = null;
            userModelPhone = null;
            userModelBirthDate = null;
            cityName = null;
        }
        // Only a full rebind attaches listeners, because the callback objects never change.
        // Replacing the actions later needs no new attachment, since the callbacks read
        // mUserActions when clicked.
        if ((dirtyFlags & 0x4L) != 0) {
            this.userSettingsAbout.setOnClickListener(mCallback9);
            this.userSettingsAccountHeader.setOnClickListener(mCallback8);
            this.userSettingsAddressLabel.setOnClickListener(mCallback7);
            this.userSettingsBirthdate.setOnClickListener(mCallback2);
            this.userSettingsBirthdateLabel.setOnClickListener(mCallback4);
            this.userSettingsGender.setOnClickListener(mCallback3);
            this.userSettingsLocation.setOnClickListener(mCallback1);
            this.userSettingsLogout.setOnClickListener(mCallback10);
            this.userSettingsNameLayoutError.setOnClickListener(mCallback5);
            this.userSettingsPhoneLayoutError.setOnClickListener(mCallback6);
        }
        // mboundView6 shows the email and has no public field. TextViewBindingAdapter.setText
        // skips the update when the new text equals the current one, so an unchanged value does
        // not reset an EditText's contents.
        if (userModelDirtyFlags != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, userModelEmail);
            TextViewBindingAdapter.setText(this.userSettingsBirthdate, userModelBirthDate);
            TextViewBindingAdapter.setText(this.userSettingsGender, userModelGender);
            TextViewBindingAdapter.setText(this.userSettingsLocation, cityName);
            TextViewBindingAdapter.setText(this.userSettingsName, userModelName);
            TextViewBindingAdapter.setText(this.userSettingsPhone, userModelPhone);
        }
    }

    /**
     * One entry point for all ten callbacks. flag is the number each OnClickListener was built
     * with, and unknown numbers fall through to default and do nothing.
     */
    @Override
    public final void onViewClicked(int flag, android.view.View _internalCallbackViewView) {
        switch(flag) {
            case 1: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                UserViewModel userViewModel = mUserViewModel;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                boolean userViewModelJavaLangObjectNull = (userViewModel) != (null);
                // Cases 1 to 3 need both variables; a click before either is set does nothing.
                if ((userActionsJavaLangObjectNull) && (userViewModelJavaLangObjectNull)) {
                    // The coordinates are read from the current view model at click time, so a
                    // model set after binding is the one used.
                    userActions.openLocationPicker(userViewModel.getLatitude(), userViewModel.getLongitude());
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                UserViewModel userViewModel = mUserViewModel;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                boolean userViewModelJavaLangObjectNull = (userViewModel) != (null);
                if ((userActionsJavaLangObjectNull) && (userViewModelJavaLangObjectNull)) {
                    // Passes the model's birth date value, not the getBirthDateText string that
                    // the birth date view shows.
                    userActions.onBirthDateChanged(userViewModel.getBirthDate());
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                UserViewModel userViewModel = mUserViewModel;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                boolean userViewModelJavaLangObjectNull = (userViewModel) != (null);
                if ((userActionsJavaLangObjectNull) && (userViewModelJavaLangObjectNull)) {
                    // Passes the current gender from the model, the same value bound as the gender
                    // view's text.
                    userActions.showGenderDialog(userViewModel.getGender());
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                // Cases 4 to 10 need only the actions, so they work even before a view model is
                // set.
                if (userActionsJavaLangObjectNull) {
                    userActions.openChangePassword();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                if (userActionsJavaLangObjectNull) {
                    userActions.shareApp();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                if (userActionsJavaLangObjectNull) {
                    userActions.openPrivacySettings();
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                if (userActionsJavaLangObjectNull) {
                    userActions.openPlayStore();
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                if (userActionsJavaLangObjectNull) {
                    userActions.openHelp();
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                if (userActionsJavaLangObjectNull) {
                    userActions.openNotificationSettings();
                }
                break;
            }
            case 10: {
                // localize variables for thread safety
                UserSettingsViewActions userActions = mUserActions;
                boolean userActionsJavaLangObjectNull = (userActions) != (null);
                if (userActionsJavaLangObjectNull) {
                    userActions.showLogoutDialog();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sets bit 0x1, which executeBindings does not test on its own, and reports property id 2, the
     * id setVariable maps to this variable. requestRebind schedules a pass rather than binding
     * now.
     */
    @Override
    public void setUserActions(UserSettingsViewActions UserActions) {
        this.mUserActions = UserActions;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    /**
     * Sets bit 0x2, which makes the next pass refresh every text, and reports property id 4.
     */
    @Override
    public void setUserViewModel(UserViewModel UserViewModel) {
        this.mUserViewModel = UserViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Returns false for any id other than 2 or 4, so the variable does not belong to this layout.
     * A value of the wrong type throws ClassCastException in the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (2 == variableId) {
            setUserActions((UserSettingsViewActions) variable);
        } else if (4 == variableId) {
            setUserViewModel((UserViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The binding was built with zero local fields, so no observable field is tracked and a change
     * never triggers a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * True from any setter call or invalidateAll until the next executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each slot is cast to the type of its field. Slot 0 is the scroll-view root, slot 6 is the
     * email field kept only privately, and slots 14 to 16 are the id-only views listed in
     * sViewsWithIds.
     */
    private FragmentUserSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (TextView) bindings[10]
            , (NestedScrollView) bindings[0]
            , (TextView) bindings[4]
            , (TextView) bindings[16]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[3]
            , (Button) bindings[13]
            , (NoTintableEditText) bindings[1]
            , (TextInputLayout) bindings[14]
            , (TextView) bindings[8]
            , (NoTintableEditText) bindings[2]
            , (TextInputLayout) bindings[15]
            , (TextView) bindings[9]
            );
        // Clears the tags that data binding used to find these views; the id-only views in slots
        // 14 to 16 are left as they are.
        this.userSettingsAbout.setTag(null);
        this.userSettingsAccountHeader.setTag(null);
        this.mboundView6 = (NoTintableEditText) bindings[6];
        this.mboundView6.setTag(null);
        this.userSettingsAddressLabel.setTag(null);
        this.userSettingsBackgroundView.setTag(null);
        this.userSettingsBirthdate.setTag(null);
        this.userSettingsBirthdateLabel.setTag(null);
        this.userSettingsGender.setTag(null);
        this.userSettingsLocation.setTag(null);
        this.userSettingsLogout.setTag(null);
        this.userSettingsName.setTag(null);
        this.userSettingsNameLayoutError.setTag(null);
        this.userSettingsPhone.setTag(null);
        this.userSettingsPhoneLayoutError.setTag(null);
        // Links the root view to this binding so the binding can be found again from the root.
        setRootTag(root);
        // listeners
        mCallback8 = new OnClickListener(this, 8);
        mCallback6 = new OnClickListener(this, 6);
        mCallback4 = new OnClickListener(this, 4);
        mCallback2 = new OnClickListener(this, 2);
        mCallback10 = new OnClickListener(this, 10);
        mCallback9 = new OnClickListener(this, 9);
        mCallback7 = new OnClickListener(this, 7);
        mCallback5 = new OnClickListener(this, 5);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Starts with a full rebind, so the first pass attaches listeners and fills the texts from
        // any model already set.
        invalidateAll();
    }

    /**
     * Assigns 0x4 instead of OR-ing it in. That is enough because 0x4 alone drives both the
     * listener step and the text step in executeBindings.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

}
