/*
 * Asks the server for configuration changes and stores the merged result. The current config's
 * "md5" entry is sent through ApiHandler.fetchStream. The whole response is buffered and converted
 * from ISO-8859-15 to UTF-8, then parsed by Jackson into a JSONObject. Its top-level entries are
 * passed into the live BConf config, and that config is written to bconf3.json, which LoadBConf
 * reads on its next run. setConfig is not called, so BConf observers receive no notification.
 */
package com.pelvoria.segundamano.bconf;

import android.content.Context;

import com.pelvoria.segundamano.api.ApiHandler;
import com.pelvoria.segundamano.json.JSONObject;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Iterator;

public class UpdateBConf implements Runnable {

    private Context context;
    /**
     * Both charsets are looked up once, in the constructor, and used only for the transcoding step
     * in applyUpdate.
     */
    private Charset utf8Charset, l9Charset;

    public UpdateBConf(Context context) {
        this.context = context.getApplicationContext();
        this.utf8Charset = Charset.forName("UTF-8");
        this.l9Charset = Charset.forName("ISO-8859-15");
    }

    @Override
    public void run() {

        try {

            // Any Exception from the fetch-and-apply chain is logged, so the thread ends without
            // propagating it.
            updateConfig();

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    private void updateConfig() {
        // The payload comes from the current config, so BConf must have been loaded for anything
        // other than an empty payload to be sent.
        applyUpdate(fetchUpdate(getMd5Payload()));
    }

    private JSONObject getMd5Payload() {

        JSONObject config = null;

        if (BConf.getInstance().getConfig() != null)

            config = BConf.getInstance().getConfig().m("md5");

        // With no config loaded, or no "md5" entry, an empty JSONObject is sent instead of null.
        return config == null ? new JSONObject() : config;

    }

    private InputStream fetchUpdate(JSONObject payload) {

        return ApiHandler.fetchStream(payload.toString());

    }

    // Maneja el stream de respuesta y lo aplica a la configuracion de la aplicacion

    private void applyUpdate(InputStream in) {

        // A null stream from fetchStream makes the update a no-op.
        if (in != null) {

            try {

                System.gc();

                com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();
                mapper.registerModule(new com.pelvoria.segundamano.jsonorg.JsonOrgModule());

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte [] buff = new byte [1024];
                int read;

                try {
                    // The full response is held in memory; in is closed in finally even if a read
                    // fails.
                    while((read = in.read(buff, 0, buff.length)) != -1)
                    {
                        out.write(buff, 0, read);
                    }
                } finally {
                    in.close();
                }
                out.flush();

                ByteBuffer inputBuffer = ByteBuffer.wrap(out.toByteArray());
                out.close();

                // Each ISO-8859-15 byte decodes to one character, which is then re-encoded as
                // UTF-8; for example, byte 0xE9 (é) becomes the two bytes C3 A9.
                CharBuffer data = l9Charset.decode(inputBuffer);
                ByteBuffer outputBuffer = utf8Charset.encode(data);

                com.pelvoria.segundamano.json.JSONObject newChanges = mapper.readValue(outputBuffer.array(), com.pelvoria.segundamano.json.JSONObject.class);

                Iterator<String> keys = newChanges.a();

                // Nothing is merged or written unless c() on the response is greater than 1.
                if (newChanges.c() > 1) {

                    com.pelvoria.segundamano.json.JSONObject config = BConf.getInstance().getConfig();

                    while(keys.hasNext()) {

                        String key = keys.next();
                        try {

                            // Each key of the response is passed with its value to config.a; a
                            // JSONException on one key is logged and the remaining keys are still
                            // processed.
                            config.a(key, newChanges.get(key));

                        } catch(com.pelvoria.segundamano.json.JSONException e) { e.printStackTrace(); }
                    }

                    // With FAIL_ON_EMPTY_BEANS off, objects that have no serializable properties
                    // are written as {} instead of making Jackson throw.
                    mapper.configure(com.fasterxml.jackson.databind.SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
                    mapper.registerModule(new com.pelvoria.segundamano.jsonorg.JsonOrgModule());

                    com.fasterxml.jackson.databind.JsonNode json = mapper.valueToTree(config);

                    // MODE_PRIVATE replaces the previous contents of bconf3.json.
                    BufferedWriter writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(context.openFileOutput("bconf3.json", Context.MODE_PRIVATE), "UTF-8"));
                    mapper.writeValue(writer, json);
                    writer.close();

                }

                inputBuffer.clear();
                outputBuffer.clear();
                data.clear();

                System.gc();

            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch(JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
