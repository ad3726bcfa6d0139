/*
 * Hosts a conversation screen made of two fragments. onCreate inflates the layout, shows the
 * conversation fragment, and then sets up the widget fragment, each in a container of that layout.
 * Each step first looks up its container, so a fragment the FragmentManager has already restored
 * is reused rather than added again. The widget is built from a conversation id, or otherwise from
 * the current user's id plus the item and partner ids, depending on which intent extra is present.
 */
package com.pelvoria.segundamano.express.integration;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.express.lib.ui.widget.ExpressWidgetFragment;
import com.oblera.domain.messaging.model.CreateConversationData;
import com.oblera.domain.messaging.ui.conversation.ConversationFragment;
import com.renvivan.vibbo.user.auth.User;

public class ExpressConversationActivity extends AppCompatActivity {

  private void showWidgetFragment(ExpressWidgetFragment widgetFragment) {
    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.express_widget_container, widgetFragment);
    transaction.commit();
  }

  private void initWidgetFragment() {
    final Fragment widgetFragment =
        getSupportFragmentManager().findFragmentById(R.id.express_widget_container);
    // Only an empty container gets a new widget; one already present, for example after
    // recreation, is left as is.
    if (widgetFragment == null) {
      final Bundle extras = getIntent().getExtras();
      // Without extras no widget is shown, while the conversation fragment is unaffected.
      if (extras == null) {
        return;
      }
      // CONVERSATION_ID takes precedence; CREATE_CONVERSATION_DATA is read only when that key is
      // absent.
      if (extras.containsKey("CONVERSATION_ID")) {
        showWidgetFragment(ExpressWidgetFragment.newInstanceById(extras.getString(
            "CONVERSATION_ID")));
      } else {
        final String userId = User.getUser(this).getId();
        final CreateConversationData data =
            (CreateConversationData) extras.get("CREATE_CONVERSATION_DATA");
        showWidgetFragment(ExpressWidgetFragment.newInstance(
            userId, data.getItemId(), data.getPartnerId()));
      }
    }
  }

  private void showConversationFragment() {
    final Fragment conversationFragment =
        getSupportFragmentManager().findFragmentById(R.id.conversation_fragment_container);
    // If a fragment is already present, replace puts that same fragment back. Otherwise a new one
    // is built from the intent extras.
    Fragment toAdd = conversationFragment;
    if (conversationFragment == null) {
      toAdd = ConversationFragment.Companion.newInstance(getIntent().getExtras());
    }
    // If the container holds anything other than a ConversationFragment, no transaction is run.
    if (toAdd instanceof ConversationFragment) {
      final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.conversation_fragment_container, toAdd);
      transaction.commit();
    }
  }

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.express_conversation_activity);

    // Both calls target containers of the layout set just above, so they must follow
    // setContentView.
    showConversationFragment();
    initWidgetFragment();
  }


  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    final int id = item.getItemId();
    switch (id) {
      case android.R.id.home:
        // finish is called after onBackPressed so the home button closes the activity; returning
        // true marks the item as handled.
        onBackPressed();
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
