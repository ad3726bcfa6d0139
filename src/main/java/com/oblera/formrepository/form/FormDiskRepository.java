package com.oblera.formrepository.form;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formrepository.RepositoryException;
import com.oblera.formrepository.entities.FormResourceDto;

import io.reactivex.rxjava3.core.Single;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * Caches the form as a JSON file in internal storage, with its update time, API version and locale
 * in SharedPreferences named after formId. When no file has been written yet, it reads the raw
 * resource with the same base name.
 */
public class FormDiskRepository implements FormDataSource {

    private static final String LAST_FORM_UPDATE = "lastFormUpdate";
    private static final String LAST_FORM_VERSION = "lastFormVersion";
    private static final String FORM_LOCALE = "formLocale";
    private static final String FILE_EXTENSION = ".json";
    private final String apiVersion;
    /**
     * An empty locale turns the locale check off.
     */
    private String locale = "";
    private Context context;
    private String formId;
    private String formFile;
    private long maxTimeToUpdate;
    /**
     * When false, stored data never expires. The constructors taking maxTimeToUpdate turn on the
     * time, version and locale checks.
     */
    private boolean expired = false;
    private int fileResource;

    /**
     * @param context    to get the system file.
     * @param formId     to use as a name to store data.
     * @param fileName   to store the form data. It will be save as a JSON file but you don't
     *                   need to specify the extension.
     * @param apiVersion set by the api, it will be used in the case the
     *                   expiration date is set to validate it.
     */
    public FormDiskRepository(Context context, String formId, String fileName, String apiVersion) {
        this.context = context.getApplicationContext();
        this.formId = formId;
        this.formFile = fileName + FILE_EXTENSION;
        this.apiVersion = apiVersion;
        // Looked up in res/raw by the name without extension. getIdentifier gives 0 when there is
        // no such resource.
        this.fileResource =
            context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
    }

    /**
     * @param context         to get the system file.
     * @param formId          to use as a name to store data.
     * @param fileName        to store the form data. It will be save as a JSON file but you don't
     *                        need to specify the extension.
     * @param maxTimeToUpdate time to validate if the data is still out of date.
     * @param apiVersion      set by the api, it will be used in the case the
     *                        expiration date is set to validate it.
     */
    public FormDiskRepository(Context context, String formId, String fileName,
        long maxTimeToUpdate, String apiVersion) {
        this(context, formId, fileName, apiVersion);
        this.maxTimeToUpdate = maxTimeToUpdate;
        this.expired = true;
    }

    /**
     * @param context         to get the system file.
     * @param formId          to use as a name to store data.
     * @param fileName        to store the form data. It will be save as a JSON file but you don't
     *                        need to specify the extension.
     * @param maxTimeToUpdate time to validate if the data is still out of date.
     * @param apiVersion      set by the api, it will be used in the case the
     *                        expiration date is set to validate it.
     * @param locale          the locale to store and validate.
     */
    public FormDiskRepository(Context context, String formId, String fileName,
        long maxTimeToUpdate, String apiVersion, String locale) {
        this(context, formId, fileName, apiVersion);
        this.maxTimeToUpdate = maxTimeToUpdate;
        this.locale = locale;
        this.expired = true;
    }

    private long getLastTimeFormUpdated() {
        return context.getSharedPreferences(formId, Context.MODE_PRIVATE)
            .getLong(LAST_FORM_UPDATE, 0);
    }

    private String getStoredFormLocale() {
        return context.getSharedPreferences(formId, Context.MODE_PRIVATE).getString(FORM_LOCALE, "");
    }

    private String getStoredFormVersion() {
        return context.getSharedPreferences(formId, Context.MODE_PRIVATE)
            .getString(LAST_FORM_VERSION, "");
    }

    private boolean isFormValid() {
        // With checks on, all three conditions must hold.
        return (!expired) || (isSameApiVersion() && isNotExpired() && isNotLocaleChanged());
    }

    private boolean isNotExpired() {
        // The update time defaults to 0 when never saved, so unpopulated storage counts as expired
        // unless maxTimeToUpdate exceeds the current epoch time.
        return System.currentTimeMillis() < getLastTimeFormUpdated() + maxTimeToUpdate;
    }

    private boolean isNotLocaleChanged() {
        return locale.equals("") || getStoredFormLocale().equals(locale);
    }

    private boolean isSameApiVersion() {
        // A version never saved reads as "", so it only matches an empty apiVersion.
        return getStoredFormVersion().equals(apiVersion);
    }

    /**
     * Returns the whole text with each line ending in '\n', or "" if reading fails.
     */
    private String readFile() {
        String ret = "";

        InputStream inputStream;

        try {
            inputStream = context.openFileInput(formFile);
        } catch (FileNotFoundException ex) {
            inputStream = context.getResources().openRawResource(fileResource);
        }

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String receiveString = "";
        StringBuilder stringBuilder = new StringBuilder();

        try {
            while ((receiveString = bufferedReader.readLine()) != null) {
                stringBuilder.append(receiveString);
                stringBuilder.append('\n');
            }
            ret = stringBuilder.toString();
        } catch (IOException e) {
            // An empty string makes Gson return null, and fromCallable then signals an error on
            // subscribe, so a chaining handler moves on.
            ret = "";
        } finally {
            try {
                bufferedReader.close();
                inputStreamReader.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private void saveLastFormUpdate() {
        SharedPreferences.Editor editor =
            context.getSharedPreferences(formId, Context.MODE_PRIVATE).edit();
        // The time, version and locale are saved together, so later validity checks reflect the
        // last populate.
        editor.putLong(LAST_FORM_UPDATE, System.currentTimeMillis());
        editor.putString(LAST_FORM_VERSION, apiVersion);
        editor.putString(FORM_LOCALE, locale);
        editor.apply();
    }

    private void writeFile(FormResourceDto form) {

        String resourceString = new Gson().toJson(form);

        OutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;

        try {
            // MODE_PRIVATE replaces any previously written file.
            outputStream = context.openFileOutput(formFile, Context.MODE_PRIVATE);
            outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
            outputStreamWriter.write(resourceString);
            outputStreamWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
            context.deleteFile(formFile);
            context.getSharedPreferences(formId, Context.MODE_PRIVATE).edit().remove(LAST_FORM_UPDATE).apply();
        } finally {
            try {
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Single<FormResourceDto> getForm(FormIdentifier formIdentifier) {
        // Validity is checked first. With checks off, the bundled raw resource is served even
        // before any populate.
        if (isFormValid()) {
            try {
                String resourceString = readFile();
                FormResourceDto formResource =
                    new Gson().fromJson(resourceString, FormResourceDto.class);
                // The file is read and parsed when getForm is called, not on subscribe.
                // JsonSyntaxException and a missing raw resource are mapped to RepositoryException.
                return Single.fromCallable(new FormResourceCallable(formResource));
            } catch (JsonSyntaxException | Resources.NotFoundException e) {
                return Single.error(new RepositoryException());
            }
        }
        return Single.error(new RepositoryException());
    }

    @Override
    public void populate(FormResourceDto form) {
        // The file is written first; the timestamp, version and locale are recorded only if it
        // was kept.
        writeFile(form);
        if (context.getFileStreamPath(formFile).exists()) {
            saveLastFormUpdate();
        }
    }
}
