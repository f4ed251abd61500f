/*
 * Holds a process name and pid and moves them across a Parcel, writing the name before the pid.
 * The Parcel constructor reads them in that same order, and subclasses add their own fields after
 * it. CREATOR builds instances through that constructor.
 */
package com.nd.sdp.module.improc;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidProcess implements Parcelable {
    public final String processName;
    public final int pid;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.processName);
        out.writeInt(this.pid);
    }

    protected AndroidProcess(Parcel in) {
        this.processName = in.readString();
        this.pid = in.readInt();
    }

    public static final Parcelable.Creator<AndroidProcess> CREATOR = new Parcelable.Creator<AndroidProcess>() {
        public AndroidProcess parseOne(Parcel in) {
            return new AndroidProcess(in);
        }

        public AndroidProcess[] makeArray(int size) {
            return new AndroidProcess[size];
        }

        @Override
        public AndroidProcess createFromParcel(Parcel source) {
            return parseOne(source);
        }

        @Override
        public AndroidProcess[] newArray(int size) {
            return makeArray(size);
        }
    };
}
