/*
 * Carries an application process across a Parcel by adding cgroup data and a foreground flag after
 * the name and pid that AndroidProcess writes. The Parcel constructor must read in the same order
 * writeToParcel writes: the superclass fields, then the Cgroup, then one flag byte. CREATOR
 * rebuilds instances through that constructor.
 */
package com.nd.sdp.module.improc;

import android.os.Parcel;
import android.os.Parcelable;

public class AndroidAppProcess extends AndroidProcess {
    private final Cgroup cgroup;
    public boolean foreground;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(this.cgroup, flags);
        out.writeByte(this.foreground ? (byte) 1 : (byte) 0);
    }

    protected AndroidAppProcess(Parcel in) {
        super(in);
        this.cgroup = (Cgroup) in.readParcelable(Cgroup.class.getClassLoader());
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes.
        this.foreground = in.readByte() != 0;
    }

    public static final class NotAndroidAppProcessException extends Exception {
        public NotAndroidAppProcessException(int pid) {
            super(String.format("The process %d does not belong to any application", Integer.valueOf(pid)));
        }
    }

    public static final Parcelable.Creator<AndroidAppProcess> CREATOR = new Parcelable.Creator<AndroidAppProcess>() {
        public AndroidAppProcess parseOne(Parcel in) {
            return new AndroidAppProcess(in);
        }

        public AndroidAppProcess[] makeArray(int size) {
            return new AndroidAppProcess[size];
        }

        @Override
        public AndroidAppProcess createFromParcel(Parcel source) {
            return parseOne(source);
        }

        @Override
        public AndroidAppProcess[] newArray(int size) {
            return makeArray(size);
        }
    };
}
