/*
 * Parses one cgroup line into three fields and carries them between processes as a Parcelable. The
 * line constructor and the parcel constructor fill the same final fields. writeToParcel writes id,
 * subsystems and group in the order the parcel constructor reads them back.
 */
package com.nd.sdp.module.improc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of /proc/<pid>/cgroup: "hierarchy-id:subsystems:group", e.g. "3:cpu,cpuacct:/apps".
 */
public class ControlGroup implements Parcelable {
    public final int id;
    public final String subsystems;
    public final String group;

    protected ControlGroup(String line) throws NumberFormatException, IndexOutOfBoundsException {
        // The limit of 3 keeps any later colons inside the group path. "0::/" gives an empty
        // subsystems field. A line with fewer than two colons throws IndexOutOfBoundsException,
        // and a non-numeric id throws NumberFormatException.
        String[] fields = line.split(":", 3);
        this.id = Integer.parseInt(fields[0]);
        this.subsystems = fields[1];
        this.group = fields[2];
    }

    protected ControlGroup(Parcel in) {
        this.id = in.readInt();
        this.subsystems = in.readString();
        this.group = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.subsystems);
        dest.writeString(this.group);
    }

    public static final Parcelable.Creator<ControlGroup> CREATOR = new Parcelable.Creator<ControlGroup>() {
        @Override
        public ControlGroup createFromParcel(Parcel source) {
            return new ControlGroup(source);
        }

        @Override
        public ControlGroup[] newArray(int size) {
            return new ControlGroup[size];
        }
    };
}
