package com.oblera.spt.tracking.sdk.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.oblera.spt.tracking.sdk.CisUtils;

/**
 * Model:Application from the base-event specification
 */
public class Application implements Parcelable {

    /**
     * Parcelable requires this static CREATOR field; it delegates to ApplicationCreator.
     */
    public static final Creator<Application> CREATOR = new ApplicationCreator();

    private final String id;
    private final String version;

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    public Application(String id, String version) {
        this.id = id;
        this.version = version;
    }

    /**
     * Reads id then version, the same order writeToParcel writes them; changing either side alone
     * swaps the two fields.
     */
    protected Application(Parcel in) {
        id = in.readString();
        version = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(version);
    }


    /**
     * Generate Application object for current app which is calling in to library
     *
     * @return containing current app identifying information, or null if the package is not found
     */
    public static Application currentApplication(Context context) {
        // Stays null unless the package lookup succeeds, so callers must handle a null result.
        Application app = null;
        try {
            PackageInfo pInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);

            // The id comes from CisUtils.getQualifiedAppName, not the package name. The version is
            // the manifest versionName, which Android leaves null when none is set.
            Application application = new Application(
                    CisUtils.getQualifiedAppName(context),
                    pInfo.versionName);

            app = application;
        } catch (PackageManager.NameNotFoundException e) {
            // Package not found; null is returned
        }
        return app;
    }

    @Override
    public String toString() {
        return "Application{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
