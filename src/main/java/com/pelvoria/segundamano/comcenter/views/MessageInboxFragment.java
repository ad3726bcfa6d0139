/*
 * Shows the user's message inbox. The presenter from ComCenterObjectLocator drives it through the
 * InboxPresenter.Ui callbacks, while the fragment switches between a loading view, the
 * conversation list, an empty panel, a no-connection panel and a not-logged panel.
 * Swipe-to-refresh and the retry panel ask the presenter to load, and results arrive in
 * prependOrUpdate or appendOrUpdate. A row tap opens ConversationActivity. The row menu opens a
 * popup whose delete and block actions, after a dialog, call the presenter on
 * selectedConversation.
 */
package com.pelvoria.segundamano.comcenter.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.tracking.MelrerelTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.activities.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Utilidades;
import com.oblera.baseui.BaseFragment;
import com.oblera.crossdomain.StringUtils;
import com.oblera.domain.messaging.DisplayConversation;
import com.oblera.domain.messaging.InboxPresenter;
import com.renvivan.segundamano.user.User;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageInboxFragment extends BaseFragment implements InboxPresenter.Ui {


    /**
     * Bound by a raw resource id rather than an R constant, and the ViewBinder looks it up by the
     * same number, so both must change together.
     */
    @Bind(2131820752)
    View loading;
    /**
     * A stub is replaced by its layout on first inflate, so showNoResults and showConnectionError
     * look it up again each time and fall back to the inflated layout's id.
     */
    @Bind(R.id.inbox_without_results)
    ViewStub withoutResultsStub;
    @Bind(R.id.inbox_without_connection)
    ViewStub withoutConnectionStub;
    @Bind(R.id.not_logged_layout)
    View notLoggedLayout;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Null until the matching stub is inflated, so every show and hide method checks them before
     * use.
     */
    private LinearLayout noConnectionLayout;
    private LinearLayout noResultsLayout;
    private View rootView;

    /**
     * Set when the sign-in screen returns cancelled, and cleared when the user taps login or
     * register. While true, loginRequired shows the not-logged panel instead of reopening sign-in,
     * and showLoading does nothing.
     */
    private boolean loginCancelled = false;

    private InboxPresenter presenter;
    MessageInboxFragment$ConversationsAdapter adapter;

    /**
     * The conversation whose menu popup was opened last; the block and delete actions read it, not
     * the row they were clicked from.
     */
    private DisplayConversation selectedConversation;
    /**
     * Created once on the first menu tap and reused for every row; didBlock and didUnblock also
     * check that it exists before showing feedback.
     */
    PopupWindow popupWindow;
    /**
     * The popup's block button; showPopup resets its label and listener each time, and
     * didUserChecked switches them.
     */
    private Button blockButton;

    @OnClick(R.id.login_button)
    public void login() {
        // loginCancelled is cleared after sign-in is started, so a later loginRequired opens
        // sign-in again instead of the not-logged panel.
        startSignIn("login");
        loginCancelled = false;
    }

    @OnClick(R.id.register_button)
    public void register() {
        startSignIn("register");
        loginCancelled = false;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter is obtained here, before onCreateView, because setupRecyclerView passes it
        // to the adapter; getActivity is already set after super.onAttach.
        this.presenter = ComCenterObjectLocator.getInstance(getActivity()).provideInboxPresenter(this);
        trackInboxView(activity);
        presenter.setUi(this);
        addPresenter(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
        ButterKnife.bind(this, rootView);
        // The loading view is shown from the start and stays until a presenter callback hides it.
        loading.setVisibility(View.VISIBLE);
        // Must follow ButterKnife.bind, since setupRecyclerView reads rootView and
        // swipeRefreshLayout.
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void trackInboxView(Activity activity) {
        Xiti.sendInboxView(User.getInstance(activity.getApplicationContext()).getUserId());
        MelrerelTracker.trackLastView("Messages", "last_view_date_Messages");
    }


    private void setupRecyclerView() {

        //Init recyclerview stuff
        RecyclerView recyclerView = ButterKnife.findById(rootView, R.id.fragment_inbox_recyclerview);

        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new MessageInboxFragment$ConversationsAdapter(presenter);
        recyclerView.setAdapter(adapter);


        //Init Conversation adapter Listener
        adapter.setOnItemClickListener(new MessageInboxFragment$ConversationsAdapter$OnItemClickListener() {

            @Override
            public void onMenuClick(DisplayConversation conversation, View v) {
                showPopup(conversation, v);
            }

            @Override
            public void onItemClick(View parent, View view, int position, int id) {

					// Put all the variables in a bundle
                Bundle bundle = new Bundle();

                // position comes from getAdapterPosition, so the lookup returns the item currently
                // at that place in the adapter.
                DisplayConversation conversation = adapter.getConversation(position);
                bundle.putString("toSendUserName", conversation.getPartnerName());
                bundle.putString("lastMessageUri", conversation.getLastMessageId());
                bundle.putString("conversationTitle", conversation.getAdTitle());
                bundle.putString("conversationImage", conversation.getAdImage());
                bundle.putString("conversationPrice", conversation.getPrice());
                bundle.putString("conversationAdId", conversation.getAdId());
                bundle.putString("conversationUserId", conversation.getPartnerId());
                bundle.putString("conversationId", conversation.getConversationId());

                // Each value is passed as the conversation holds it; a null getter gives a null
                // extra rather than failing here.
                Class<?> actClass = ConversationActivity.class;
                Intent intent = new Intent(getActivity().getApplicationContext(), actClass);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        setupSwipeRefresh();

    }

    private void setupSwipeRefresh() {
        // Set up self.swipeRefreshLayout.
        swipeRefreshLayout.setColorSchemeResources(
                R.color.swipe_refresh_1,
                R.color.swipe_refresh_2,
                R.color.swipe_refresh_3
        );

        // Set progress view styling
        swipeRefreshLayout.setProgressViewOffset(false, 0, this.getResources().getDimensionPixelSize(R.dimen.comcenter_swiperefresh_offset_end));

        // Each pull calls the presenter; the spinner stops in hideLoadingContainer or
        // showConnectionError.
        swipeRefreshLayout.setOnRefreshListener(this::loadConversations);

    }

    @SuppressWarnings("ConstantConditions")
    void loadConversations() {
        presenter.loadConversations();
    }


    private void initPopup(View v) {
        // Inflate the popup layout
        LayoutInflater layoutInflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Creating the PopupWindow
        popupWindow = new PopupWindow();

        // Inflated with no parent, so the root's own layout size is ignored and the window's
        // WRAP_CONTENT mode sizes the popup instead.
        LinearLayout viewGroup = (LinearLayout) layoutInflater.inflate(R.layout.popwindow, null);
        popupWindow.setContentView(viewGroup);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Focusable and outside-touchable, so a tap outside the popup dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.menu_drawable));

        //Initialize listeners
        blockButton = (Button) popupWindow.getContentView().findViewById(R.id.menu_block_button);
        // Only delete gets a fixed listener here; the block button's listener is set on every
        // showPopup because it depends on the selected conversation.
        popupWindow.getContentView().findViewById(R.id.menu_delete_button).setOnClickListener(this::onMenuDeleteClicked);

    }

    @SuppressWarnings("UnusedParameters")
    void onMenuBlockClicked(View v) {
        showBlockDialog("");
    }

    @SuppressWarnings("UnusedParameters")
    void onMenuDeleteClicked(View v) {
        showDeleteDialog();
    }

    private void showPopup(DisplayConversation conversation, final View v) {

        // The popup is built lazily from the first clicked view's context.
        if (popupWindow == null) {
            initPopup(v);
        }

        int menuYPos = calculatePopupOffset(v);

        // Recorded before the blocked check so didUserChecked can match the reply's partner id
        // against it.
        selectedConversation = conversation;
        popupWindow.setClippingEnabled(true);
        popupWindow.showAsDropDown(v, 0, menuYPos);
        popupWindow.update();


        // The block button returns to its default label and action for this row. The check runs
        // only when a user is logged in and the partner id is known.
        blockButton.setOnClickListener(this::onMenuBlockClicked);
        blockButton.setText(getString(R.string.business_menu_block_user));
        if (!StringUtils.isEmpty(User.getInstance(getActivity()).getUserId()) &&
                !StringUtils.isEmpty(conversation.getPartnerId())) {
            // The answer comes back through didUserChecked, which changes the button only if this
            // conversation is still the selected one.
            presenter.checkUserBlocked(conversation.getPartnerId());
        }
    }

    private int calculatePopupOffset(View v) {

        // Default offset of -100 pixels, kept when the popup fits below the icon or when any step
        // below throws.
        int menuYPos = -100;

        try {
            int[] location = new int[2];

            v.getLocationOnScreen(location);


            View popUp = popupWindow.getContentView();
            // Measured with UNSPECIFIED specs so the popup reports its natural height before it is
            // shown.
            popUp.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            int popupHeight = popUp.getMeasuredHeight();

            // Get the screen's height
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenHeight = displaymetrics.heightPixels;


            // Example: on a 2000 px screen, an icon at y=1800 with height 60 and a popup of height
            // 300 give 2160 > 2000. The offset becomes -(60+300) = -360, and the popup opens above
            // the icon.
            if (location[1] + v.getHeight() + popupHeight > screenHeight) {
                menuYPos = (v.getHeight() + popupHeight) * -1; //Move top
            }


        } catch (Exception e) {
            //Do nothing
        }

        return menuYPos;
    }


    @Override
    public void loginRequired() {
        // The spinner and any visible error or empty panel are hidden first, so only one status
        // view remains.
        if(noConnectionLayout!=null) {
            noConnectionLayout.setVisibility(View.GONE);
        }

        if(noResultsLayout!=null) {
            noResultsLayout.setVisibility(View.GONE);
        }

        if(loading!=null) {
            loading.setVisibility(View.GONE);
        }

        // Sign-in opens automatically only until the user cancels it once; after that, the
        // not-logged panel with its own buttons is shown.
        if(!loginCancelled) {
            startSignIn("login");
        }else if(notLoggedLayout!=null) {
            notLoggedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingContainer() {
        showLoading();
    }

    @Override
    public void hideLoadingContainer() {

        // Only the refresh spinner is stopped here; the other status methods hide the loading
        // view.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void showErrorPanel() {
    }

    @Override
    public int getScrollPosition() {

        // The RecyclerView is looked up on each call through rootView, so this works only after
        // onCreateView.
        LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) ButterKnife.findById(rootView, R.id.fragment_inbox_recyclerview)).
                getLayoutManager();
        // Returns RecyclerView.NO_POSITION (-1) when no item is visible, for example with an empty
        // list.
        return layoutManager.findFirstVisibleItemPosition();
    }


    @Override
    public void setScrollPosition(int scrollPosition) {

        ((RecyclerView) ButterKnife.findById(rootView, R.id.fragment_inbox_recyclerview)).
                getLayoutManager().
                scrollToPosition(scrollPosition);

    }

    @Override
    public void onConversationsLoaded() {
        // Only the empty case is handled here; the list itself is filled in prependOrUpdate and
        // appendOrUpdate.
        if (adapter.getItemCount() == 0) {
            showNoResults();
        }
    }

    @Override
    public void onNewConversationsLoaded() {
    }

    private void startSignIn(String targetAction) {
        if (getActivity() != null) {
            Intent signInIntent = new Intent(getActivity(), SignInRegisterActivity.class);
            signInIntent.putExtra("target", targetAction);

            // onActivityResult tells this request's outcome apart by result code alone.
            startActivityForResult(signInIntent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (User.getInstance(getActivity()) != null) {
                // On a successful sign-in, a new presenter for this fragment is requested from the
                // locator.
                presenter = ComCenterObjectLocator.getInstance(getActivity()).provideInboxPresenter(this);
            }
        }
        else if(resultCode == Activity.RESULT_CANCELED) {
            // Cancelling sign-in stops the automatic reopen in loginRequired and makes showLoading
            // a no-op until login or register is tapped.
            loginCancelled = true;
            if(loading!=null) {
                loading.setVisibility(View.GONE);
            }

            if(notLoggedLayout!=null) {
                notLoggedLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound view fields, which is why the status methods check them for
        // null before use.
        ButterKnife.unbind(this);
        if (getActivity() != null) {
            Utilidades.trimMemoryIfRequired(new WeakReference<>(getActivity().getApplicationContext()));
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override
    public void willDeleteConversation(DisplayConversation conversation)
    {
        // The popup closes as soon as deletion starts; the row is removed only in
        // didDeleteConversation.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void didDeleteConversation(DisplayConversation conversation)
    {
        adapter.remove(conversation);
    }

    @Override
    public void showDeleteConversationError(Throwable throwable) {
        // Do nothing right now
    }

    void showNoResults() {

        if(loading!=null) {
            loading.setVisibility(View.GONE);
        }

        if(notLoggedLayout!=null) {
            notLoggedLayout.setVisibility(View.GONE);
        }

        if(noConnectionLayout!=null) {
            noConnectionLayout.setVisibility(View.GONE);
        }

        // The stub is looked up each time. After its first inflate it is gone from the hierarchy,
        // the lookup returns null, and the inflated layout is found by no_results_layout instead.
        withoutResultsStub = ButterKnife.findById(rootView, R.id.inbox_without_results);

        if(withoutResultsStub!=null) {
            // A ViewStub can be inflated only once, which is why the null check decides between
            // inflating and reusing.
            noResultsLayout = (LinearLayout) withoutResultsStub.inflate();
        }else{
            noResultsLayout = ButterKnife.findById(rootView, R.id.no_results_layout);
        }

        if(noResultsLayout!=null) {
            noResultsLayout.setVisibility(View.VISIBLE);
        }
        // Reports the empty inbox to the tracker on every call, so repeated empty results are
        // reported again.
        Xiti.sendInboxEmpty(User.getInstance(getActivity().getApplicationContext()).getUserId());


    }

    void showLoading() {

        // After a cancelled sign-in nothing changes, so the not-logged panel stays on screen.
        if(!loginCancelled) {
            if (loading != null) {
                loading.setVisibility(View.VISIBLE);
            }

            if (noConnectionLayout != null) {
                noConnectionLayout.setVisibility(View.GONE);
            }

            if (noResultsLayout != null) {
                noResultsLayout.setVisibility(View.GONE);
            }

            if (notLoggedLayout != null) {
                notLoggedLayout.setVisibility(View.GONE);
            }
        }
    }

    void hideStatusViews() {
        if(loading!=null) {
            loading.setVisibility(View.GONE);
        }

        if(noConnectionLayout!=null) {
            noConnectionLayout.setVisibility(View.GONE);
        }

        if(noResultsLayout!=null) {
            noResultsLayout.setVisibility(View.GONE);
        }

        if(notLoggedLayout!=null) {
            notLoggedLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void showConnectionError(Throwable throwable) {
        throwable.printStackTrace();
        if(loading!=null) {
            loading.setVisibility(View.GONE);
        }

        if(notLoggedLayout!=null) {
            notLoggedLayout.setVisibility(View.GONE);
        }

        withoutConnectionStub = ButterKnife.findById(rootView, R.id.inbox_without_connection);

        if(withoutConnectionStub!=null) {
            noConnectionLayout = (LinearLayout) withoutConnectionStub.inflate();
        }else{
            noConnectionLayout = ButterKnife.findById(rootView, R.id.no_connection_layout);
        }
        if(noConnectionLayout!=null) {
            noConnectionLayout.setVisibility(View.VISIBLE);
            // A tap anywhere on the panel retries the load; the listener is set again on each
            // call, replacing the previous one.
            noConnectionLayout.setOnClickListener(this::onRetryClick);
        }

        if(noResultsLayout!=null) {
            noResultsLayout.setVisibility(View.GONE);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        Xiti.sendInboxConnectionError(User.getInstance(getActivity().getApplicationContext()).getUserId());
    }

    @SuppressWarnings("UnusedParameters")
    private void onRetryClick(View view) {
        presenter.loadConversations();
    }

    @Override
    public void didBlock(String partnerId, boolean success) {

        // Shown only when the popup was created and the fragment is still attached to an activity.
        if (popupWindow != null && getActivity() != null) {
            Snackbar.make(getView(), getString(R.string.business_messaging_blocked_success), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void didUnblock(String partnerId, boolean success) {

        // Unlike didBlock, this also closes the popup before showing the unblocked message.
        if (popupWindow != null) {
            popupWindow.dismiss();
            if (getActivity() != null) {
                Snackbar.make(getView(), getString(R.string.business_messaging_unlocked_success), Snackbar.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void didUserChecked(String partnerId, boolean isBlocked) {

        // Replies for an earlier row are dropped: the button changes only if the reply's partner
        // id equals that of the conversation selected now.
        if (popupWindow != null && selectedConversation != null &&
                !StringUtils.isEmpty(selectedConversation.getPartnerId()) &&
                selectedConversation.getPartnerId().equals(partnerId)) {

            if (isBlocked) {
                // Example: a blocked partner gets an Unblock button that unblocks at once, without
                // a dialog. A partner who is not blocked gets a Block button that asks for
                // confirmation first.
                blockButton.setOnClickListener(v -> onUnblockClicked(partnerId, v));
                blockButton.setText(getString(R.string.business_menu_unblock_user));
            } else {
                blockButton.setOnClickListener(v -> onBlockClicked(partnerId, v));
                blockButton.setText(getString(R.string.business_menu_block_user));
            }
        }
    }

    @SuppressWarnings("UnusedParameters")
    void onUnblockClicked(String partnerId, View v) {
        unblockUser(partnerId);
    }

    private void onBlockClicked(String partnerId, View v) {
        showBlockDialog(partnerId);
    }

    @Override
    public void showErrorBlockingUser(String partnerId) {
        if (getView() != null) {
            Snackbar.make(getView(), getString(R.string.business_messaging_block_error), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorUnblockingUser(String profileId) {

        if (getView() != null) {
            Snackbar.make(getView(), getString(R.string.business_messaging_unlock_error), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorIsUserBlocked(String profileId) {

    }


    @Override
    public void prependOrUpdate(List<DisplayConversation> conversations) {

        // The empty panel is shown only when both the new batch and the current list are empty;
        // otherwise the batch is handed to setItems.
        if (conversations.size() == 0 && adapter.getItemCount() == 0) {
            showNoResults();
        } else {
            hideStatusViews();
            adapter.setItems(conversations);
        }

        hideLoadingContainer();

    }

    @Override
    public void appendOrUpdate(List<DisplayConversation> conversations) {
        hideStatusViews();
        // Unlike prependOrUpdate, an empty batch never shows the empty panel here; the items go to
        // upsertAll.
        adapter.upsertAll(conversations);
        hideLoadingContainer();
    }


    private void showBlockDialog(String partnerId) {

        // The block click is tracked before the dialog, and even when no dialog is shown.
        Xiti.sendClick("232", "block_user_inbox", User.getInstance(getActivity().getApplicationContext()).getUserId());

        // The popup closes before the dialog opens, so only one of them is on screen.
        dismissPopup();

        if(partnerId!=null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton(getString(R.string.block_dialog_button), (dialog, id) -> onBlockConfirmed(partnerId, dialog, id));
            builder.setNegativeButton(getString(R.string.common_button_cancel), MessageInboxFragment::cancelBlockDialog);
            builder.setMessage(getString(R.string.block_dialog_message));
            // The title reads selectedConversation, so a row's popup must have been opened before
            // this runs.
            builder.setTitle(String.format(getString(R.string.block_dialog_title), selectedConversation.getPartnerName()));

            builder.create().show();
        }
    }

    @SuppressWarnings("UnusedParameters")
    void onBlockConfirmed(String partnerId, DialogInterface dialog, int id) {
        Xiti.sendClick("232", "block_user_confirm_inbox", User.getInstance(getActivity().getApplicationContext()).getUserId());
        // Also sends the selected conversation's id and last message id, read when the user
        // confirms, not when the dialog opened.
        presenter.blockUser(partnerId, selectedConversation.getConversationId(), selectedConversation.getLastMessageId());
        dialog.cancel();
    }

    /**
     * Static because it needs nothing from the fragment; it is passed as a method reference.
     */
    static void cancelBlockDialog(DialogInterface dialog, @SuppressWarnings("UnusedParameters") int id) {
        dialog.cancel();
    }

    private void unblockUser(String partnerId) {

        Xiti.sendClick("232", "unblock_user_inbox", User.getInstance(getActivity().getApplicationContext()).getUserId());
        dismissPopup();
        // Unblocking goes straight to the presenter, and the result comes back in didUnblock or
        // showErrorUnblockingUser.
        presenter.unblockUser(partnerId);
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    void showDeleteDialog() {

        // With no selected conversation or no last message id, no dialog opens and nothing is
        // deleted.
        if(selectedConversation!=null && !StringUtils.isEmpty(selectedConversation.getLastMessageId())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setPositiveButton(getString(R.string.delete_dialog_button), (dialog, id) -> onDeleteConfirmed(dialog, id));
            builder.setNegativeButton(getString(R.string.delete_dialog_cancel), MessageInboxFragment::cancelDeleteDialog);
            builder.setMessage(getString(R.string.delete_dialog_message));

            builder.create().show();

        }
    }

    @SuppressWarnings("UnusedParameters")
    void onDeleteConfirmed(DialogInterface dialog, int id) {
        // Deletes selectedConversation as it stands when the user confirms, which is the row whose
        // popup was opened last.
        presenter.deleteConversation(selectedConversation);
        dialog.cancel();
    }

    static void cancelDeleteDialog(DialogInterface dialog, @SuppressWarnings("UnusedParameters") int id) {
        dialog.cancel();
    }

}
