package engine;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the game engine, the shell's host (not rebuilt here): it receives the shell's
 * IxbetroCom.callGameFunction calls, logs them and keeps them, as "id:data", in calls for a run to
 * read.
 */
public class GameEngineStandIn {
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    public static void onShellCall(int id, String data) {
        Log.i("GameEngineStandIn", "game function " + id + ": " + data);
        calls.add(id + ":" + data);
    }
}
