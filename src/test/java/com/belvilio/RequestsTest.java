/*
 * Robolectric tests of the SDK's server calls. setUp starts a GameServer with the app's client
 * secret, points the API URLs at it, and builds a plain Activity to call from. Answers come back
 * through a Recorder callback. What went over the wire is read back from server.received(), a list
 * of parameter maps that awaitReceived() searches by its ac value.
 */
package com.belvilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.belvilio.rely.GameConfig;
import com.belvilio.rely.RelyUtil;
import com.belvilio.rely.util.SharedPreUtil;
import com.belvilio.sdk.data.ErrorCodes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.AdNetwork;
import stubs.GameServer;

@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
    private GameServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new GameServer(AppStart.CLIENT_SECRET);
        server.pointApiUrls();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        X5.waitForDownloadThread();
    }

    private Map<String, String> awaitReceived(String ac) throws InterruptedException {
        // Polls 100 times at 50 ms, about five seconds. It returns the first recorded request with
        // that ac, so a later one with the same ac is never returned.
        for (int i = 0; i < 100; i++) {
            for (Map<String, String> request : server.received()) {
                if (ac.equals(request.get("ac"))) {
                    return request;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing reached " + ac);
    }

    @Test
    public void cdnReportReachesTheServerSignedWithTheHostsIp() throws Exception {
        // The host_ip sent is the URL's own host, a literal address here, and game_id is the
        // configured 10086.
        UnlockSDK.getInstance().reportCdnResourcesInfo(activity, "http://127.0.0.1/res/main.js", "{\"size\":12}");
        Map<String, String> report = awaitReceived("load_log");
        assertEquals("127.0.0.1", report.get("host_ip"));
        assertEquals("http://127.0.0.1/res/main.js", report.get("cdn_url"));
        assertEquals("10086", report.get("game_id"));
    }

    @Test
    public void loginAnswersAUserIdComputedFromTheDevice() throws Exception {
        Recorder<String> login = new Recorder<>();
        UnlockSDK.getInstance().login(activity, login);
        JSONObject user = new JSONObject(login.await().data);
        String uuid = RelyUtil.getUuId(activity);
        // Worked value: user_id is the first 16 hex characters of the MD5 of "10086" followed by
        // the device uuid, the same uuid the guest_login request carried.
        assertEquals(GameServer.md5(("10086" + uuid).getBytes("UTF-8")).substring(0, 16), user.getString("user_id"));
        assertEquals(uuid, awaitReceived("guest_login").get("uuid"));
    }

    @Test
    public void uuidPassesOverARefusedImeiToTheAdvertisingId() {
        Context context = RuntimeEnvironment.getApplication();
        // With phone state refused, getIMEI returns a string starting with Error, and getUuId then
        // passes on to the advertising id.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // The app start cached this device's empty id; "notexist" marks it as not read yet.
        SharedPreUtil.putString(context, "AdjustIMEI", "notexist");
        assertTrue(RelyUtil.getIMEI(context).startsWith("Error"));
        assertEquals(AdNetwork.getAdvertisingId(context), RelyUtil.getUuId(context));
    }

    @Test
    public void roleReportAnswersAndSetsVipCompliance() throws Exception {
        // With the server at compliance level 3, the report at level 2 leaves compliance false.
        // The level-up to 5 turns it true, both in the answer and in
        // getCurrentRoleVipLevelCompliance().
        server.setVipComplianceLevel(3);
        Recorder<String> low = new Recorder<>();
        UnlockSDK.getInstance().reportRoleCreate(activity, "google", "r1", "Hero One", "s1", "u1", 2, low);
        assertEquals("role_create", new JSONObject(low.await().data).getString("event"));
        assertFalse(UnlockSDK.getInstance().getCurrentRoleVipLevelCompliance());

        Recorder<String> high = new Recorder<>();
        UnlockSDK.getInstance().reportRoleLevelUp(activity, "google", "r1", "Hero One", "s1", "u1", 5, high);
        assertTrue(new JSONObject(high.await().data).getBoolean("vip_compliance"));
        assertTrue(UnlockSDK.getInstance().getCurrentRoleVipLevelCompliance());

        Recorder<String> select = new Recorder<>();
        UnlockSDK.getInstance().reportServerSelect(activity, "google", "r1", "s2", select);
        assertEquals("server_select", new JSONObject(select.await().data).getString("event"));
        // awaitReceived returns the first recorded report, so this checks the role name the server
        // got, not specifically the one from the server-select call.
        assertEquals("Hero One", awaitReceived("report").get("role_name"));
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() throws Exception {
        // The secret is a static field shared by all tests. The finally block restores it even
        // when an assertion fails, so later requests are signed with the right secret again.
        String secret = GameConfig.UNLOCK_GAME_CLIENT_SECRET;
        GameConfig.UNLOCK_GAME_CLIENT_SECRET = "another-secret";
        try {
            Recorder<String> login = new Recorder<>();
            UnlockSDK.getInstance().login(activity, login);
            // The server refuses the signature: the answer is a failure whose code is not 1 and
            // whose message is sign error.
            assertNotEquals(1, (int) login.await().failCode);
            assertEquals("sign error", login.failMessage);
        } finally {
            GameConfig.UNLOCK_GAME_CLIENT_SECRET = secret;
        }
    }

    @Test
    public void aServerThatDoesNotAnswerFailsTheReport() throws Exception {
        // The server is stopped before the call, so the report's callback gets NETWORK_FAILED.
        server.stop();
        Recorder<String> quit = new Recorder<>();
        UnlockSDK.getInstance().reportRoleQuit(activity, "google", "r1", "Hero One", "s1", "u1", 2, quit);
        assertEquals(ErrorCodes.NETWORK_FAILED.getCode(), (int) quit.await().failCode);
    }
}
