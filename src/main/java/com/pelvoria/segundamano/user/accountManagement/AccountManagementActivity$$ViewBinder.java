/*
 * Fills the view fields of an AccountManagementActivity from its inflated layout and clears them
 * again. bind looks up each view by resource id in source and casts it to the field's type. The
 * header image, app bar and collapsing toolbar are looked up as optional, so those three fields
 * can end up null, and the activity null-checks them before use. Every other lookup is required.
 * unbind sets all ten fields back to null so the activity drops its view references once it is
 * destroyed.
 */
package com.pelvoria.segundamano.user.accountManagement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class AccountManagementActivity$$ViewBinder<T extends AccountManagementActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Optional lookup: when the layout has no view with this id, findOptionalView gives null
        // and the field stays null instead of the bind failing.
        view = finder.findOptionalView(source, R.id.header_image, null);
        target.backgroundImage = (ImageView) finder.castView(view, R.id.header_image, "field 'backgroundImage'");
        // Required lookup: the quoted field name is used in the error raised when the id is
        // missing from the layout.
        view = finder.findRequiredView(source, R.id.drawer_avatar_change, "field 'drawerAvatarChange'");
        target.drawerAvatarChange = (CircleImageView) finder.castView(view, R.id.drawer_avatar_change, "field 'drawerAvatarChange'");
        view = finder.findRequiredView(source, R.id.uploadPicture, "field 'uploadPictureLayout'");
        target.uploadPictureLayout = (ViewGroup) finder.castView(view, R.id.uploadPicture, "field 'uploadPictureLayout'");
        view = finder.findRequiredView(source, R.id.uploadPicFromCamera, "field 'uploadPicFromCamera'");
        target.uploadPicFromCamera = (TextView) finder.castView(view, R.id.uploadPicFromCamera, "field 'uploadPicFromCamera'");
        view = finder.findRequiredView(source, R.id.uploadPicFromGallery, "field 'uploadPicFromGallery'");
        target.uploadPicFromGallery = (TextView) finder.castView(view, R.id.uploadPicFromGallery, "field 'uploadPicFromGallery'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'userToolbar'");
        target.userToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'userToolbar'");
        // The app bar and collapsing toolbar are optional like the header image, which is why the
        // activity checks them before use.
        view = finder.findOptionalView(source, R.id.appbar, null);
        target.appbarLayout = (AppBarLayout) finder.castView(view, R.id.appbar, "field 'appbarLayout'");
        view = finder.findOptionalView(source, R.id.collapsing_toolbar, null);
        target.collapsingToolbar = (CollapsingToolbarLayout) finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
        view = finder.findRequiredView(source, R.id.avatar_small, "field 'avatarImage'");
        target.avatarImage = (CircleImageView) finder.castView(view, R.id.avatar_small, "field 'avatarImage'");
        view = finder.findRequiredView(source, R.id.title, "field 'titleTextView'");
        target.titleTextView = (TextView) finder.castView(view, R.id.title, "field 'titleTextView'");
    }

    @Override
    public void unbind(T target) {
        // Runs from ButterKnife.unbind in the activity's onDestroy, so after it every bound view
        // field is null.
        target.backgroundImage = null;
        target.drawerAvatarChange = null;
        target.uploadPictureLayout = null;
        target.uploadPicFromCamera = null;
        target.uploadPicFromGallery = null;
        target.userToolbar = null;
        target.appbarLayout = null;
        target.collapsingToolbar = null;
        target.avatarImage = null;
        target.titleTextView = null;
    }
}
