/*
 * Reports app boot, SDK login, role creation and role login to a remote endpoint, and resends
 * reports that were stored after a failed upload. Once init has run, each event method builds a
 * String array whose first element is the endpoint URL and runs the matching Actions handler on a
 * ThreadPoolMgr task. Handlers store unsent data under the endpoint path, and onResume schedules
 * checkData for each path to resend and clear it. Call init before any event, and call setDebug
 * before events so that their URLs use the test address.
 */
package com.melneto.qianyun;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.melneto.qianyun.action.Actions;
import com.melneto.qianyun.util.HttpConnection;
import com.melneto.qianyun.util.NetUtils;
import com.melneto.qianyun.util.Pair;
import com.melneto.qianyun.util.SharedPreferencesUtil;
import com.melneto.qianyun.util.ThreadPoolMgr;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class EasouTimesHolder {
    private EasouTimesHolder() {
    }

    private static String gameQN;
    private static String gameId;
    private static final String productUrl = "http://data.example";
    private static final String testUrl = "http://test.data.example";
    private static boolean isDebug;
    private static Context context;
    /**
     * Set by init and cleared by onDestroy, so after onDestroy the event methods do nothing until
     * init runs again.
     */
    private static boolean isInit;
    /**
     * Log tag used by the error and debug methods; setTag replaces it.
     */
    private static String tag = "EasouTimes";

    /**
     * 初始化SDK
     */
    public static void init(final Context applicationContext, String gameQN, String gameId) {
        debug("easou init  begin!!");
        context = applicationContext;
        EasouTimesHolder.gameQN = gameQN;
        EasouTimesHolder.gameId = gameId;
        isInit = true;
        debug("easou init  begin!!");
    }

    /**
     * 当app打开时，调用此方法
     */
    public static void bootEvent() {
        if (isInit) {
            // The URL is chosen here on the caller's thread, so a later setDebug does not redirect
            // an event that was already submitted.
            final String[] params = new String[]{getUrl() + "/app/boot.do"};
            ThreadPoolMgr.getInstance().sumbit(new Runnable() {
                @Override
                public void run() {
                    // context, gameQN and gameId are static fields read when the task runs, not
                    // when it is submitted, so they reflect any init or onDestroy that happens in
                    // between.
                    Actions.BOOT_ACTION.handler(context, gameQN, gameId, params);
                }
            });
        }
    }

    /**
     * 当角色创建成功时，调用此方法
     *
     * @param regTime  角色注册时间
     * @param account  角色账号
     * @param nickname 角色名称
     * @param serverId 角色所在的区服ID
     * @param playerId 角色的唯一ID
     */
    public static void createdRoleEvent(long regTime, String account, String nickname, int serverId, String playerId) {
        if (isInit) {
            // Element order is the contract with GameRoleAction, which reads account at index 1,
            // regTime at 2, nickname at 3, serverId at 4 and playerId at 5; numbers travel as
            // decimal strings, e.g. serverId 7 becomes "7".
            final String[] params = new String[]{getUrl() + "/app/gamerole.do", account, String.valueOf(regTime), nickname, String.valueOf(serverId), playerId};
            ThreadPoolMgr.getInstance().sumbit(new Runnable() {
                @Override
                public void run() {
                    Actions.GAME_ROLE_ACTION.handler(context, gameQN, gameId, params);
                }
            });
        }
    }

    /**
     * 当SDK登录成功时，调用此方法
     *
     * @param account 用户在SDK内的唯一标识
     */
    public static void sdkLoginEvent(String account) {
        if (isInit) {
            // SDKLoginAction also uses the account at index 1 as the key of its already-sent flag.
            final String[] params = new String[]{getUrl() + "/app/sdkuser.do", account};
            ThreadPoolMgr.getInstance().sumbit(new Runnable() {
                @Override
                public void run() {
                    Actions.SDK_LOGIN_ACTION.handler(context, gameQN, gameId, params);
                }
            });
        }
    }

    /**
     * 当角色登录成功时，调用此方法
     *
     * @param loginTime 角色登录时间
     * @param account   玩家账号
     * @param serverId  角色登录区服ID
     * @param playerId  角色的唯一ID
     * @param uuid      uuid
     */
    public static void enterGameEvent(long loginTime, String account, int serverId, String playerId, String uuid) {
        if (isInit) {
            // GameLoginAction reads this order by index: account 1, serverId 2, playerId 3,
            // loginTime 4, uuid 5, which differs from the role event's order.
            final String[] params = new String[]{getUrl() + "/app/loginlog.do", account, String.valueOf(serverId), playerId, String.valueOf(loginTime), uuid};
            ThreadPoolMgr.getInstance().sumbit(new Runnable() {
                @Override
                public void run() {
                    Actions.GAME_LOGIN_ACTION.handler(context, gameQN, gameId, params);
                }
            });
        }
    }


    /**
     * application退出时调用此方法
     */
    public static void onDestroy() {
        debug("easou onDestroy  begin!!");
        if (isInit) {
            // Clearing the fields and isInit turns later event and lifecycle calls into no-ops
            // until init runs again; the pool is shut down last.
            context = null;
            gameQN = null;
            gameId = null;
            isInit = false;
            ThreadPoolMgr.getInstance().shutdown();
        }
        debug("easou onDestroy  end!!");
    }


    /**
     * activity中的onpause时调用的此方法
     */
    public static void onPause() {
        debug("easou onPause  begin!!");
        if (isInit) {
            // Only the pool is shut down here; the fields stay set, and onResume calls
            // ThreadPoolMgr.onResume before scheduling new work.
            ThreadPoolMgr.getInstance().shutdown();
        }
        debug("easou onPause  end!!");
    }


    /**
     * activity中的onResume时调用的方法
     */
    public static void onResume() {
        debug("easou onResume  begin!!");
        if (isInit) {
            ThreadPoolMgr.getInstance().onResume();
            ThreadPoolMgr.getInstance().scheduleExe(new Runnable() {
                @Override
                public void run() {
                    // Each path is also the preferences key under which the handlers store a
                    // failed report, so checkData(path) both finds the stored record and builds
                    // its URL as getUrl() + path.
                    checkData("/app/boot.do");
                    checkData("/app/sdkuser.do");
                    checkData("/app/loginlog.do");
                    checkData("/app/gamerole.do");
                }
            });
        }
        debug("easou onResume  end!!");
    }


    /**
     * 开启调试模式时使用测试地址并输出调试日志
     */
    public static void setDebug(boolean isDebug) {
        EasouTimesHolder.isDebug = isDebug;
        if (EasouTimesHolder.isDebug && context != null) {
            // new Handler() binds to the calling thread's Looper, so setDebug must run on a thread
            // that has one, such as the main thread; the toast shows only if init has already set
            // context.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "this is test env", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void setTag(String tag) {
        EasouTimesHolder.tag = tag;
    }

    /**
     * Errors are logged whatever isDebug is, unlike the debug overloads.
     */
    public static void error(String msg, Throwable th) {
        Log.e(tag, msg, th);
    }

    public static void error(String msg) {
        Log.e(tag, msg);
    }

    static void debug(String msg, Throwable th) {
        if (isDebug) {
            Log.d(tag, msg, th);
        }
    }

    public static void debug(String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    private static String getUrl() {
        // Read at call time, so the address follows the current isDebug value.
        return isDebug ? testUrl : productUrl;
    }

    private static void checkData(final String key) {
        // Without a network the stored record is left in place for a later onResume.
        if (!NetUtils.checkNetWorkStatus(context)) {
            debug("当前网络不可用，不上传数据了~~~~");
            return;
        }
        // A missing key yields the empty default, which means nothing is queued for this path.
        String dataStr = SharedPreferencesUtil.getString(context, key, "");
        if (dataStr != null && !"".equals(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                List<Pair> params = new ArrayList<>();
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String pairKey = keys.next();
                    // Every stored value is sent back as a string, so a stored {"SERVER_ID":"7"}
                    // becomes the pair SERVER_ID=7.
                    params.add(new Pair(pairKey, json.optString(pairKey, "")));
                }
                HttpConnection.create(getUrl() + key, params, new HttpConnection.CallbackListener() {
                    @Override
                    public void callBack(int code, String data) {
                        // The record is deleted only on HTTP 200; any other code leaves it for the
                        // next resume.
                        if (code == HttpURLConnection.HTTP_OK) {
                            SharedPreferencesUtil.deleteObj(context, key);
                        }
                    }
                }).exec(false);
            } catch (JSONException e1) {
                // Unparseable stored text is logged and left in preferences.
                error("", e1);
            }
        }
    }

}
