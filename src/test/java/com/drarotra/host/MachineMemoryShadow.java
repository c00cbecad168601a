/*
 * Replaces ActivityManager's two memory queries while this shadow is configured, reading the
 * host's /proc files instead. kiloBytes parses for both: it finds "KEY:" followed by whitespace
 * and digits and returns that number in kB. It returns 0 when the file can't be read or the key is
 * absent, so every figure is 0 on a host without /proc.
 */
package com.drarotra.host;

import android.app.ActivityManager;
import android.os.Debug;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Host part (robolectric.properties): Robolectric's device has no memory figures, so this machine's stand in for
 * them: a process's private memory is this JVM's anonymous resident memory, the available memory is MemAvailable.
 */
@Implements(ActivityManager.class)
public class MachineMemoryShadow extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            // Every requested pid gets the same figure, this JVM's own RssAnon, because /proc/self
            // is read whatever the pid. The kB value is cast to int to fit the field.
            infos[i].otherPrivateDirty = (int) kiloBytes("/proc/self/status", "RssAnon");
        }
        return infos;
    }

    @Implementation
    @Override
    protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        // /proc/meminfo reports kB, but MemoryInfo's fields hold bytes: the line "MemTotal:  16384
        // kB" yields 16384 * 1024 = 16777216.
        outInfo.totalMem = kiloBytes("/proc/meminfo", "MemTotal") * 1024;
        outInfo.availMem = kiloBytes("/proc/meminfo", "MemAvailable") * 1024;
    }

    private static long kiloBytes(String file, String key) {
        try {
            Matcher m = Pattern.compile(key + ":\\s+(\\d+)").matcher(new String(Files.readAllBytes(Paths.get(file))));
            return m.find() ? Long.parseLong(m.group(1)) : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
