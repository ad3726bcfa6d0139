/*
 * Keeps a form's JSON in a private app file, falling back to a bundled raw resource when no such
 * file exists. With the expiring constructor, getForm refuses to read unless SharedPreferences
 * hold the current apiVersion and a save time less than maxTimeToUpdate ago. populate writes the
 * file and only then records both values. Remote field data and form status are not kept here, so
 * those calls always fail with RepositoryException. A stale, empty or malformed form fails the
 * same way.
 */
package com.oblera.formrepository;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblera.formrepository.entities.FieldDataDto;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;

import rx.Observable;

public class FormDiskRepository implements FormDataSource {

  private String formFile;
  private Context context;
  private int fileResource;
  private SharedPreferences settings;
  /**
   * Only the constructor taking maxTimeToUpdate sets this; otherwise isFormValid always returns
   * true and the file never expires.
   */
  private boolean expired = false;
  private final String apiVersion;
  private String lastFormUpdateKey;
  private final String lastFormVersionKey;
  /**
   * Milliseconds; the first constructor leaves it at 0, where it is never read.
   */
  private long maxTimeToUpdate;

  public FormDiskRepository(Context context, String formFile, int fileResource, String apiVersion,
                            SharedPreferences settings, String lastFormUpdateKey,
                            String lastFormVersionKey) {
    // Holding the application context keeps this repository from retaining a shorter-lived context
    // such as an activity.
    this.context = context.getApplicationContext();
    this.formFile = formFile;
    this.fileResource = fileResource;
    this.apiVersion = apiVersion;
    this.settings = settings;
    this.lastFormUpdateKey = lastFormUpdateKey;
    this.lastFormVersionKey = lastFormVersionKey;
  }

  public FormDiskRepository(Context context, String formFile, int fileResource, long maxTimeToUpdate,
                            String apiVersion,
                            SharedPreferences settings, String lastFormUpdateKey,
                            String lastFormVersionKey) {

    this(context, formFile, fileResource, apiVersion, settings, lastFormUpdateKey,
            lastFormVersionKey);
    this.maxTimeToUpdate = maxTimeToUpdate;
    // Turns on the age and version check in isFormValid.
    expired = true;
  }

  /**
   * Records the current time and apiVersion, the two values isFormValid later compares against.
   */
  private void saveLastFormUpdate() {
    SharedPreferences.Editor editor = settings.edit();
    editor.putLong(lastFormUpdateKey, System.currentTimeMillis());
    editor.putString(lastFormVersionKey, apiVersion);
    // apply updates the in-memory preferences at once and writes them to disk in the background.
    editor.apply();
  }

  private boolean isFormValid() {
    boolean isFormValid = true;

    if (expired) {
      // With no saved stamp this reads 0, so the elapsed time equals the current time in
      // milliseconds and exceeds any limit far smaller than that.
      long lastTimeFormUpdated = settings.getLong(lastFormUpdateKey, 0);
      // A missing version reads as "1", so a form that was never saved passes the version part
      // only when apiVersion is "1".
      String lastFormVersion = settings.getString(lastFormVersionKey, "1");
      long spentTimeUpdating = System.currentTimeMillis() - lastTimeFormUpdated;
      // Example: with maxTimeToUpdate 60000, a save 30000 ms ago is valid, while one exactly 60000
      // ms ago is not, because the comparison is strict.
      isFormValid = lastFormVersion.equals(apiVersion) && spentTimeUpdating < maxTimeToUpdate;
    }

    return isFormValid;
  }

  @Override
  public Observable<FormResultDto> getForm() {
    // A stale or mismatched form is rejected without reading the file at all.
    if (isFormValid()) {
      FormResultDto formResult = null;

      try {
        String formResultJson = "";
        formResultJson = readFile();
        // readFile returns "" on a read error, and Gson gives null for empty input, so a null
        // form is reported as an error.
        formResult = new Gson().fromJson(formResultJson, FormResultDto.class);
        if (formResult == null) {
          return Observable.error(new RepositoryException());
        }
      } catch (JsonSyntaxException exception) {
        // Malformed JSON produces the same RepositoryException as a missing or stale form.
        return Observable.error(new RepositoryException());
      }

      return Observable.just(formResult);
    } else {
      return Observable.error(new RepositoryException());
    }
  }

  @Override
  public void populate(FormResultDto form) {
    // The stamp is saved only when the write succeeded.
    if (writeFile(form)) {
      saveLastFormUpdate();
    }
  }

  @Override
  public Observable<FieldDataDto> getRemoteFieldData(String resource, Map<String, String> fieldsKeyValue) {
    return Observable.error(new RepositoryException());
  }

  @Override
  public void populateRemoteFieldData(String resource, Map<String, String> fieldsKeyValue, FieldDataDto fieldData) {
    //We do not allow to store remote field data
  }

    @Override
    public Observable<String> restoreFormStatus() {
        return Observable.error(new RepositoryException());
    }

    @Override
    public Observable<Boolean> saveFormStatus(String formStatus) {
        return Observable.error(new RepositoryException());
    }

    /**
     * Returns the whole file as one string, appending a newline after every line, or "" if reading
     * fails partway.
     */
    public String readFile() {
    InputStream file;
    try {
      file = context.openFileInput(formFile);
    } catch (FileNotFoundException e) {
      // When no private file has been written, the bundled raw resource supplies the form instead.
      file = context.getResources().openRawResource(fileResource);
    }

    InputStreamReader inputStreamReader = new InputStreamReader(file);
    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
    StringBuilder stringBuilder = new StringBuilder();
    String receiveString = "";

    try {
      while ((receiveString = bufferedReader.readLine()) != null) {
        stringBuilder.append(receiveString);
        // readLine strips line endings, so one newline is put back after each line; Gson ignores
        // this whitespace.
        stringBuilder.append('\n');
      }
      return stringBuilder.toString();

    } catch (IOException e) {
      // An empty string makes Gson return null, which getForm turns into an error.
      return "";
    } finally {
      try {
        // Closing the BufferedReader also closes the reader and stream it wraps.
        bufferedReader.close();
        inputStreamReader.close();
        file.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Serializes the form to JSON and writes it to formFile as UTF-8. It returns false if opening,
   * writing or closing fails, so populate skips the timestamp.
   */
  public boolean writeFile(FormResultDto formResult) {
    OutputStreamWriter outputStreamWriter = null;
    FileOutputStream file = null;

    String formResultJson = new Gson().toJson(formResult);
    boolean written = true;

    try {
      // MODE_PRIVATE replaces any existing content of the file rather than appending to it.
      file = context.openFileOutput(formFile, Context.MODE_PRIVATE);
      outputStreamWriter = new OutputStreamWriter(file, "UTF-8");
      outputStreamWriter.write(formResultJson);

    } catch (IOException e) {
      written = false;
      e.printStackTrace();
    } finally {
      try {
        // The null checks cover a failure before the stream or writer existed. Closing the writer
        // flushes the JSON, so a failure at close also counts as not written.
        if (outputStreamWriter != null) outputStreamWriter.close();
        if (file != null) file.close();
      } catch (IOException e) {
        written = false;
        e.printStackTrace();
      }
    }
    return written;
  }
}
