/*
 * Robolectric tests for the web payment entry. They call WebStarter.webPay with fixed parameters,
 * capture the intent it starts, and check the signed charge-page URL and the device-id and channel
 * fallbacks. They also check the signing rule and how WebPayActivity hands the return URL to the
 * test's handler.
 */
package com.android.webSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.webSDK.activity.WebPayActivity;
import com.android.webSDK.utils.NetworkUtils;
import com.android.webSDK.utils.SignUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebStarterTest {
    /**
     * Holds the obj of every message the handler receives, so a test can see what the pay page
     * sent back.
     */
    private final List<Object> handled = new ArrayList<>();
    /**
     * The handler is bound to the main looper, so its messages arrive only when a test idles that
     * looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            handled.add(msg.obj);
        }
    };

    /**
     * Runs one payment launch from the given activity and returns the next intent that activity
     * started; the key entry serves as the signing secret.
     */
    private Intent webPay(Activity game) {
        Map<String, String> params = new HashMap<>();
        params.put("key", "s3cret");
        params.put("tradeId", "T100");
        params.put("money", "6");
        params.put("appId", "A1");
        params.put("notifyUrl", "http://shop.example/notify?order=T100&from=app");
        params.put("redirectUrl", "http://shop.example/back");
        params.put("qn", "qn7");
        params.put("partnerId", "P9");
        params.put("includeChannels", "alipay");
        params.put("layoutType", "1");
        WebStarter.getInstance().webPay(game, params, handler);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void webPayOpensTheSignedChargePage() throws Exception {
        Intent intent = webPay(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals(WebPayActivity.class.getName(), intent.getComponent().getClassName());
        // The client IP is whatever NetworkUtils finds on the test machine, or empty when it finds
        // none, so the expectation follows the host.
        String ip = NetworkUtils.getLocalIp() == null ? "" : NetworkUtils.getLocalIp();
        // The signed text has entries sorted by key with raw values; key and layoutType are left
        // out, deviceId is empty and the secret comes last.
        String signed = "appId=A1&clientIp=" + ip + "&deviceId=&includeChannels=alipay&money=6"
                + "&notifyUrl=http://shop.example/notify?order=T100&from=app&partnerId=P9&qn=qn7"
                + "&redirectUrl=http://shop.example/back&tradeId=T100s3cret";
        // Uses the same hex formatting as SignUtils, where %032x keeps leading zeros so the sign
        // is 32 digits long.
        String sign = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8))));
        // The query order differs from the signing order, and the two URL values appear
        // percent-encoded, e.g. a colon as %3A and a slash as %2F.
        assertEquals("https://service.pay.example/basePay/chargePage.e?clientIp=" + ip
                + "&deviceId=&appId=A1&includeChannels=alipay&tradeId=T100&qn=qn7&sign=" + sign
                + "&notifyUrl=http%3A%2F%2Fshop.example%2Fnotify%3Forder%3DT100%26from%3Dapp"
                + "&redirectUrl=http%3A%2F%2Fshop.example%2Fback"
                + "&partnerId=P9&money=6", intent.getStringExtra("room_url"));
        // back_url carries the raw redirectUrl, which WebPayActivity later matches as a prefix.
        assertEquals("http://shop.example/back", intent.getStringExtra("back_url"));
    }

    @Test
    public void webPayOpensWhenTheDeviceIdIsRefused() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Denying the phone-state permission makes the device-id lookup fail; the page must still
        // open, with an empty deviceId.
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

        assertTrue(webPay(game).getStringExtra("room_url").contains("&deviceId=&"));
    }

    @Test
    public void signSortsEveryEntryWritesNullAndAppendsTheSecret() {
        // HashMap order is arbitrary, so the fixed expected sign depends on SignUtils sorting the
        // keys.
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", null);
        // MD5 of "a=1&b=2&c=nullkey"
        assertEquals("518db668f364b1f1130cd883707ea636", SignUtils.sign(params, "key"));
    }

    @Test
    public void manifestChannelReplacesTheCallersQn() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Puts an ES_CHANNEL entry into the app's manifest meta-data, which should then replace
        // the qn the caller passed.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("ES_CHANNEL", "ch5");

        assertTrue(webPay(game).getStringExtra("room_url").contains("&qn=ch5&"));
    }

    @Test
    public void payPageHandsTheBackUrlToTheCallerAndCloses() {
        Intent intent = webPay(Robolectric.buildActivity(Activity.class).setup().get());
        // Starts the pay page with the captured intent, as the system would.
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, intent).setup().get();
        // The WebView is the only child of the content frame, because the activity sets it as its
        // whole content view.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getStringExtra("room_url"), shadowOf(webView).getLastLoadedUrl());

        // A URL that does not start with back_url is left to the WebView: the call answers false,
        // the page stays open and nothing is sent.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "http://shop.example/cashier"));
        // Idling the main looper delivers any pending handler message before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        assertTrue(handled.isEmpty());

        String back = "http://shop.example/back?tradeId=T100&result=ok";
        // A URL that has back_url as its prefix, even with an extra query, is consumed: the call
        // answers true, the full URL is sent and the page finishes.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, back));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(List.of(back), handled);
    }
}
