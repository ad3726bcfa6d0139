/*
 * Abstract data-binding class for the fragment_user_settings layout. It holds typed references to
 * the layout's views as public final fields, plus two bindable variables, the user actions and the
 * user view model, that a concrete subclass stores and binds. The static inflate methods inflate
 * the layout through ViewDataBinding.inflateInternal and cast the result, so the binding class the
 * data-binding runtime creates for that layout does the wiring. Callers inflate, then set both
 * variables. Setting them schedules a binding pass in which texts and click handlers take effect.
 */
package com.pelvoria.segundamano.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.user.accountManagement.UserSettingsViewActions;
import com.pelvoria.segundamano.user.accountManagement.UserViewModel;
import com.pelvoria.segundamano.views.common.NoTintableEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FragmentUserSettingsBinding extends ViewDataBinding {

    /**
     * Protected so the concrete binding can read the current values when it rebinds and when a
     * view is clicked.
     */
    protected UserSettingsViewActions mUserActions;
    protected UserViewModel mUserViewModel;
    public final TextView userSettingsAbout;
    public final TextView userSettingsAccountHeader;
    public final TextView userSettingsAddressLabel;
    public final NestedScrollView userSettingsBackgroundView;
    public final TextView userSettingsBirthdate;
    public final TextView userSettingsBirthdateError;
    public final TextView userSettingsBirthdateLabel;
    public final TextView userSettingsGender;
    public final TextView userSettingsLocation;
    public final Button userSettingsLogout;
    public final NoTintableEditText userSettingsName;
    public final TextInputLayout userSettingsNameLayout;
    public final TextView userSettingsNameLayoutError;
    public final NoTintableEditText userSettingsPhone;
    public final TextInputLayout userSettingsPhoneLayout;
    public final TextView userSettingsPhoneLayoutError;

    /**
     * Views arrive already resolved from the inflated layout, and the subclass passes them by
     * position. Several parameters share a type (TextView, NoTintableEditText, TextInputLayout),
     * so reordering them still compiles but binds the wrong view to a field. _localFieldCount goes
     * unchanged to ViewDataBinding.
     */
    protected FragmentUserSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView userSettingsAbout, TextView userSettingsAccountHeader, TextView userSettingsAddressLabel, NestedScrollView userSettingsBackgroundView, TextView userSettingsBirthdate, TextView userSettingsBirthdateError, TextView userSettingsBirthdateLabel, TextView userSettingsGender, TextView userSettingsLocation, Button userSettingsLogout, NoTintableEditText userSettingsName, TextInputLayout userSettingsNameLayout, TextView userSettingsNameLayoutError, NoTintableEditText userSettingsPhone, TextInputLayout userSettingsPhoneLayout, TextView userSettingsPhoneLayoutError) {
        super(_bindingComponent, _root, _localFieldCount);
        this.userSettingsAbout = userSettingsAbout;
        this.userSettingsAccountHeader = userSettingsAccountHeader;
        this.userSettingsAddressLabel = userSettingsAddressLabel;
        this.userSettingsBackgroundView = userSettingsBackgroundView;
        this.userSettingsBirthdate = userSettingsBirthdate;
        this.userSettingsBirthdateError = userSettingsBirthdateError;
        this.userSettingsBirthdateLabel = userSettingsBirthdateLabel;
        this.userSettingsGender = userSettingsGender;
        this.userSettingsLocation = userSettingsLocation;
        this.userSettingsLogout = userSettingsLogout;
        this.userSettingsName = userSettingsName;
        this.userSettingsNameLayout = userSettingsNameLayout;
        this.userSettingsNameLayoutError = userSettingsNameLayoutError;
        this.userSettingsPhone = userSettingsPhone;
        this.userSettingsPhoneLayout = userSettingsPhoneLayout;
        this.userSettingsPhoneLayoutError = userSettingsPhoneLayoutError;
    }

    /**
     * Implementations keep the object and schedule a rebind; click handlers read it when a click
     * happens, not when it is set.
     */
    public abstract void setUserActions(UserSettingsViewActions userActions);

    /**
     * Implementations keep the model and schedule a rebind that copies its values into the text
     * views.
     */
    public abstract void setUserViewModel(UserViewModel userViewModel);

    /**
     * Uses the default binding component registered with DataBindingUtil, which may be null when
     * none was set.
     */
    public static FragmentUserSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentUserSettingsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (FragmentUserSettingsBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_user_settings, root, attachToRoot, component);
    }
}
