/*
 * Carries the settings of one APK update download: URL, version data, install and notification
 * flags, retries, timeout, request headers and extra data, and passes them between Android
 * components as a Parcelable. The field initializers set the defaults. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, because the parcel holds only raw
 * values in sequence. Headers are created lazily by the put methods and travel as a count followed
 * by key/value pairs.
 */
package com.cyvalio.sdk.updater;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UpdateRequest implements Parcelable {
    private String apkUrl;
    private String description;
    private String versionName;
    private boolean autoInstall = true;
    private boolean cacheEnabled = true;
    private int versionCode;
    /**
     * Defaults to 102 unless setRequestCode changes it.
     */
    private int requestCode = 102;
    private String title;
    private String appName;
    private String signature;
    private boolean resumable = true;
    /**
     * Defaults to 3 unless setRetryCount changes it.
     */
    private int retryCount = 3;
    private boolean notifiable = true;
    private boolean silentInstall;
    private boolean cancelable;
    /**
     * Boxed so that null can mean no timeout was set; it is parcelled with writeValue so the null
     * survives.
     */
    private Integer timeout;
    /**
     * Null until putHeader or putAllHeaders runs. An instance read from a Parcel always has a map,
     * possibly empty.
     */
    private Map<String, String> headers;
    private boolean showDialog = true;
    private boolean force = false;
    private String extraData;

    public UpdateRequest() {
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAppName() {
        return this.appName;
    }

    public String getVersionName() {
        return this.versionName;
    }

    @Deprecated
    public void setDescription(String description) {
        this.description = description;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getDescription() {
        return this.description;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getApkUrl() {
        return this.apkUrl;
    }

    public Integer getTimeout() {
        return this.timeout;
    }

    public boolean getForce() {
        return this.force;
    }

    public boolean getShowDialog() {
        return this.showDialog;
    }

    public boolean getCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean getResumable() {
        return this.resumable;
    }

    public boolean getAutoInstall() {
        return this.autoInstall;
    }

    public boolean getNotifiable() {
        return this.notifiable;
    }

    public boolean getCancelable() {
        return this.cancelable;
    }

    public boolean getSilentInstall() {
        return this.silentInstall;
    }

    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The constructor UpdateRequest(Parcel)
        // reads in exactly this sequence, so any field added or moved here must be added or moved
        // there at the same position.
        dest.writeString(this.apkUrl);
        dest.writeString(this.description);
        dest.writeString(this.versionName);
        // Booleans are stored as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte)(this.autoInstall ? 1 : 0));
        dest.writeByte((byte)(this.cacheEnabled ? 1 : 0));
        dest.writeInt(this.versionCode);
        dest.writeInt(this.requestCode);
        dest.writeString(this.title);
        dest.writeString(this.appName);
        dest.writeString(this.signature);
        dest.writeByte((byte)(this.resumable ? 1 : 0));
        dest.writeInt(this.retryCount);
        dest.writeByte((byte)(this.notifiable ? 1 : 0));
        dest.writeByte((byte)(this.silentInstall ? 1 : 0));
        dest.writeByte((byte)(this.cancelable ? 1 : 0));
        // writeValue records a type tag, so null is preserved; it pairs with readValue in the
        // constructor.
        dest.writeValue(this.timeout);
        if (this.headers != null) {
            // Written as the entry count, then key and value for each entry; for example
            // {"token":"abc"} is written as 1, "token", "abc".
            dest.writeInt(this.headers.size());
            Iterator<Map.Entry<String, String>> iterator = this.headers.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            // A null map is written as count 0, so the reading side gets an empty map instead of
            // null.
            dest.writeInt(0);
        }

        dest.writeByte((byte)(this.showDialog ? 1 : 0));
        dest.writeByte((byte)(this.force ? 1 : 0));
        dest.writeString(this.extraData);
    }

    public UpdateRequest(Parcel in) {
        this.autoInstall = true;
        this.cacheEnabled = true;
        this.requestCode = 102;
        this.resumable = true;
        this.retryCount = 3;
        this.notifiable = true;
        this.showDialog = true;
        this.force = false;
        this.apkUrl = in.readString();
        this.description = in.readString();
        this.versionName = in.readString();
        this.autoInstall = in.readByte() != 0;
        this.cacheEnabled = in.readByte() != 0;
        this.versionCode = in.readInt();
        this.requestCode = in.readInt();
        this.title = in.readString();
        this.appName = in.readString();
        this.signature = in.readString();
        this.resumable = in.readByte() != 0;
        this.retryCount = in.readInt();
        this.notifiable = in.readByte() != 0;
        this.silentInstall = in.readByte() != 0;
        this.cancelable = in.readByte() != 0;
        // Reads back the tagged value from writeValue; a null timeout comes back as null.
        this.timeout = (Integer)in.readValue(Integer.class.getClassLoader());
        int size = in.readInt();
        // Sized from the stored count. If a key repeats, the map keeps the last value.
        this.headers = new HashMap<>(size);

        for(int i = 0; i < size; ++i) {
            String key = in.readString();
            String value = in.readString();
            this.headers.put(key, value);
        }

        this.showDialog = in.readByte() != 0;
        this.force = in.readByte() != 0;
        this.extraData = in.readString();
    }

    /**
     * Lets putHeader and putAllHeaders work on a request that has no map yet.
     */
    private void ensureHeaders() {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }

    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    public void setSilentInstall(boolean silentInstall) {
        this.silentInstall = silentInstall;
    }

    public void setExtraData(String data) {
        this.extraData = data;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public void setNotifiable(boolean notifiable) {
        this.notifiable = notifiable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getExtraData() {
        return this.extraData;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * A key that is already present has its value replaced.
     */
    public void putHeader(String key, String value) {
        this.ensureHeaders();
        this.headers.put(key, value);
    }

    /**
     * Keys already present are overwritten by the values from the supplied map.
     */
    public void putAllHeaders(Map<String, String> headers) {
        this.ensureHeaders();
        this.headers.putAll(headers);
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    /**
     * Android requires this Creator for Parcelable types. It rebuilds instances through the Parcel
     * constructor, so it depends on that constructor's read order.
     */
    public static final Creator<UpdateRequest> CREATOR = new Creator<UpdateRequest>() {
        @Override
        public UpdateRequest createFromParcel(Parcel source) {
            return new UpdateRequest(source);
        }

        @Override
        public UpdateRequest[] newArray(int size) {
            return new UpdateRequest[size];
        }
    };
}
