/*
 * Represents a file whose whole text is read once at construction and kept in content, so later
 * reads and length come from memory. The path constructor reads through readFile. The Parcel
 * constructor restores the path and then the text, in the order writeToParcel writes them, so
 * subclasses can add their fields after.
 */
package com.nd.sdp.module.improc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable {
    public final String content;

    protected static String readFile(String path) throws IOException {
        BufferedReader r = new BufferedReader(new FileReader(path));
        StringBuilder total = new StringBuilder();
        try {
            // Lines are rejoined with single '\n' separators, and the file's final line terminator
            // is not kept.
            total.append(r.readLine());
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                total.append('\n').append(line);
            }
        } finally {
            // Closing in finally releases the reader even when a read throws.
            r.close();
        }
        return total.toString();
    }

    protected ProcFile(String path) throws IOException {
        super(path);
        this.content = readFile(path);
    }

    protected ProcFile(Parcel in) {
        super(in.readString());
        this.content = in.readString();
    }

    @Override
    public long length() {
        // Reports the character count of the cached text, not the size on disk.
        return this.content.length();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(getAbsolutePath());
        out.writeString(this.content);
    }

    public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
        public ProcFile parseOne(Parcel in) {
            return new ProcFile(in);
        }

        public ProcFile[] makeArray(int size) {
            return new ProcFile[size];
        }

        @Override
        public ProcFile createFromParcel(Parcel source) {
            return parseOne(source);
        }

        @Override
        public ProcFile[] newArray(int size) {
            return makeArray(size);
        }
    };
}
