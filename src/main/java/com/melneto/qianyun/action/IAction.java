package com.melneto.qianyun.action;

import android.content.Context;

/**
 * One analytics event; params[0] is the full endpoint URL, the event's fields follow.
 */
public interface IAction {
    /**
     * params[0] must be the URL, so at least one param is always needed.
     */
    void handler(Context context, String gameQN, String gameId, String... params);
}
