/*
 * Reads the configuration JSON on a background thread and hands the parsed object to BConf. When
 * deviceMemory is above 16, it works from a private file, bconf3.json, and first seeds that file
 * from the bundled raw resource if the file is missing or empty. Otherwise it reads the raw
 * resource directly. If parsing fails, it rewrites the private file from the raw resource and
 * parses again; if that succeeds, it may start UpdateBConf. The optional latch lets a caller wait
 * until run has finished, whatever the outcome.
 */
package com.pelvoria.segundamano.bconf;

import android.content.Context;
import android.content.res.Resources;

import com.pelvoria.segundamano.R;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LoadBConf implements Runnable
{
    private Context context;
    /**
     * Null when built with the one-argument constructor; otherwise it is counted down exactly
     * once, at the end of run.
     */
    private java.util.concurrent.CountDownLatch latch;

    public LoadBConf(Context context)
    {
        // The runnable keeps only the application context, so a thread that outlives the caller
        // does not hold on to a shorter-lived context.
        this.context = context.getApplicationContext();
        this.latch = null;

        // The results are discarded; Charset.forName throws here if either charset is unsupported.
        Charset.forName("ISO-8859-15").newDecoder();
        Charset.forName("UTF-8").newEncoder();
    }

    public LoadBConf(Context context, java.util.concurrent.CountDownLatch l)
    {
        this.context = context.getApplicationContext();
        this.latch = l;

        Charset.forName("ISO-8859-15").newDecoder();
        Charset.forName("UTF-8").newEncoder();
    }

    @Override
    public void run()
    {
        try {

            java.io.File f = context.getFileStreamPath("bconf3.json");
            java.io.InputStream inputStream = null;
            java.io.OutputStream os = null;

            // Only above 16 is the configuration cached in private storage; at 16 or below, every
            // load reads the raw resource.
            if (com.pelvoria.segundamano.utils.Constantes.deviceMemory > 16) {

                // A zero-length file counts as missing, so an empty file left behind is reseeded
                // rather than parsed.
                if (!f.exists() || f.length() == 0 )
                {
                    inputStream = context.getResources().openRawResource(R.raw.bconf);
                    try {
                        os = context.openFileOutput("bconf3.json", context.MODE_PRIVATE);
                        try {
                            byte buffer[] = new byte[1024];
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            for (int n; (n = inputStream.read(buffer)) > 0;) {os.write(buffer, 0, n); }
                        } finally {
                            os.close();
                        }
                    } finally {
                        inputStream.close();
                    }

                    // Reopening the seeded copy lets both branches share the same read path.
                    inputStream = new java.io.FileInputStream(f);

                }  else
                    inputStream = new java.io.FileInputStream(f);

            } else {
                inputStream = context.getResources().openRawResource(R.raw.bconf);
            }

            // readStream decodes the bytes as UTF-8 and ends every line with "\n".
            String configste = readStream(inputStream);
            inputStream.close();

            com.pelvoria.segundamano.json.JSONTokener tokenersteConfig = new com.pelvoria.segundamano.json.JSONTokener(configste);

            try {

                com.pelvoria.segundamano.json.JSONObject jsonSteObjectConf = new com.pelvoria.segundamano.json.JSONObject(tokenersteConfig);
                BConf.getInstance().setConfig(jsonSteObjectConf);

            } catch (com.pelvoria.segundamano.json.JSONException re) {

                // This recovery also runs when the raw resource was read directly; it then creates
                // the private file even at 16 or below.
                try { f.delete(); } catch (Exception re2) { re2.printStackTrace(); }

                inputStream = context.getResources().openRawResource(R.raw.bconf);
                try {
                    os = context.openFileOutput("bconf3.json", context.MODE_PRIVATE);
                    try {
                        byte buffer[] = new byte[1024];

                        for (int n; (n = inputStream.read(buffer)) > 0; ) {
                            os.write(buffer, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                } finally {
                    inputStream.close();
                }

                // Reads back the file just written; openFileOutput writes to the same path that
                // getFileStreamPath returned for f.
                inputStream = new java.io.FileInputStream(f);

                String configste2 = readStream(inputStream);
                inputStream.close();

                com.pelvoria.segundamano.json.JSONTokener tokenersteConfig2 = new com.pelvoria.segundamano.json.JSONTokener(configste2);

                try {

                    com.pelvoria.segundamano.json.JSONObject jsonSteObjectConf2 = new com.pelvoria.segundamano.json.JSONObject(tokenersteConfig2);
                    BConf.getInstance().setConfig(jsonSteObjectConf2);

                    // Only this recovery branch starts UpdateBConf, and only above the memory
                    // threshold.
                    if (com.pelvoria.segundamano.utils.Constantes.deviceMemory > 16)
                        new Thread(new UpdateBConf(this.context)).start();

                } catch (com.pelvoria.segundamano.json.JSONException re32) {
                    // A second parse failure is only logged; BConf keeps its previous config and
                    // no update starts.
                    re32.printStackTrace();
                }

            }
            inputStream.close();

        }   catch (JsonParseException e) {
            e.printStackTrace();
        }  catch(JsonMappingException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            // Counting down in finally releases a waiting thread even when loading fails.
            if (latch != null)
                latch.countDown();
        }
    }

    /**
     * readLine drops each line terminator and a "\n" is appended instead, so "a\r\nb" becomes
     * "a\nb\n". A read error is logged and the text read so far is returned.
     */
    private static String readStream(InputStream in1) throws UnsupportedEncodingException
    {

        BufferedReader reader = new BufferedReader(new InputStreamReader(in1, "UTF-8"));
        StringBuilder sb = new StringBuilder();
            String line = null;

            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        return sb.toString();
    }

}
