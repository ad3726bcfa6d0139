/*
 * Sends a gallery picture through the conversation's photos-and-documents button and checks that
 * it reaches the messaging server as an attachment. The test supplies each outside piece in turn:
 * a picker activity that resolves ACTION_GET_CONTENT, a media-store entry whose bytes come from an
 * in-memory PNG, and the picker's result handed back to the activity. The app then shows a preview
 * dialog, and pressing its send button starts the upload. Login, shutdown, conversation opening
 * and waiting come from MessagingJobsTest, and gallery() is reused by
 * MessagingAttachmentsMoreJobTest.
 */
package com.pelvoria.segundamano.comcenter;

import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.last;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.openConversation;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.oblera.domain.messaging.ui.conversation.ConversationActivity;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.R;
import com.pelvoria.stubs.MessagingStub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sending a gallery picture in a conversation, logged in as Ana as in MessagingJobsTest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class MessagingAttachmentJobTest {

    @Before
    public void logIn() throws Exception {
        new MessagingJobsTest().logIn();
    }

    @After
    public void endProcess() throws Exception {
        new MessagingJobsTest().endProcess();
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndSentInTheConversation() throws Exception {
        // Opens the conversation titled "Bicicleta de montaña" from inbox row 1, and grants
        // storage permission before the picker is used.
        ConversationActivity conversation = openConversation(1, "Bicicleta de montaña");
        shadowOf(conversation).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A gallery app answers the picker.
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        // Registers gallery() as the activity answering this exact picker intent, so the button's
        // request has somewhere to resolve.
        shadowOf(conversation.getPackageManager()).addResolveInfoForIntent(picker, gallery());
        // The button is polled until it is enabled, and only then clicked.
        waitFor(() -> conversation.findViewById(R.id.mc_add_photos_and_documents).isEnabled());
        conversation.findViewById(R.id.mc_add_photos_and_documents).performClick();
        // The click must have started the picker for a result; its intent is kept so the answer
        // can be sent back to the same request.
        ShadowActivity.IntentForResult request = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 bitmap compressed to PNG at quality 100 gives the exact bytes later compared with
        // what the server stored.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The picture is in the device's media store, as the gallery lists it.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, "bici.png");
        values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Uri photo = conversation.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // When the app opens the new media-store uri, the content resolver returns these PNG
        // bytes.
        shadowOf(conversation.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        // Answers the picker with the photo's uri; idling then lets the activity show its preview
        // dialog, whose send button is pressed next.
        shadowOf(conversation).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.mc_picture_preview_send_button).performClick();

        // Polls until the last message of c-9001-1002 carries attachments, then checks the first
        // attachment's content type and that the bytes stored under its path equal the PNG.
        waitFor(() -> last("c-9001-1002").attachments != null);
        Map<String, String> attachment = last("c-9001-1002").attachments.get(0);
        assertEquals("image/png", attachment.get("contentType"));
        assertArrayEquals(png.toByteArray(), MessagingStub.files.get(attachment.get("path")));
    }

    /**
     * A ResolveInfo for an activity in another package, with package and class names filled in;
     * the tests register it as the answer to the picker and to the camera intent.
     */
    static android.content.pm.ResolveInfo gallery() {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.gallery";
        info.activityInfo.name = "com.example.gallery.PickActivity";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.example.gallery";
        return info;
    }
}
