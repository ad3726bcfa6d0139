/*
 * Recycler view holder for a chat message with several image attachments. The constructor binds
 * the views and sets up an AttachmentPagerAdapter in a vertical list. bindMessage then gives the
 * message's attachments to that adapter, passes the message to the presenter, and fills in the
 * date, the text and the profile picture. The presenter, which comes from the base class, calls
 * back through the show and hide methods to toggle the error view, run the spinner and open files.
 * Clicks on the text and trash views go to the presenter. progressIcon may be missing from the
 * layout, so every use of it is null-checked.
 */
package com.pelvoria.segundamano.comcenter.views.holders;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.comcenter.views.adapters.AttachmentPagerAdapter;
import com.pelvoria.segundamano.utils.Utilidades;
import com.bumptech.glide.Glide;
import com.oblera.baseui.time.ElapsedTimeDisplay;
import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.DisplayAttachment;
import com.oblera.domain.messaging.DisplayMessage;
import com.oblera.domain.messaging.MessageListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class MultipleImagesMessageViewHolder extends AbstractMessageViewHolder {

    @Bind(R.id.comcenter_message_received__content)
    TextView messageContent;
    @Bind(R.id.comcenter_message_received__published)
    TextView messagePublished;

    @Bind(R.id.comcenter_error_message)
    View errorMessage;
    @Bind(R.id.comcenter_message_received__remove_pending_message)
    View remove_pending_message;

    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    @Bind(R.id.comcenter_message_received__user_profile_img)
    CircleImageView userProfileImage;
    /**
     * Kept so bindMessage can look progressIcon up again and openFile has a Context to start an
     * activity from.
     */
    private View itemView;

    AttachmentPagerAdapter attachmentAdapter;

    @Bind(R.id.comcenter_sending_message_status)
    ImageView progressIcon;

    public MultipleImagesMessageViewHolder(View itemView, ElapsedTimeDisplay elapsedTimeDisplay, MessageListener messageListener) {
        super(itemView, elapsedTimeDisplay, messageListener);
        // Must run before recyclerView is used below, because ButterKnife is what assigns that
        // field.
        ButterKnife.bind(this, itemView);
        this.itemView = itemView;

        // presenter is set by the superclass constructor, which has already run at this point.
        attachmentAdapter = new AttachmentPagerAdapter(itemView.getContext(), presenter);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(attachmentAdapter);
    }


    @Override
    public void bindMessage(final DisplayMessage displayMessage) {
        // Holders are recycled, so each bind replaces the adapter's attachments with those of the
        // current message.
        attachmentAdapter.setAttachments(displayMessage.getAttachments());

        presenter.render(displayMessage);
        bindProfileImage(displayMessage);

        // The date is passed to the formatting helper as a string of epoch milliseconds.
        messagePublished.setText(Utilidades.getComCenterDateFormatedString(String.valueOf(displayMessage.getDate().getMillis())));
        // HTML-encoding comes first so characters in the user's text are not read as markup. Then
        // each run of real newlines or literal backslash-n pairs becomes a single break, so
        // "a\n\nb" ends up as "a<br />b".
        String messageText = TextUtils.htmlEncode(displayMessage.getText()).replaceAll("(\\n|\\\\n)+", "<br />");
        // Unread messages are wrapped in strong tags so they show in bold.
        if (displayMessage.isRead()) {
            messageContent.setText(Html.fromHtml(messageText));
        } else {
            messageContent.setText(Html.fromHtml("<strong>" + messageText + "</strong>"));
        }
        // The field is looked up again in itemView, so it is null whenever this layout has no such
        // view.
        this.progressIcon = (ImageView) itemView.findViewById(R.id.comcenter_sending_message_status);
    }

    @OnLongClick(R.id.comcenter_message_received__content)
    boolean onContentLongClick(View view) {
        presenter.onContentLongClick();
        // Returning true consumes the long press, so no click is also delivered when the finger is
        // lifted.
        return true;
    }

    @OnClick(R.id.comcenter_message_received__content)
    void onContenctClick(View view) {
        presenter.onContenctClick();
    }

    @OnClick(R.id.comcenter_message_received__remove_pending_message)
    void onTrashClick(View view){
        presenter.onTrashClick();
    }

    @Override
    public void showMessage(String messageContent) {
        // A null or empty string leaves the current text and visibility as they were.
        if (messageContent != null && !messageContent.isEmpty()) {
            this.messageContent.setText(messageContent);
            this.messageContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showImage(DisplayAttachment displayAttachment) {
        attachmentAdapter.updateAttachment(displayAttachment);
        // Stops the rotation that showLoadingSpinner started, now that the attachment has been
        // updated.
        if (progressIcon != null) {
            progressIcon.clearAnimation();
        }

    }

    @Override
    public void showTapToDownloadImage(DisplayAttachment displayAttachment) {
    }

    @Override
    public void showErrorView() {
        errorMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPublishedText(String s) {
        messagePublished.setText(s);
    }

    @Override
    public void hideErrorView() {
        errorMessage.setVisibility(View.GONE);
    }

    @Override
    public void showSendingText() {

    }

    /**
     * Hands the uri to any activity that can view images, started from the item view's context.
     */
    @Override
    public void openFile(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        itemView.getContext().startActivity(intent);
    }

    @Override
    public void showErrorLoadingFile(DisplayAttachment displayAttachment) {
    }

    @Override
    public void hideAttachmentLayout() {
    }

    private void bindProfileImage(DisplayMessage displayMessage) {
        // Cancels any pending load into this recycled view, so a previous message's picture cannot
        // arrive after the new one is bound.
        Glide.clear(userProfileImage);
        final String imageUrl = displayMessage.getProfilePictureUrl();
        final int drawableResourse;
        // Outgoing messages use one placeholder; every other direction uses the blue one.
        if (displayMessage.getDirection() == DisplayMessage.Type.OUT) {
            drawableResourse = R.drawable.profilepicplaceholder;

        }
        else {
            drawableResourse = R.drawable.profilepicplaceholderblue;
        }
        // A null or empty url shows the placeholder directly, without making a Glide request.
        if (StringUtils.isEmpty(imageUrl)) {
            userProfileImage.setImageResource(drawableResourse);
        } else {
            loadProfilePicture(drawableResourse, imageUrl);

        }
    }

    private void loadProfilePicture(int drawable, String imageUrl) {
        // asBitmap makes the custom target receive a Bitmap it can round; the placeholder is shown
        // until the load finishes.
        Glide.with(userProfileImage.getContext())
                .load(imageUrl)
                .asBitmap()
                .placeholder(drawable)
                .into(new MultipleImagesMessageViewHolder$1(this, userProfileImage));
    }


    @Override
    public void showLoadingSpinner(DisplayAttachment displayAttachment) {
        if (progressIcon != null) {
            progressIcon.requestLayout();
            progressIcon.startAnimation(createRotateAnimation());
        }
    }


    private RotateAnimation createRotateAnimation() {
        // Pivots of 0.5 relative to the view put the rotation centre in the middle of the icon,
        // turning from 0 to 360 degrees.
        final RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        // With a linear interpolator the icon turns one full circle every 800 ms at constant speed
        // and repeats indefinitely.
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

}
