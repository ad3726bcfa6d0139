/*
 * Binds the eight views of one conversation row to its view holder. Each view is looked up as a
 * required view by id and cast to the holder field's type, ImageView or TextView. unbind nulls the
 * same eight fields, and the holder's constructor triggers the binding through ButterKnife.bind.
 */
package com.pelvoria.segundamano.comcenter.views;

import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class MessageInboxFragment$ConversationsAdapter$ViewHolder$$ViewBinder<T extends MessageInboxFragment$ConversationsAdapter$ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so each of the three row layouts the adapter inflates must contain
   * all eight ids, including the user picture and the menu icon.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.image = finder.castView(finder.findRequiredView(source, R.id.item_conversation_image, "field 'image'"), R.id.item_conversation_image, "field 'image'");
    target.subject = finder.castView(finder.findRequiredView(source, R.id.item_conversation_adtitle, "field 'subject'"), R.id.item_conversation_adtitle, "field 'subject'");
    target.author = finder.castView(finder.findRequiredView(source, R.id.item_conversation_author, "field 'author'"), R.id.item_conversation_author, "field 'author'");
    target.updated = finder.castView(finder.findRequiredView(source, R.id.item_conversation_updated, "field 'updated'"), R.id.item_conversation_updated, "field 'updated'");
    target.counter = finder.castView(finder.findRequiredView(source, R.id.item_conversation_counter, "field 'counter'"), R.id.item_conversation_counter, "field 'counter'");
    target.price = finder.castView(finder.findRequiredView(source, R.id.item_conversation_price, "field 'price'"), R.id.item_conversation_price, "field 'price'");
    target.imageViewMenu = finder.castView(finder.findRequiredView(source, R.id.item_conversation_option_image, "field 'imageViewMenu'"), R.id.item_conversation_option_image, "field 'imageViewMenu'");
    target.userPicture = finder.castView(finder.findRequiredView(source, R.id.item_conversation_user_picture, "field 'userPicture'"), R.id.item_conversation_user_picture, "field 'userPicture'");
  }

  /**
   * After this the holder's view fields are null, so onBindViewHolder must not run on it until
   * bind runs again.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.subject = null;
    target.author = null;
    target.updated = null;
    target.counter = null;
    target.price = null;
    target.imageViewMenu = null;
    target.userPicture = null;
  }
}
