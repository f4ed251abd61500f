/*
 * Reads /proc/<pid>/cgroup for a process and keeps one ControlGroup for each line that parses, so
 * callers can find the group for a given controller. get builds the path from the pid, and the
 * ProcFile constructor reads the text that is then split here. In a Parcel the base path and text
 * come first, then the typed list.
 */
package com.nd.sdp.module.improc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class Cgroup extends ProcFile {
    public final ArrayList<ControlGroup> groups;

    public static Cgroup get(int pid) throws IOException {
        return new Cgroup(String.format("/proc/%d/cgroup", Integer.valueOf(pid)));
    }

    private Cgroup(String path) throws IOException {
        super(path);
        String[] lines = this.content.split("\n");
        this.groups = new ArrayList<>();
        for (String line : lines) {
            try {
                // A line that ControlGroup rejects with any exception is skipped, so groups may
                // hold fewer entries than the file has lines.
                this.groups.add(new ControlGroup(line));
            } catch (Exception e) {
            }
        }
    }

    private Cgroup(Parcel in) {
        super(in);
        this.groups = in.createTypedArrayList(ControlGroup.CREATOR);
    }

    public ControlGroup getGroup(String subsystems) {
        Iterator<ControlGroup> it = this.groups.iterator();
        while (it.hasNext()) {
            ControlGroup group = it.next();
            // Only a whole name in the comma list matches: for "cpu,cpuacct", "cpu" matches but
            // "cpuac" does not. The first matching group wins, and null means no group matched.
            for (String subsystem : group.subsystems.split(",")) {
                if (subsystem.equals(subsystems)) {
                    return group;
                }
            }
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeTypedList(this.groups);
    }

    public static final Parcelable.Creator<Cgroup> CREATOR = new Parcelable.Creator<Cgroup>() {
        public Cgroup parseOne(Parcel in) {
            return new Cgroup(in);
        }

        public Cgroup[] makeArray(int size) {
            return new Cgroup[size];
        }

        @Override
        public Cgroup createFromParcel(Parcel source) {
            return parseOne(source);
        }

        @Override
        public Cgroup[] newArray(int size) {
            return makeArray(size);
        }
    };
}
