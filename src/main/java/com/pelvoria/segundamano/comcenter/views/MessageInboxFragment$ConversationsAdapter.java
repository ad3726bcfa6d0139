/*
 * Feeds the inbox RecyclerView with DisplayConversation items held by UpdatableAdapter, starting
 * from an empty list. Each item's view type, decided by who owns the ad, picks one of three row
 * layouts in onCreateViewHolder and the avatar fallback in bindUserPicture. onBindViewHolder fills
 * text, styling and images, and asks the presenter for more conversations near the end of the
 * list. Row taps and menu taps both go out through the one itemClickListener.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.Utilidades;
import com.oblera.domain.messaging.DisplayConversation;
import com.oblera.domain.messaging.InboxPresenter;
import com.renvivan.segundamano.user.User;

import java.util.ArrayList;

public class MessageInboxFragment$ConversationsAdapter extends UpdatableAdapter<DisplayConversation, MessageInboxFragment$ConversationsAdapter$ViewHolder> {

        private final InboxPresenter presenter;
        /**
         * Package-visible so the view holder can read it on each row click; null until
         * setOnItemClickListener is called.
         */
        MessageInboxFragment$ConversationsAdapter$OnItemClickListener itemClickListener;
        /**
         * Created lazily in onCreateViewHolder because the constructor has no Context;
         * onBindViewHolder relies on a holder having been created first.
         */
        private ImageLoader imageLoader;

        public MessageInboxFragment$ConversationsAdapter(InboxPresenter presenter) {
            super(new ArrayList<>());
            this.presenter = presenter;

        }

        public void setOnItemClickListener(final MessageInboxFragment$ConversationsAdapter$OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public DisplayConversation getConversation(int position) {
            return getItem(position);
        }

        @Override
        public MessageInboxFragment$ConversationsAdapter$ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

            // create a new view
            View v;
            // viewType comes from getItemViewType: 0 gets the plain row, 1 the buyer row, and any
            // other value, which can only be 2, the messenger row.
            if (viewType == 0) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation, parent, false);
            } else if (viewType == 1) {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_buyer, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_conversation_messenger, parent, false);
            }


            if (imageLoader == null) {
                // Built once from the first parent's context and reused for every later row.
                imageLoader = new ImageLoader(parent.getContext(), 2131755196);
            }

            return new MessageInboxFragment$ConversationsAdapter$ViewHolder(this, v);
        }

    // 1 when the current user owns the ad, 0 for another owner, 2 when there is no ad owner
    @Override
    public int getItemViewType(int position) {
        // Example: ad owner "u7" with current user id "u7" gives 1, and owner "u9" gives 0. The
        // ids are compared with equals, so they must match exactly.
        return (getItem(position).getAdOwner() != null) ?
                (getItem(position).getAdOwner().equals
                        (User.getInstance((Context) null).getUserId())) ?
                        1 : 0
                : 2;
    }

        @Override
        public void onBindViewHolder(final MessageInboxFragment$ConversationsAdapter$ViewHolder holder, int position) {
            DisplayConversation conversation = getItem(position);

            //Load conversation image
            if ((conversation.getAdImage() != null) && (!conversation.getAdImage().equals(""))) {
                imageLoader.loadImage(conversation.getAdImage(), holder.image);
            }else{
                holder.image.setImageResource(R.drawable.img_default_horizontal);
            }

            bindUserPicture(holder, conversation, getItemViewType(position));

            Resources resources = holder.subject.getContext().getResources();

            // Both branches set every styled view, because rows are recycled and a row left bold
            // from an unread conversation must be reset.
            if (conversation.getUnseenCounter() > 0) {
                holder.subject.setTypeface(null, Typeface.BOLD);
                holder.subject.setTextColor(resources.getColor(R.color.MediumBlue));

                holder.author.setTypeface(null, Typeface.BOLD);
                holder.author.setTextColor(resources.getColor(R.color.MediumBlue));

                holder.price.setTypeface(null, Typeface.BOLD);

                holder.updated.setTypeface(null, Typeface.BOLD);
            } else {
                holder.subject.setTypeface(null, Typeface.NORMAL);
                holder.subject.setTextColor(resources.getColor(R.color.blackDrawerDividerColor));

                holder.author.setTypeface(null, Typeface.NORMAL);
                holder.author.setTextColor(resources.getColor(R.color.blackDrawerDividerColor));

                holder.price.setTypeface(null, Typeface.NORMAL);

                holder.updated.setTypeface(null, Typeface.NORMAL);
            }


            if ((conversation.getAdTitle() != null) && (!conversation.getAdTitle().equals("")))
                holder.subject.setText(Html.fromHtml(conversation.getAdTitle()));
            else
                holder.subject.setText("");

            // A new listener is set on every bind so the menu acts on this row's conversation, not
            // the one the recycled holder showed earlier.
            holder.imageViewMenu.setOnClickListener(v -> notifyMenuClick(conversation, v));

            holder.author.setText(conversation.getPartnerName());
            // getLastMessageDate must not be null; its millisecond value is passed to the
            // formatter as a string.
            holder.updated.setText(Utilidades.getComCenterDateFormatedString(String.valueOf(conversation.getLastMessageDate().getMillis())));
            holder.counter.setText(String.valueOf(conversation.getUnseenCounter()));
            holder.price.setText(Utilidades.getSpanishCurrencyString(conversation.getPrice()));


            // Example: with 30 items, binding positions 20 to 29 (position > 19) calls
            // loadMoreConversations, once per bind. With fewer than 11 items, every bind triggers
            // it.
            if(position>(getItemCount()-11)) {
                presenter.loadMoreConversations();
            }

        }

        private void notifyMenuClick(DisplayConversation conversation, View v) {
            onMenuClick(v, conversation);
        }

    private void bindUserPicture(MessageInboxFragment$ConversationsAdapter$ViewHolder holder, DisplayConversation conversation, int type) {

        boolean isBuyerOrSeller = type == 0 ||
                type == 1;

        if (isBuyerOrSeller) {
            // Type 0, where someone else owns the ad, falls back to the seller avatar; type 1, the
            // current user's own ad, falls back to the buyer avatar.
            int defaultPicture = type == 0 ?
                    R.drawable.avatar_sellers : R.drawable.avatar_buyers;

            if (conversation.getPartnerProfilePictureUrl() != null &&
                    !"".equals(conversation.getPartnerProfilePictureUrl())) {
                ImageLoader.loadImageProfile(
                        Uri.parse(conversation.getPartnerProfilePictureUrl()),
                        holder.userPicture,
                        null,
                        0,
                        null);
            } else {
                holder.userPicture.setImageResource(defaultPicture);
            }

        } else {
            //Placeholder image for messenger conversations
            holder.userPicture.setImageResource(R.drawable.img_messenger_round);
        }
    }

    /**
     * Requires itemClickListener to be set; the fragment sets it right after creating the adapter.
     */
    public void onMenuClick(View v, DisplayConversation conversation) {
            itemClickListener.onMenuClick(conversation, v);
        }
    }
