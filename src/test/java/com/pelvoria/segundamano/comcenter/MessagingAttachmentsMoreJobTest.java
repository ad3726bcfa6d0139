/*
 * Covers attachments beyond the gallery case: a camera capture, a picked PDF, a picked text file
 * the app refuses, and PDFs from Luis that are present on the server or missing from it. Sending
 * tests open the conversation through conversation() with the needed permissions and answer the
 * app's activity request through ShadowActivity. They press send in the preview when one appears,
 * then read what MessagingStub recorded. Receiving tests first append Luis's message with
 * receive(), so his conversation is the top inbox row (0), and then poll the message list. All
 * waiting goes through MessagingJobsTest.waitFor.
 */
package com.pelvoria.segundamano.comcenter;

import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.last;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.openConversation;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.started;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.texts;
import static com.pelvoria.segundamano.comcenter.MessagingJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.oblera.domain.messaging.ui.conversation.ConversationActivity;
import com.pelvoria.segundamano.HostedSgmApplication;
import com.pelvoria.segundamano.R;
import com.pelvoria.stubs.MessagingStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Camera pictures, documents and received attachments in Ana's conversation with Luis (as in MessagingJobsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedSgmApplication.class)
public class MessagingAttachmentsMoreJobTest {

    /**
     * A minimal PDF encoded as ISO-8859-1, so each character becomes one byte; it serves both as
     * the file the picker returns and as the attachment Luis sends.
     */
    static final byte[] PDF = "%PDF-1.4\n1 0 obj << >> endobj\ntrailer << >>\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1);

    @Before
    public void logIn() throws Exception {
        new MessagingJobsTest().logIn();
    }

    @After
    public void endProcess() throws Exception {
        new MessagingJobsTest().endProcess();
    }

    @Test
    public void aCameraPictureIsUploadedAndSentInTheConversation() throws Exception {
        // Opened with the camera permission granted as well as storage.
        ConversationActivity conversation = conversation(1, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The gallery ResolveInfo is reused as the activity answering ACTION_IMAGE_CAPTURE.
        shadowOf(conversation.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                MessagingAttachmentJobTest.gallery());
        waitFor(() -> conversation.findViewById(R.id.mc_add_camera).isEnabled());
        conversation.findViewById(R.id.mc_add_camera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());

        // The camera app writes the photo where the intent asks it to.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG at quality 90; the bytes are compared exactly as written, so the upload must carry
        // the file unchanged.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The app chooses where the photo goes by passing a uri in EXTRA_OUTPUT; the test writes
        // the JPEG there through the content resolver, then returns RESULT_OK with no data intent.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = conversation.getContentResolver().openOutputStream(output)) {
            out.write(jpeg.toByteArray());
        }
        shadowOf(conversation).receiveResult(request.intent, Activity.RESULT_OK, null);

        // No preview is pressed on this path; the test waits until the last message carries the
        // attachment.
        waitFor(() -> last("c-9001-1002").attachments != null);
        Map<String, String> attachment = last("c-9001-1002").attachments.get(0);
        assertEquals("image/jpeg", attachment.get("contentType"));
        assertArrayEquals(jpeg.toByteArray(), MessagingStub.files.get(attachment.get("path")));
    }

    @Test
    public void aDocumentFromThePickerIsUploadedAndSent() throws Exception {
        // Picks contrato.pdf; the server must record it as application/pdf with exactly the PDF
        // bytes.
        pick("contrato.pdf", PDF);
        // The host's MediaStore gives any uri a bitmap, so the picture preview confirms the document.
        ShadowDialog.getLatestDialog().findViewById(R.id.mc_picture_preview_send_button).performClick();

        waitFor(() -> last("c-9001-1002").attachments != null);
        Map<String, String> attachment = last("c-9001-1002").attachments.get(0);
        assertEquals("application/pdf", attachment.get("contentType"));
        assertArrayEquals(PDF, MessagingStub.files.get(attachment.get("path")));
    }

    @Test
    public void aDocumentOfATypeTheServerRefusesIsNotSent() throws Exception {
        // The message count is taken before picking, so that a refused file can be shown to leave
        // it unchanged.
        int before = MessagingStub.conversations.get("c-9001-1002").messages.size();
        ConversationActivity conversation = pick("notas.txt", "hola".getBytes(StandardCharsets.UTF_8));
        ShadowDialog.getLatestDialog().findViewById(R.id.mc_picture_preview_send_button).performClick();
        // The refusal must appear as "Tipo de archivo no admitido" somewhere in the window; after
        // that, no message, upload or file may have been recorded.
        waitFor(() -> texts(conversation.getWindow().getDecorView()).contains("Tipo de archivo no admitido"));
        assertEquals(before, MessagingStub.conversations.get("c-9001-1002").messages.size());
        assertTrue(MessagingStub.uploads.isEmpty() && MessagingStub.files.isEmpty());
    }

