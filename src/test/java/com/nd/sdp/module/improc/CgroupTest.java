/*
 * Reads the cgroup file of the test's own JVM process through Cgroup.get and checks the parsing
 * against the raw text. Each line should give one ControlGroup in the form id:subsystems:group,
 * lookup by a single subsystem name should find it, and a Parcel round trip should keep it. A
 * process ID with no /proc entry must throw IOException.
 */
package com.nd.sdp.module.improc;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * LES-20: the cgroup file of a process is read, split into groups, looked up by subsystem and
 * carried through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class CgroupTest {

    // LES-20: /proc/<pid>/cgroup read and parcelled
    @Test
    public void readsOwnProcessGroupsAndParcelsThem() throws IOException {
        int pid = (int) ProcessHandle.current().pid();
        // Read directly from /proc and trimmed, so that it can be compared with cgroup.content.
        String text = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cgroup")),
                StandardCharsets.UTF_8).trim();

        Cgroup cgroup = Cgroup.get(pid);

        assertEquals(text, cgroup.content);
        assertEquals(text.split("\n").length, cgroup.groups.size());
        ControlGroup first = cgroup.groups.get(0);
        assertEquals(text.split("\n")[0], first.id + ":" + first.subsystems + ":" + first.group);
        // Subsystems are comma-separated, and looking up one of them returns the same ControlGroup
        // object, not a copy.
        assertSame(first, cgroup.getGroup(first.subsystems.split(",")[0]));
        assertNull(cgroup.getGroup("no-such-subsystem"));

        Parcel parcel = Parcel.obtain();
        cgroup.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; rewinding to 0 lets createFromParcel read from
        // the start.
        parcel.setDataPosition(0);
        Cgroup copy = Cgroup.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(cgroup.getAbsolutePath(), copy.getAbsolutePath());
        assertEquals(cgroup.groups.size(), copy.groups.size());
        assertEquals(first.group, copy.groups.get(0).group);
    }

    // LES-20: missing process
    @Test(expected = IOException.class)
    public void missingProcessThrows() throws IOException {
        // Integer.MAX_VALUE is used as a pid expected to have no /proc entry.
        Cgroup.get(Integer.MAX_VALUE);
    }
}
