/*
 * Runs one messaging conversation screen as the Ui side of a ConversationPresenter: the presenter
 * drives loading, sending, deletion and blocking, and calls back into the Ui methods here, which
 * update a MessagesAdapter and the loading, error and not-logged views. onCreate must run before
 * onCreateView, because it reads the arguments and builds the presenter that the adapter and the
 * scroll listener then use. With a conversation id an existing thread is opened; without one the
 * host activity is told through ConversationFragmentDelegate and an ad-based conversation
 * presenter is built instead. Images chosen in the gallery picker are downscaled, written as JPEG
 * files to the cache directory and sent as replies.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.comcenter.views.adapters.MessagesAdapter;
import com.pelvoria.segundamano.tagging.AttachmentEvent;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.DetailXiti;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.activities.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.PermissionUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.oblera.baseui.BaseFragment;
import com.oblera.baseui.time.PrettyElapsedTimeDisplay;
import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.ConversationPresenter;
import com.oblera.domain.messaging.DisplayMessage;
import com.oblera.ui.gallerypicker.GalleryPickerActivity;
import com.renvivan.segundamano.user.User;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends BaseFragment implements ConversationPresenter.Ui {

    public static final String TAG = ConversationFragment.class.getName();

    /**
     * Filled by ConversationFragment$$ViewBinder in onCreateView and set back to null by
     * ButterKnife.unbind in onDestroyView.
     */
    @Bind(R.id.message_list) RecyclerView list;
    @Bind(R.id.loading_container) ViewStub withoutConnectionStub;
    @Bind(R.id.loading) View loading;
    @Bind(R.id.not_logged_layout) View notLoggedLayout;
    @Bind(R.id.message_edit_text) EditText messageEditText;
    /**
     * Stays null until showConnectionError runs with an empty adapter; setErrorViewVisibility
     * skips it while it is null.
     */
    private View errorView;
    private ConversationPresenter presenter;
    private MessagesAdapter adapter = null;
    private PopupWindow popupWindow;
    /**
     * Created in createPopupWindow; setReplyBoxEnabled swaps its label and click handler between
     * the block and unblock actions.
     */
    private Button blockButton;
    private String userName;
    private DetailXiti detailXiti;
    /**
     * Also gates retries: onRetryClick refreshes only when this value is non-empty.
     */
    private String lastMessageUri;
    private String conversationId;
    private String conversationUserId;
    /**
     * Holds the send_message button; setReplyBoxEnabled enables and disables it together with the
     * text field.
     */
    private ImageButton attachButton;
    private String conversationAdId;
    private String conversationTitle;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because the branch below depends on conversationId.
        readArguments();

        if (conversationId != null) {
            presenter = ComCenterObjectLocator.getInstance(getActivity())
                    .provideConversationPresenter(conversationId, lastMessageUri, this, conversationUserId);
            addPresenter(presenter);
        } else {
            // Notifies a host implementing ConversationFragmentDelegate, then builds an "ad"
            // presenter from the ad id, the other user's id and the title.
            requestNewConversation();
            presenter = ComCenterObjectLocator.getInstance(getActivity())
                    .provideConversationPresenter(
                            "ad", conversationAdId, conversationUserId, conversationTitle, this);
            addPresenter(presenter);
        }
        Xiti.trackConversationPage(User.getInstance(getActivity().getApplicationContext()).getUserId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
        // Binding must come before loading and list are used below, and rootView must already be
        // set because initRecyclerView looks up the send button through it.
        ButterKnife.bind(this, rootView);
        loading.setVisibility(View.VISIBLE);
        initRecyclerView();
        // The adapter starts empty and shares the presenter built in onCreate; content arrives
        // later through appendMessages and prependMessages.
        adapter = new MessagesAdapter(new ArrayList<>(),
                presenter,
                new PrettyElapsedTimeDisplay(getActivity()));
        list.setAdapter(adapter);
        return rootView;
    }

    private void initRecyclerView() {
        attachButton = ButterKnife.findById(rootView, R.id.send_message);
        attachButton.setOnClickListener(this::sendMessage);
        // The reversed layout draws adapter position 0 at the bottom, so messages inserted at the
        // front appear at the bottom and smoothScrollToPosition(0) brings them into view.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, true);
        list.setLayoutManager(llm);

        LoadMoreDetector detector = new LoadMoreDetector(llm);
        list.addOnScrollListener(detector);
        // The method reference captures presenter at this point, so presenter must already be
        // non-null, which onCreate ensures.
        detector.setListener(presenter::loadMoreConversationMessages);

        // Built here so that blockButton exists for setReplyBoxEnabled.
        createPopupWindow();
    }

    final void sendMessage(View v) {
        // Only the exact empty string is skipped; whitespace-only text is still passed to the
        // presenter.
        if (messageEditText != null && !"".equals(messageEditText.getText().toString())) {

            presenter.replyToMessage(messageEditText.getText().toString());
            messageEditText.setText("");
        }
    }

    private void createPopupWindow() {
        // Any failure while inflating or configuring the popup is caught and reported to
        // Crashlytics, so view creation carries on; popupWindow and blockButton then keep whatever
        // was assigned before the failure.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout popupView = (LinearLayout) layoutInflater.inflate(R.layout.btn_popup, null);
            blockButton = (Button) popupView.findViewById(R.id.popup_block);
            Button deleteButton = (Button) popupView.findViewById(R.id.popup_delete);
            deleteButton.setOnClickListener(this::onDeleteClick);
            blockButton.setOnClickListener(this::onBlockClick);
            popupWindow = new PopupWindow(popupView);
            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With a background drawable set, these flags let a tap outside the popup or the Back
            // key close it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.background_popup));
        } catch (Exception e) {
            if (Fabric.j()) {
                Crashlytics.logException(e);
            }
        }
    }

    final void onDeleteClick(View v) {
        showDeleteConversationDialog();
    }

    final void onBlockClick(View v) {
        showBlockUserDialog();
    }

    public void showPopupWindow(View v) {
        try {
            popupWindow.setClippingEnabled(true);
            // Shown below the anchor view and shifted up by 100 pixels; failures are logged
            // instead of propagating.
            popupWindow.showAsDropDown(v, 0, -100);
            popupWindow.update();
        } catch (Exception e) {
            if (Fabric.j()) {
                Crashlytics.logException(e);
            }

        }
    }

    public void refresh() {
        presenter.refresh();
    }

    private void requestNewConversation() {
        // The request reaches only a host that implements the delegate interface; otherwise
        // nothing happens.
        if (getActivity() != null && getActivity() instanceof ConversationFragmentDelegate) {
            ((ConversationFragmentDelegate) getActivity()).onNewConversationRequested();
        }
    }

    private void notifyConversationCreated() {
        if (getActivity() != null && getActivity() instanceof ConversationFragmentDelegate) {
            ((ConversationFragmentDelegate) getActivity()).onConversationCreated();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the destroyed fragment to the application's leak watcher.
        SgmApplication.getRefWatcher().watch(this);
    }

    private void readArguments() {
        // With no arguments every field stays null, so onCreate takes the new-conversation branch.
        // userName falls back to "User" only when arguments exist but lack the key.
        if (getArguments() != null) {
            lastMessageUri = getArguments().getString("lastMessageUri");
            conversationId = getArguments().getString("conversationId");
            conversationUserId = getArguments().getString("conversationUserId");
            userName = getArguments().getString("toSendUserName", "User");
            conversationAdId = getArguments().getString("conversationAdId", null);
            conversationTitle = getArguments().getString("conversationTitle", null);
            detailXiti = getArguments().getParcelable("detailXiti");
        }
    }

    void showDeleteConversationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Confirming asks the presenter to delete; the screen closes later, in
        // didDeleteConversation.
        builder.setPositiveButton(R.string.delete_conversation_confirm, this::onDeleteConfirmed);
        builder.setNegativeButton(R.string.delete_conversation_cancel, ConversationFragment::dismissDeleteDialog);

        builder.setMessage(R.string.delete_conversation_message);

        builder.create().show();
    }

    final void onDeleteConfirmed(DialogInterface dialog, int id) {
        presenter.deleteConversation();
        dialog.cancel();
    }

    static void dismissDeleteDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    void showBlockUserDialog() {
        // Tracked before the dialog opens, so the click is counted even if the user cancels.
        Xiti.trackClick("232", "block_user_conversation", User.getInstance(getActivity().getApplicationContext()).getUserId());
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setPositiveButton(getString(R.string.block_user_confirm), this::onBlockConfirmed);
        builder.setNegativeButton(getString(R.string.block_user_cancel), ConversationFragment::dismissBlockDialog);

        builder.setMessage(getString(R.string.block_user_no_more_message));
        // userName fills the title's format placeholder, for example "User" when no name was
        // passed.
        builder.setTitle(String.format(getString(R.string.block_user_title), userName));

        builder.create().show();
    }

    final void onBlockConfirmed(DialogInterface dialog, int id) {
        Xiti.trackClick("232", "block_user_confirm_conversation", User.getInstance(getActivity().getApplicationContext()).getUserId());
        // The outcome comes back through showMessageIsBlocked or showErrorBlockingUser.
        presenter.blockUser();
        dialog.cancel();
    }

    static void dismissBlockDialog(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    void unblockUser() {
        Xiti.trackClick("232", "unblock_user_conversation", User.getInstance(getActivity().getApplicationContext()).getUserId());
        // The outcome comes back through showMessageIsUnblocked or showErrorUnblockingUser.
        presenter.unblockUser();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void willReplyToMessage() {

    }

    @Override
    public void addProvisionalMessage(DisplayMessage provisionalMessage) {
        // The new outgoing message goes to index 0, the bottom of the reversed list, and the
        // scroll keeps it visible.
        adapter.insertAtFront(provisionalMessage);
        list.smoothScrollToPosition(0);
    }

    @Override
    public void updateMessage(DisplayMessage provisionalMessage, DisplayMessage persistentMessage) {
        // Swaps the provisional entry for the stored one once the presenter has it.
        adapter.replace(provisionalMessage, persistentMessage);
    }

    @Override
    public void updateMessage(DisplayMessage message) {
        adapter.update(message);
    }

    @Override
    public void messageReplyFailed(DisplayMessage message) {
        // Scrolls to the newest message so the failed reply's updated state is on screen.
        list.smoothScrollToPosition(0);
        adapter.update(message);
    }

    @Override
    public void didReplyToMessage() {

    }

    @Override
    public void copyToClipboard(String text) {
        if (!StringUtils.isEmpty(text) && getActivity() != null) {
            // Each run of real line breaks or literal backslash-n pairs becomes one <br />, which
            // Html.fromHtml turns back into a single line break while stripping other markup; a
            // message holding two consecutive line breaks is therefore copied with just one.
            String cleanedText = text.replaceAll("(\\n|\\\\n)+", "<br />");
            CharSequence checkedText = Html.fromHtml(cleanedText);

            ClipboardManager clipboard = (ClipboardManager)
                    getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(getActivity().getString(R.string.clip_description),
                    checkedText.toString());
            clipboard.setPrimaryClip(clipData);
            Xiti.trackClick("232", "message_copy", User.getInstance(getActivity().getApplicationContext()).getUserId());
        }
    }

    @Override
    public void showToastCopiedToClipboard() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.copied_to_clipboard),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void loginRequired() {
        setErrorViewVisibility(View.GONE);
        setLoadingVisibility(View.GONE);
        // Only the not-logged layout stays visible, so the list area shows the login prompt.
        setNotLoggedVisibility(View.VISIBLE);

        rootView.findViewById(R.id.login_button).setOnClickListener(this::onLoginClick);
        rootView.findViewById(R.id.register_button).setOnClickListener(this::onRegisterClick);
        // Sign-in opens right away as login; the two buttons let the user reopen it as login or
        // register. Request code 1 is not handled by onActivityResult.
        startSignIn("login");
    }

    final void onLoginClick(View v) {
        startSignIn("login");
    }

    final void onRegisterClick(View v) {
        startSignIn("register");
    }

    private void setNotLoggedVisibility(int visibility) {
        if (notLoggedLayout != null) {
            notLoggedLayout.setVisibility(visibility);
        }
    }

    private void setErrorViewVisibility(int visibility) {
        if (errorView != null) {
            errorView.setVisibility(visibility);
        }
    }

    private void setLoadingVisibility(int visibility) {
        if (loading != null) {
            loading.setVisibility(visibility);
        }
    }

    @Override
    public int getScrollPosition() {
        // The cast depends on the LinearLayoutManager installed in initRecyclerView.
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public void setScrollPosition(int position) {
        list.getLayoutManager().scrollToPosition(position);
    }

    @Override
    public void showLoadingContainer() {
        showLoading();
    }

    @Override
    public void hideLoadingContainer() {

    }

    @Override
    public void showErrorPanel() {

    }

    @Override
    public void didCreateConversation() {
        // Host notification happens first, then the creation is tracked together with detailXiti,
        // which may be null when no arguments carried it.
        notifyConversationCreated();
        Xiti.trackConversationCreated(detailXiti, User.getInstance(getActivity().getApplicationContext()).getUserId());
        AppsFlyerTracker.trackConversationCreated(getActivity().getApplicationContext(), detailXiti);
    }

    @Override
    public void showErrorCreatingConversation() {

    }

    @Override
    public void removeMessage(DisplayMessage message) {
        adapter.remove(message);
    }

    private void startSignIn(String target) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), SignInRegisterActivity.class);
            intent.putExtra("target", target);
            startActivityForResult(intent, 1);
        }
    }

    @OnClick(R.id.attach_file)
    public void addFile() {
        // Permission is requested only on API 23 and above, when it is denied and PermissionUtils
        // allows asking.
        requestStoragePermission();
        if (getActivity() != null) {
            trackAttachmentStart();
            final Intent intent = new Intent(getActivity(), GalleryPickerActivity.class);
            // The picker is capped at three images; request code 5 is the code onActivityResult
            // matches.
            intent.putExtra("IMAGES_LIMIT", 3);
            startActivityForResult(intent, 5);
        }
    }

    private void trackAttachmentStart() {
        Xiti.trackClick("232", "add_attachment", User.getInstance(getActivity().getApplicationContext()).getUserId());
        logAttachmentEvent(new AttachmentEvent().withStatus("START"));
    }

    private void logAttachmentEvent(CustomEvent event) {
        if (Fabric.j()) {
            Answers.getInstance().logCustom(event);
        }
    }

    // Power-of-two sample size that shrinks the decoded bitmap towards the requested size.
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Example with a 4000x3000 image and 1000x1000 requested: the halves are 2000 and 1500,
        // the loop doubles to 2 and stops because 2000/2 is not above 1000, and the final doubling
        // returns 4, giving a 1000x750 decode.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // The loop stops as soon as either halved dimension would fall to the requested size
            // or below.
            while ((halfHeight / inSampleSize > reqHeight) && (halfWidth / inSampleSize > reqWidth)) {
                inSampleSize *= 2;
            }

            // Applied whenever either side exceeds the request, so a 1500x1200 image whose halves
            // never pass the loop still returns 2.
            inSampleSize *= 2;
        }

        return inSampleSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the gallery picker's request code is handled; other results are ignored here.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    final List<Uri> listOfUris = data.getParcelableArrayListExtra("IMAGE_URIS");
                    // An OK result with no URIs counts as a cancel, while an OK result with null
                    // data logs nothing.
                    if (listOfUris != null && !listOfUris.isEmpty()) {
                        logAttachmentEvent(new AttachmentEvent().withStatus("SENT"));
                        // Each picked image becomes its own reply, in list order.
                        for (Uri fileUri : listOfUris) {
                            sendImageFile(fileUri);
                        }
                    } else {
                        logAttachmentEvent(new AttachmentEvent().withStatus("CANCELED"));
                    }
                }
            } else {
                logAttachmentEvent(new AttachmentEvent().withStatus("CANCELED"));
            }
        }
    }

    private void sendImageFile(Uri uri) {
        final File cacheDir = getActivity().getCacheDir();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode fills only outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri.getPath(), options);

            // Targets roughly 1000x1000; a 4000x3000 photo decodes at 1000x750.
            options.inSampleSize = calculateInSampleSize(options, 1000, 1000);

            options.inJustDecodeBounds = false;

            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
            // If the second decode fails, nothing is written and no reply is sent.
            if (bitmap != null) {
                // Each image gets a fresh cache file with the MC_ prefix, so several images picked
                // together never overwrite each other.
                File temp = File.createTempFile("MC_", ".jpg", cacheDir);
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(temp));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                } finally {
                    // Closed in finally, so the file handle is released even if compress throws.
                    outputStream.close();
                }
                // The pixels are released right after compression, since only the file is sent.
                bitmap.recycle();
                // The reply carries empty text and the image file.
                presenter.replyToMessage("", temp);
            }
        } catch (IOException e) {
            // I/O failures are only printed; the user gets no reply and no message.
            e.printStackTrace();
        }
    }

    @Override
    public void willDeleteConversation() {

    }

    @Override
    public void didDeleteConversation() {
        // After deletion the fragment leaves the screen through the activity's back handling.
        getActivity().onBackPressed();
    }

    void showMessages() {
        setLoadingVisibility(View.GONE);
        setErrorViewVisibility(View.GONE);
        setNotLoggedVisibility(View.GONE);
    }

    void showLoading() {
        setLoadingVisibility(View.VISIBLE);
        setErrorViewVisibility(View.GONE);
        setNotLoggedVisibility(View.GONE);
    }

    void showEmptyView() {
        setLoadingVisibility(View.GONE);
        setErrorViewVisibility(View.GONE);
        setNotLoggedVisibility(View.GONE);
    }

    @Override
    public void willLoadConversationMessages() {
        showLoading();
    }

    @Override
    public void appendMessages(List<DisplayMessage> messages) {
        adapter.upsertAll(messages);
    }

    @Override
    public void appendMessage(DisplayMessage message) {

    }

    @Override
    public void prependMessages(List<DisplayMessage> messages) {
        adapter.setItems(messages);
        list.smoothScrollToPosition(0);
    }

    @Override
    public void didLoadConversationMessages() {
        // Any loaded item means the conversation exists, so the host is notified for existing
        // threads too.
        if (adapter.getItemCount() > 0) {
            notifyConversationCreated();
        }
        // An empty list with a known conversation id takes the empty-view path; a new conversation
        // with no messages takes the messages path.
        if (adapter.getItemCount() <= 0 && !StringUtils.isEmpty(conversationId)) {
            showEmptyView();
        } else {
            showMessages();
        }
    }

    @Override
    public void showConnectionError(Throwable exception) {
        setLoadingVisibility(View.GONE);
        // With messages already on screen a toast is enough; otherwise the full-screen error view
        // replaces the list.
        if (adapter != null && adapter.getItemCount() > 0) {
            Toast.makeText(getActivity().getBaseContext(), R.string.messages_connection_error, Toast.LENGTH_SHORT).show();
        } else {
            // A ViewStub removes itself from the hierarchy when inflated, so later calls find no
            // stub and look up the inflated view by R.id.error_view instead.
            withoutConnectionStub = ButterKnife.findById(rootView, R.id.loading_container);
            if (withoutConnectionStub != null) {
                errorView = withoutConnectionStub.inflate();
            } else {
                errorView = ButterKnife.findById(rootView, R.id.error_view);
            }
            errorView.setVisibility(View.VISIBLE);
            errorView.setOnClickListener(this::onRetryClick);
        }
        Xiti.trackConnectionError(User.getInstance(getActivity().getApplicationContext()).getUserId());
    }

    final void onRetryClick(View v) {
        // A retry refreshes only when lastMessageUri was supplied, so for a brand-new conversation
        // the tap does nothing.
        if (lastMessageUri != null && !"".equals(lastMessageUri)) {
            presenter.refresh();
        }
    }

    @Override
    public void setReplyBoxEnabled(boolean isActive) {
        // Requires onCreateView to have run, since the text field, the send button and blockButton
        // all come from it.
        messageEditText.setEnabled(isActive);
        messageEditText.setActivated(isActive);
        attachButton.setEnabled(isActive);
        if (isActive) {
            messageEditText.setHint(getString(R.string.message_reply_hint));
            // While the reply box is active the popup offers blocking; when it is inactive the
            // same button offers unblocking.
            blockButton.setOnClickListener(this::onBlockAction);
            blockButton.setText(getString(R.string.block_user));
        } else {
            messageEditText.setHint(getString(R.string.message_is_blocked));
            blockButton.setOnClickListener(this::onUnblockClick);
            blockButton.setText(getString(R.string.unblock_user));
        }
    }

    private void onBlockAction(View view) {
        showBlockUserDialog();
    }

    private void onUnblockClick(View view) {
        unblockUser();
    }

    @Override
    public void initializingReplyBox() {

    }

    @Override
    public void showMessageIsBlocked() {
        // Skipped when the fragment has no view, so the reply box is only toggled while the view
        // exists.
        if (getView() != null) {
            Snackbar.make(getView(), getString(R.string.messages_blocked_user_message), Snackbar.LENGTH_LONG).show();
            setReplyBoxEnabled(false);
        }
    }

    @Override
    public void showMessageIsUnblocked() {
        if (getView() != null) {
            Snackbar.make(getView(), getString(R.string.messages_unblocked_user_message), Snackbar.LENGTH_LONG).show();
            setReplyBoxEnabled(true);
        }
    }

    @Override
    public void showErrorBlockingUser() {
        if (getView() != null) {
            Snackbar.make(getView(), getString(R.string.messages_block_error), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorUnblockingUser() {
        if (getView() != null) {
            Snackbar.make(getView(), getString(R.string.messages_unblock_error), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorCheckingUser() {

    }

    private void requestStoragePermission() {
        // Asks only when the runtime check reports the permission as denied and PermissionUtils
        // allows asking again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
                && PermissionUtils.shouldRequestPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    /**
     * Implemented by the host activity to hear when a new conversation is requested in onCreate
     * and when one is created or found to hold messages.
     */
    public interface ConversationFragmentDelegate {
        void onNewConversationRequested();
        void onConversationCreated();
    }
}
