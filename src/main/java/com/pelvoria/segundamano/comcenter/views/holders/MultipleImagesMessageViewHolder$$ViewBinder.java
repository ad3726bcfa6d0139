/*
 * Fills the holder's view fields from a source view tree: findRequiredView looks each view up by
 * id, castView converts it to the field's type, and the message content and trash views get
 * listener objects that call back into the holder. unbind sets to null every field that bind
 * assigns.
 */
package com.pelvoria.segundamano.comcenter.views.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

public class MultipleImagesMessageViewHolder$$ViewBinder<T extends MultipleImagesMessageViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // One lookup serves the field and both listeners, which is why its description string names
    // all three.
    View view = (View)finder.findRequiredView(source, 2131821341, "field 'messageContent', method 'onContenctClick', and method 'onContentLongClick'");
    target.messageContent = ((TextView)finder.castView(view, 2131821341, "field 'messageContent'"));
    view.setOnClickListener(new MultipleImagesMessageViewHolder$$ViewBinder$1(this, target));
    view.setOnLongClickListener(new MultipleImagesMessageViewHolder$$ViewBinder$2(this, target));
    target.messagePublished = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131821342, "field 'messagePublished'"), 2131821342, "field 'messagePublished'"));
    target.errorMessage = ((View)finder.findRequiredView(source, 2131821343, "field 'errorMessage'"));
    target.remove_pending_message = ((View)finder.findRequiredView(source, 2131821344, "field 'remove_pending_message' and method 'onTrashClick'"));
    target.remove_pending_message.setOnClickListener(new MultipleImagesMessageViewHolder$$ViewBinder$3(this, target));
    target.recyclerView = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, 2131821345, "field 'recyclerView'"), 2131821345, "field 'recyclerView'"));
    target.userProfileImage = ((CircleImageView)finder.castView((View)finder.findRequiredView(source, 2131821337, "field 'userProfileImage'"), 2131821337, "field 'userProfileImage'"));
    // progressIcon is the one optional lookup, so a layout without that view leaves the field null
    // instead of failing; the holder null-checks it before each use.
    target.progressIcon = ((ImageView)finder.castView((View)finder.findOptionalView(source, 2131820877, null), 2131820877, "field 'progressIcon'"));
  }

  public void unbind(T target)
  {
    target.messageContent = null;
    target.messagePublished = null;
    target.errorMessage = null;
    target.remove_pending_message = null;
    target.recyclerView = null;
    target.userProfileImage = null;
    target.progressIcon = null;
  }
}
