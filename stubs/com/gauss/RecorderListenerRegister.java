package com.gauss;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the voice recorder library's listener register (a device library, not rebuilt
 * here): it logs each event and keeps it, as "name:fileName", in events for a run to read.
 */
public class RecorderListenerRegister {
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    public static void execListener(String name, String fileName, Object data) {
        Log.i("RecorderListenerRegister", name + " " + fileName + " " + data);
        events.add(name + ":" + fileName);
    }
}
