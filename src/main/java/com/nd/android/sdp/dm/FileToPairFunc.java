/*
 * Rx mapping step that wraps a possibly null File in a pair with a presence flag.
 */
package com.nd.android.sdp.dm;

import android.util.Pair;

import com.nd.sdp.imapp.fix.Hack;

import java.io.File;

class FileToPairFunc implements rx.functions.Func1 {
    final DownloadManager manager;

    FileToPairFunc(DownloadManager manager) {
        this.manager = manager;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object o) {
        return toPair((File) o);
    }

    public Pair<Boolean, File> toPair(File file) {
        // Example: null becomes (false, null), and any File object becomes (true, file), without
        // checking whether it exists on disk.
        return Pair.create(file != null, file);
    }
}
