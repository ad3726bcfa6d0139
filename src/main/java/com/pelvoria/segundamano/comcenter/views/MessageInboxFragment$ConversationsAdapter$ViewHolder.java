/*
 * Holds the views of one conversation row. A tap on the whole row becomes an onItemClick call on
 * the adapter's listener, passing the row's current adapter position.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;

public class MessageInboxFragment$ConversationsAdapter$ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.item_conversation_image)
        ImageView image;
        @Bind(R.id.item_conversation_adtitle)
        TextView subject;
        @Bind(R.id.item_conversation_author)
        TextView author;
        @Bind(R.id.item_conversation_updated)
        TextView updated;
        @Bind(R.id.item_conversation_counter)
        TextView counter;
        @Bind(R.id.item_conversation_price)
        TextView price;
        @Bind(R.id.item_conversation_option_image)
        ImageView imageViewMenu;
        @Bind(R.id.item_conversation_user_picture)
        ImageView userPicture;
        /**
         * The owning adapter, read on every click, so a listener set after the holder was created
         * is still used.
         */
        final MessageInboxFragment$ConversationsAdapter adapter;

        public MessageInboxFragment$ConversationsAdapter$ViewHolder(MessageInboxFragment$ConversationsAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            // Fills the annotated fields from itemView; until this runs they are null.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter.itemClickListener != null) {
                // Parent is passed as null and id as 0. getAdapterPosition returns
                // RecyclerView.NO_POSITION (-1) while the row has no current position.
                adapter.itemClickListener.onItemClick(null, v, getAdapterPosition(), 0);
            }
        }
    }
