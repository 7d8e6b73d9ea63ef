/*
 * Covers the shop shell, which hosts an X5 web view inside the webView1 container and exposes a
 * JSInterface to the page as webviewShare. Tests reach the web view as the container's first
 * child. They reach the bridge through the shadow of the platform view that the X5 view wraps.
 * Before each test the server is reset and user 1 is logged in, so the session query the shell
 * appends always carries uid 1 and key seedkey1. The tests follow the page's path through the
 * bridge: session handling per site, sharing, the screens the bridge opens, payment ordering, file
 * chooser answers, and exam image downloads that pass through a service and a progress screen.
 */
package com.galtavex.beisu.ui.commonwebview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtavex.beisu.R;
import com.galtavex.beisu.course.ui.CourseCoverActivity;
import com.galtavex.beisu.iflytek.IfiytekMainActivity;
import com.galtavex.beisu.letv.PlayActivity;
import com.galtavex.beisu.login.LoginActivity;
import com.galtavex.beisu.me.DownLoadActivity;
import com.galtavex.beisu.prefs.UserPrefs;
import com.galtavex.beisu.scan.CaptureActivity;
import com.galtavex.beisu.speech.ReciteSelectContentActivity;
import com.galtavex.beisu.testing.Screens;
import com.galtavex.beisu.testing.Storage;
import com.galtavex.beisu.testing.Session;
import com.galtavex.beisu.testing.TestServer;
import com.galtavex.beisu.ui.umshare.WBShareActivity;
import com.galtavex.beisu.utils.DownloadService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Othersx5WebActivityTest {
    /**
     * Shop address the tests open; the shell appends the session query to it, as the startsWith
     * checks show.
     */
    static final String MALL = "https://qr.mall.example/site/jump/id/70/code/";

    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    @Before
    public void reset() {
        TestServer.reset();
        Session.logIn();
    }

    /** The shell as the main screen's shop tab opens it. */
    static Othersx5WebActivity open(String url) {
        // Mirrors the extras the shop tab sends: a header title and the page address under the key
        // URL.
        return Screens.start(Othersx5WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), Othersx5WebActivity.class)
                .putExtra("title", "商城").putExtra("URL", url));
    }

    static WebView page(Activity shell) {
        // The X5 view sits in the container's first slot. The error-page test relies on the view
        // recreated by retry landing in the same slot.
        return (WebView) ((ViewGroup) shell.findViewById(R.id.webView1)).getChildAt(0);
    }

    /** What the page's script reaches as window.webviewShare. */
    static Othersx5WebActivity.JSInterface bridge(Activity shell) {
        // getView on the X5 view returns the platform WebView it wraps, so the interface
        // registered on it is read from that view's shadow.
        return (Othersx5WebActivity.JSInterface) shadowOf((android.webkit.WebView) page(shell).getView()).getJavascriptInterface("webviewShare");
    }

    @Test
    public void handsTheSessionOnlyToPagesOfItsOwnSite() {
        Othersx5WebActivity shell = open(MALL);
        // Calls onPageStarted by hand with the current address, so the shell sees a page from its
        // own site.
        page(shell).getWebViewClient().onPageStarted(page(shell), page(shell).getUrl(), null);
        assertEquals("uid=1&key=seedkey1", bridge(shell).getUidKey());
        // the user follows a link on the page to another site
        page(shell).getWebViewClient().onPageStarted(page(shell), "https://news.example/story/1", null);
        // A page on another host gets zeros for both uid and key, so only the shell's own site
        // receives the session.
        assertEquals("uid=0&key=0", bridge(shell).getUidKey());
    }

    @Test
    public void hearsAPaymentResultOnceAfterLeavingForThePayScreenAndComingBack() {
        // setup, pause and resume trace leaving for the pay screen and coming back.
        Robolectric.buildActivity(Othersx5WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), Othersx5WebActivity.class)
                .putExtra("title", "商城").putExtra("URL", MALL)).setup().pause().resume();
        // Exactly one receiver for the pay action after resume shows that registration is not
        // repeated on each resume, so a result is heard once.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.galtavex.exampay")).size());
    }

    private static Intent next() {
        // Takes the next queued started-activity intent, so successive calls read the bridge's
        // launches in the order they happened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadsItsPageWithTheSessionAndShowsTheErrorPageOnlyWhenThePageNeverLoads() {
        Othersx5WebActivity shell = open(MALL);
        // The loaded address is MALL plus the uid, key, version and code_version values of the
        // logged-in session. Parameters after code_version are left unchecked.
        assertTrue(page(shell).getUrl().startsWith(MALL + "?uid=1&key=seedkey1&version=1&code_version=1&"));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page(shell).getSettings().getMixedContentMode());
        // Reporting 100 percent progress before the 9-second wait marks the page as loaded, so the
        // timeout must leave the web view in place.
        page(shell).getWebChromeClient().onProgressChanged(page(shell), 100);
        Screens.settle(9000);
        assertTrue(page(shell).getParent() != null);

        // This second shell never gets a progress report, so after the same wait it shows the
        // error text instead.
        Othersx5WebActivity dead = open(MALL);
        Screens.settle(9000);
        assertEquals("网络开小差啦~~~", ((TextView) dead.findViewById(R.id.tv_loading)).getText().toString());
        dead.findViewById(R.id.bt_main_again).performClick();
        // Retry puts a fresh X5 view back into the container.
        assertTrue(((ViewGroup) dead.findViewById(R.id.webView1)).getChildAt(0) instanceof WebView);
    }

    @Test
    public void sharesWhatThePageOffersThroughTheShareBoard() throws Exception {
        Othersx5WebActivity shell = open(MALL);
        Othersx5WebActivity.JSInterface js = bridge(shell);
        // updateShareContent supplies the title, description and link and reveals the share icon.
        // Idling the main looper lets that visibility change, posted from the bridge thread, take
        // effect.
        Screens.onBridgeThread(() -> js.updateShareContent("{\"title\":\"好课推荐\",\"desc\":\"一起来学\",\"link\":\"https://share.example/a\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shell.findViewById(R.id.iv_ceping_home_share).getVisibility());
        shell.findViewById(R.id.iv_ceping_home_share).performClick();
        Screens.settle(300);
        UMWeb shared = (UMWeb) ShareAction.last.media;
        assertEquals("https://share.example/a", shared.url);
        assertEquals("好课推荐", shared.title);
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
        // Weibo hands its result back to the registered callback screen
        shell.getPackageManager().getActivityInfo(new ComponentName(shell, WBShareActivity.class), 0);
    }

    @Test
    public void bridgeOpensTheScreensThePageAsksFor() {
        Othersx5WebActivity.JSInterface js = bridge(open(MALL));
        // Each bridge call below launches one screen, and next() reads the launches back one by
        // one, so calls and reads must stay paired in order.
        js.packageFreeVideo("12");
        Intent play = next();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("12", play.getStringExtra("cid"));
        // The video_type field of the JSON becomes the cover screen's vid extra, 3 here.
        js.CourseCoverList("{\"title\":\"英语同步\",\"video_type\":\"3\"}");
        Intent cover = next();
        assertEquals(CourseCoverActivity.class.getName(), cover.getComponent().getClassName());
        assertEquals("3", cover.getStringExtra("vid"));
        js.chooseReciteContent("101");
        Intent recite = next();
        assertEquals(ReciteSelectContentActivity.class.getName(), recite.getComponent().getClassName());
        assertEquals("101", recite.getStringExtra("Shi_id"));
        js.getDianduData("{\"bid\":\"1\"}");
        assertEquals(IfiytekMainActivity.class.getName(), next().getComponent().getClassName());
        js.openScanCode("1");
        assertEquals(CaptureActivity.class.getName(), next().getComponent().getClassName());
        // goLogin opens the login screen with isfinish set to 1.
        js.goLogin();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("isfinish"));
    }

    @Test
    public void weChatPayOrdersAtTheServerAndStaysUnpaid() {
        Othersx5WebActivity shell = open(MALL);
        // The JSON carries pay type, price, package type and id. The resulting order reaches the
        // server with money 30 and stays unpaid, because no payment completes in the test.
        bridge(shell).weChatPay("{\"payType\":\"bvbt\",\"price\":\"30\",\"packageType\":\"3\",\"id\":\"5\"}");
        Screens.settleUntil(() -> TestServer.state().getAsJsonArray("pay_orders").size() > 0);
        JsonArray orders = TestServer.state().getAsJsonArray("pay_orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("30", order.get("money").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        // The shell records its pay origin in preferences as 4.
        assertEquals("4", UserPrefs.getPayFrom(shell));
    }

    @Test
    public void pickingAnImageHandsItToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Othersx5WebActivity shell = open(MALL);
        // An array holder lets the anonymous callback hand the URIs back to the test.
        final Uri[][] given = new Uri[1][];
        page(shell).getWebChromeClient().onShowFileChooser(page(shell), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                given[0] = uris;
            }
        }, null);
        // With the camera permission granted, the chooser opens as an ACTION_GET_CONTENT request
        // for a result.
        Intent picker = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content URI returned as the result's data must arrive as the first element of the
        // page's callback array.
        shadowOf(shell).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, given[0][0]);
    }

    @Test
    public void denyingTheCameraAnswersThePagesFileInputWithNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Othersx5WebActivity shell = open(MALL);
        final boolean[] answered = {false};
        page(shell).getWebChromeClient().onShowFileChooser(page(shell), new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] uris) {
                answered[0] = uris == null;
            }
        }, null);
        // The permission fragment tagged AndPermission is given a denial for request code 1 by
        // hand, because Robolectric shows no permission dialog.
        shell.getFragmentManager().findFragmentByTag("AndPermission").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // On denial the page's callback is still called, with null.
        assertTrue(answered[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anExamsImagesAreSavedWhileTheProgressScreenCountsThemAndThePageIsToldWhereTheyAre() {
        // Mounts external storage so the service can write into the beisu100 folder.
        Storage.mount();
        Othersx5WebActivity shell = open(TestServer.url() + "/page/exam.html");
        // getExam starts the download service and also starts the progress screen for a result;
        // both intents are read back here.
        bridge(shell).getExam(TestServer.url() + "/exam_images?exam_id=7");
        Intent service = shadowOf(shell).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Intent progressIntent = shadowOf(shell).getNextStartedActivityForResult().intent;
        DownLoadActivity progress = Screens.start(DownLoadActivity.class, progressIntent);

        // Runs the service with the very intent the shell started, using start id 1.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        File folder = new File(Environment.getExternalStorageDirectory(), "beisu100");
        // The progress screen finishes once the images are saved. The files are named exam id,
        // underscore and index, so exam 7 gives 7_0 to 7_2.
        Screens.settleUntil(progress::isFinishing);
        for (int i = 0; i < 3; i++) {
            assertTrue(new File(folder, "7_" + i + ".png").length() > 0);
        }
        assertEquals("下载完成", ((TextView) progress.findViewById(R.id.tv_download_sure)).getText().toString());

        // Feeding the progress screen's result back to the shell produces the dialog naming the
        // folder and the gallery inserts.
        shadowOf(shell).receiveResult(progressIntent, Activity.RESULT_OK, shadowOf(progress).getResultIntent());
        Dialog told = ShadowDialog.getLatestDialog();
        assertEquals("图片保存在存储卡/beisu100/", ((TextView) told.findViewById(R.id.tv_ceping_prompt)).getText().toString());
        // each picture is put into the gallery under its own name
        List<ShadowContentResolver.InsertStatement> gallery = shadowOf(shell.getContentResolver()).getInsertStatements();
        // One insert per image in download order, so the third insert is 7_2.png.
        assertEquals(3, gallery.size());
        assertEquals("7_2.png", gallery.get(2).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void restartedWithoutItsIntentTheExamDownloadStopsInsteadOfCrashing() {
        DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
        // A null intent, as on a restart without the original intent, must make the service stop
        // itself rather than throw.
        restarted.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }
}