    @Test
    public void aReceivedDocumentIsDownloadedAndOpens() throws Exception {
        // Luis's PDF is stored and his message appended before the conversation opens, which puts
        // it in the top row (0).
        receive("attachments/1002/factura", PDF);
        ConversationActivity conversation = conversation(0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView messages = conversation.findViewById(R.id.mc_recycler_view_messages);
        // A PDF viewer is installed.
        android.content.ComponentName viewer = new android.content.ComponentName("com.example.pdf", "com.example.pdf.ViewActivity");
        // Registers an outside activity with an ACTION_VIEW filter for application/pdf, so opening
        // the downloaded file has a viewer to resolve to.
        shadowOf(conversation.getPackageManager()).addActivityIfNotPresent(viewer);
        android.content.IntentFilter pdf = new android.content.IntentFilter(Intent.ACTION_VIEW);
        pdf.addDataType("application/pdf");
        shadowOf(conversation.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        // Once saved in the app's folder, the bubble opens it when tapped (a bubble rebound meanwhile may download it again first).
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "vibbo/vibbo_mcattachments-1002-factura.pdf");
        waitFor(() -> {
            // Each poll clicks every bubble reading "Documento pdf|Toca para abrir", but only once
            // the file exists; the wait ends as soon as any activity has been started.
            for (int i = 0; saved.exists() && i < messages.getChildCount(); i++) {
                if (texts(messages.getChildAt(i)).contains("Documento pdf|Toca para abrir")) messages.getChildAt(i).findViewById(R.id.mc_message_container).performClick();
            }
            return shadowOf(conversation).peekNextStartedActivity() != null;
        });
        // The started intent must have type application/pdf and a uri whose content equals PDF
        // byte for byte.
        Intent open = started(conversation);
        assertEquals("application/pdf", open.getType());
        try (java.io.InputStream in = conversation.getContentResolver().openInputStream(open.getData())) {
            assertArrayEquals(PDF, in.readAllBytes());
        }
    }

    @Test
    public void aReceivedDocumentMissingOnTheServerShowsTheDownloadError() throws Exception {
        // Passing null bytes means the message names a path with no file stored behind it.
        receive("attachments/1002/borrado", null);
        ConversationActivity conversation = conversation(0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView messages = conversation.findViewById(R.id.mc_recycler_view_messages);
        // Passes once a PDF bubble shows and the first download-error view found in the list is
        // visible.
        waitFor(() -> texts(messages).contains("Documento pdf|")
                && messages.findViewById(R.id.mc_attachment_downloading_error).getVisibility() == android.view.View.VISIBLE);
    }

    /** Luis sends Ana a PDF stored at path (its bytes, or none if the server lost it). */
    static void receive(String path, byte[] bytes) {
        // Bytes are stored only when given, so null leaves the path empty; the message has empty
        // text and one application/pdf attachment at path, written as JSON text and parsed with
        // Gson.
        if (bytes != null) MessagingStub.files.put(path, bytes);
        MessagingStub.append(MessagingStub.conversations.get("c-9001-1002"), "1002", JsonParser.parseString(
                "{\"text\":\"\",\"attachments\":[{\"path\":\"" + path + "\",\"contentType\":\"application/pdf\"}]}").getAsJsonObject());
    }

    /** The conversation with Luis, opened from the inbox on the given row (the top one once he has just written), with the given permissions granted. */
    static ConversationActivity conversation(int row, String... permissions) throws Exception {
        // Permissions are granted on the application before the conversation opens, so the
        // activity has them from the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        return openConversation(row, "Bicicleta de montaña");
    }

    /** A file app answers the photos-and-documents picker with a document of its own. */
    static ConversationActivity pick(String name, byte[] bytes) throws Exception {
        // Row 1 is where the conversation sits while Luis has not just written.
        ConversationActivity conversation = conversation(1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(conversation.getPackageManager()).addResolveInfoForIntent(picker, MessagingAttachmentJobTest.gallery());
        waitFor(() -> conversation.findViewById(R.id.mc_add_photos_and_documents).isEnabled());
        conversation.findViewById(R.id.mc_add_photos_and_documents).performClick();
        ShadowActivity.IntentForResult request = shadowOf(conversation).getNextStartedActivityForResult();

        // The document is written to the app's cache dir and exposed through the FileProvider
        // authority packageName + ".imagesprovider", giving a content uri like one a file app
        // would return.
        File document = new File(conversation.getCacheDir(), name);
        Files.write(document.toPath(), bytes);
        Uri uri = FileProvider.getUriForFile(conversation, conversation.getPackageName() + ".imagesprovider", document);
        shadowOf(conversation).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Idling lets the app react to the result, including the preview dialog the callers press;
        // the activity is returned so callers can read its window.
        shadowOf(Looper.getMainLooper()).idle();
        return conversation;
    }
}
