/*
 * Uploads a recorded voice file as a raw POST body and reports the outcome to the game as a small
 * JSON string. uploadRecorderFile2Server reads the upload URL from login data and hands the shared
 * listener to uploadFile, which runs on the calling thread and calls success only on HTTP 200. On
 * success the listener renames the local file into the player's voice folder under the server's
 * name.
 */
package com.ixbetro.shell.utils;

import android.util.Log;

import com.ixbetro.shell.IxbetroCom;
import com.ixbetro.shell.IxbetroHelper;
import com.ixbetro.shell.listener.ToCallGame;
import com.gauss.RecorderListenerRegister;
import com.mofang.api.MofangAPI;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUtil {
    private static final int TimeOut = 60000;//超时断开时间60s

    /**
     * Filled as local name, server name and time; time goes in unquoted, so a null Long becomes
     * the word null.
     */
    static String toGameJson = "{\"local\":\"%s\",\"server\":\"%s\",\"time\":%s }";

    static IUploadListener listener = new IUploadListener() {

        @Override
        public void success(String data, String fileName, Long time) {
            try {
                JSONObject json = new JSONObject(data);
                // A missing "ret" counts as failure; only the exact string "success" takes the
                // rename path.
                String ret = json.optString("ret", "fail");
                String serverFileName = "";

                if ("success".equals(ret)) {
                    serverFileName = json.optString("filename");
                    File file = new File(fileName);
                    if (file.exists()) {
                        String dir = UploadUtil.voicePath();
                        File serverFile = new File(dir + serverFileName);
                        // Guards the rename: with voice dir /x/voice/1/7/, a server name of
                        // "a.spx" resolves inside and is used, while "../b" resolves to
                        // /x/voice/1/b and the file keeps its local path.
                        if (isInsideDir(new File(dir), serverFile)) {
                            file.renameTo(serverFile);
                            // After a rename the game gets the bare server name as local, not a
                            // full path.
                            fileName = serverFileName;
                        }
                    }
                } else {
                    // Failure still reports to the game below, with an empty server name.
                    RecorderListenerRegister.execListener("recorderCancel", fileName, null);

                }
                String pars = String.format(toGameJson, fileName, serverFileName, time);
                IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server.getValue(), pars);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void failed(String data, String fileName) {
            RecorderListenerRegister.execListener("recorderCancel", fileName, null);
            // The data argument is not used here; the game is told the local name with an empty
            // server name.
            String pars = String.format(toGameJson, fileName, "", 10);
            IxbetroCom.callGameFunction(ToCallGame.RecorderSend2Server.getValue(), pars);
        }
    };

    public static void uploadFile(File file, String url, IUploadListener listener, Long time) {
        String fileName = file.getPath();

        HttpURLConnection con = null;
        DataOutputStream ds = null;
        FileInputStream is = null;
        BufferedReader reader = null;
        try {
            // The current activity's server id is sent as the serverid query parameter.
            url = url + "?serverid=" + IxbetroHelper.getActivity().getServerId();
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TimeOut);//超时断开时间60s

            con.setDoInput(true);
            con.setDoOutput(true);//发送POST请求必须设置允许输出
            con.setUseCaches(false);//不使用Cache
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", "application/octet-stream");

            // The file bytes are written unframed, 1 KB at a time, as an octet-stream body with no
            // multipart wrapping.
            ds = new DataOutputStream(con.getOutputStream());

            is = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                ds.write(buffer, 0, len);
            }
            ds.flush();

            // Reading the body before the status check means a 4xx or 5xx reply makes
            // getInputStream throw, so those reach the catch and failed gets the exception
            // message.
            reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "utf-8"));
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                // Each line is followed by \r\n, so the data passed on ends with that pair.
                builder.append("\r\n");
            }
            String data = builder.toString();

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                if (listener != null) listener.success(data, fileName, time);
            } else {
                if (listener != null) listener.failed(data, fileName);
            }
        } catch (Exception e) {
            Log.d("UploadUtil", "", e);
            e.printStackTrace();
            if (listener != null) listener.failed(e.getMessage(), fileName);
        } finally {
            try {
                if (is != null) is.close();
                if (ds != null) ds.close();
                if (reader != null) reader.close();
                if (con != null) con.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("UploadUtil", "", e);
            }
        }
    }

    public static void uploadRecorderFile2Server(String fileName, Long time) {
        File file = new File(fileName);
        String url = MofangAPI.getLoginDelegate().getServerByKey("voiceUrl").trim();
        uploadFile(file, url, listener, time);
    }

    private static boolean isInsideDir(File dir, File target) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds <external storage>/voice/<serverId>/<playerId>/ with a trailing slash, so callers
     * append a file name directly; the folders are created if absent.
     */
    public static String voicePath() {

        int serverId = IxbetroHelper.getActivity().getServerId();
        String playerId = MofangAPI.getLoginDelegate().getPlayerInfoByKey("playerId");
        String path = IxbetroHelper.getExtStoragePath() + "/voice/" + serverId + "/" + playerId + "/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
