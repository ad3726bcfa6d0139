/*
 * RecyclerView adapter that renders InterlocutorsViewModel rows from row_users_list, each with a
 * name, last chat date and circular avatar. The list is kept by reference as passed in. A click on
 * a row goes from its ViewHolder to the optional OnItemClickListener with the holder's current
 * adapter position.
 */
package com.pelvoria.segundamano.interlocutors;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdInterlocutorsAdapter extends RecyclerView.Adapter<AdInterlocutorsAdapter.ViewHolder> {
    private final List<InterlocutorsViewModel> items;
    private OnItemClickListener itemClickListener;

    public AdInterlocutorsAdapter(List<InterlocutorsViewModel> items) {
        this.items = items;
    }

    /**
     * Returns null instead of throwing when the list is null or position is at or past its end.
     */
    public InterlocutorsViewModel getItem(int position) {
        if (items != null && items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override public int getItemCount() {
        // Unlike getItem, this requires a non-null list.
        return items.size();
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        InterlocutorsViewModel item = items.get(position);
        holder.name.setText(item.getName());
        holder.lastChatDate.setText(item.getLastMessageDate());
        // TextUtils.isEmpty treats null and "" alike, so either one shows the bundled default
        // avatar; otherwise the URL is parsed and loaded by ImageLoader.
        if (TextUtils.isEmpty(item.getProfilePictureUrl())) {
            holder.image.setImageResource(R.drawable.img_avatar_1);
        } else {
            ImageLoader.loadImageProfile(Uri.parse(item.getProfilePictureUrl()), holder.image,0,null);
        }
    }

    @Override public AdInterlocutorsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
        int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.row_users_list, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Non-static so onClick can read the adapter's itemClickListener at click time, which also
     * picks up a listener set after rows were bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.image) CircleImageView image;
        @Bind(R.id.name) TextView name;
        @Bind(R.id.lastChatDate) TextView lastChatDate;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
