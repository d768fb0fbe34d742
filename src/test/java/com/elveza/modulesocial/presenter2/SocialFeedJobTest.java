package com.elveza.modulesocial.presenter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elveza.android.util.AppContext;
import com.elveza.connect.http.connector.HttpClientManager;
import com.elveza.emlive.sdk.ApiLocator;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.database.LiveDatabase;
import com.elveza.emlive.sdk.social.SocialService;
import com.elveza.emlive.sdk.social.model.CommentInfo;
import com.elveza.emlive.sdk.social.model.CommentParams;
import com.elveza.emlive.sdk.social.model.SocialPicResponse;
import com.elveza.modulebase.presenter.CommentPresenter;
import com.elveza.modulebase.presenter.CommentPresenterImpl;
import com.elveza.modulebase.util.EnvironmentSwitch;
import com.elveza.modulebase.view.CommentActionView;
import com.elveza.modulebase.view.CommentListView;
import com.elveza.modulesocial.R;
import com.elveza.modulesocial.view.SocialFeedView;
import com.elveza.modulesocial.view.activity.SocialDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.StandInServer;

/**
 * The social feed's job through the program's social client and presenters and the stand-in server: a signed-in
 * user uploads a picture and publishes a post with it, the follow feed (ChannelListPresenter2) shows the post, the
 * user likes it and comments on it (CommentPresenter), the comment list (CommentPresenterImpl) holds the comment, and
 * the feed loaded again counts the like and the comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SocialFeedJobTest {
    private static StandInServer sServer;
    private static int sPhones;
    private final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = StandInServer.start(0);
        System.setProperty("calrarex.server", "127.0.0.1:" + sServer.port());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
        System.clearProperty("calrarex.server");
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        HttpClientManager.init(app, false);
        LiveDatabase.initialize(app);
        EnvironmentSwitch.switchEnvironment(false);
        AccountManager.login(register("1380013800" + sPhones++, "Ann"));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSocialEvent(SocialService event) {
        // Upload (101), publish (13) and like (6) results of the client.
        if (event.type == 101 || event.type == 13 || event.type == 6) {
            mResults.add(event);
        }
    }

    @Test
    public void publishedPostShowsInTheFeedWithItsLikeAndComment() throws Exception {
        File picture = File.createTempFile("post", ".jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        ApiLocator.getSocialApi().uploadPic(picture, 0, "20261214120000");
        SocialService uploaded = next(SocialService.class);
        assertEquals("0;20261214120000", uploaded.ext);
        String path = ((SocialPicResponse) uploaded.data).getPath();

        ApiLocator.getSocialApi().publishSocialRecord("first post", "Shanghai", path, "20261214120000",
                0, 0, 0, "", "");
        SocialService published = next(SocialService.class);
        RecordResponse response = (RecordResponse) published.data;
        assertEquals(1, response.getResult());
        int postId = response.getData().getId();

        List<RecordEntity> feed = loadFeed();
        assertEquals(1, feed.size());
        RecordEntity post = feed.get(0);
        assertEquals(postId, post.getId());
        assertEquals("first post", post.getTitle());
        assertEquals(path, post.getSocialImages().get(0));
        assertEquals(AccountManager.getAccount2().getUid(), post.getAnchor().getId());
        assertFalse(post.isLike());

        ApiLocator.getSocialApi().like(String.valueOf(postId), 3, 3, 0);
        assertEquals(1, ((Response) next(SocialService.class).data).getResult());

        CommentParams params = new CommentParams();
        params.setTopicId(postId);
        params.setTopicType(3);
        params.setTopicUid(post.getAnchor().getId());
        params.setText("nice picture");
        CommentPresenter commenter = new CommentPresenter(new RecordingCommentActionView());
        commenter.sendComment(params);
        assertEquals("nice picture", next(CommentParams.class).getText());
        commenter.toggleFullScreen();

        CommentPresenterImpl comments = new CommentPresenterImpl(new RecordingCommentListView());
        comments.loadComments(String.valueOf(postId), 3, 50);
        List<?> list = next(List.class);
        assertEquals(1, list.size());
        assertEquals("nice picture", ((CommentInfo) list.get(0)).getText());
        comments.toggleFullScreen();

        RecordEntity reloaded = loadFeed().get(0);
        assertTrue(reloaded.isLike());
        assertEquals(1, reloaded.getLikeCount());
        assertEquals(1, reloaded.getSocialReplyCount());
    }

    @Test
    public void detailScreenShowsThePostAndItsComments() throws Exception {
        // Robolectric's application has no native library folder; SoLoader then loads from the system path.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ARouter.init(RuntimeEnvironment.getApplication());
        // BaseActivity sends a user without these permissions back to the first screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApiLocator.getSocialApi().publishSocialRecord("second post", "", "", "20261214130000", 0, 0, 0, "", "");
        int postId = ((RecordResponse) next(SocialService.class).data).getData().getId();
        CommentParams params = new CommentParams();
        params.setTopicId(postId);
        params.setTopicType(3);
        params.setText("first!");
        CommentPresenter commenter = new CommentPresenter(new RecordingCommentActionView());
        commenter.sendComment(params);
        next(CommentParams.class);
        commenter.toggleFullScreen();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialDetailActivity.class);
        intent.putExtra("social_id", String.valueOf(postId));
        intent.putExtra("social_type", 3);
        SocialDetailActivity activity = Robolectric.buildActivity(SocialDetailActivity.class, intent).setup().get();
        RecyclerView comments = (RecyclerView) activity.findViewById(R.id.rv_comment);
        long end = System.currentTimeMillis() + 10000;
        while (comments.getAdapter() == null || ((BaseQuickAdapter) comments.getAdapter()).getData().isEmpty()) {
            assertTrue("no comments shown within 10 s", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(20);
        }
        List<?> shown = ((BaseQuickAdapter) comments.getAdapter()).getData();
        assertEquals(1, shown.size());
        assertEquals("first!", ((CommentInfo) shown.get(0)).getText());
        assertEquals("Comments 1", ((TextView) activity.findViewById(R.id.tv_comment_num)).getText().toString());
    }

    private List<RecordEntity> loadFeed() throws Exception {
        ChannelListPresenter2 presenter = new ChannelListPresenter2(new RecordingFeedView());
        presenter.loadChannels(20);
        List<?> records = next(List.class);
        presenter.toggleFullScreen();
        @SuppressWarnings("unchecked")
        List<RecordEntity> feed = (List<RecordEntity>) records;
        return feed;
    }

    /** Signs a new phone up on the stand-in passport (SMS code, login, register): the account it answers. */
    private static Account register(String phone, String name) throws Exception {
        String sms = call("SendActiveCodeForEMLiveLogin", "UMobphone=" + phone);
        String codeContext = new JsonParser().parse(sms).getAsJsonObject().getAsJsonObject("Data")
                .get("MobileActiveCodeContext").getAsString();
        String login = call("EMLiveLoginByMobilephone", "UMobphone=" + phone + "&ActiveCode="
                + sServer.lastSmsCode.get(phone) + "&MobileActiveCodeContext=" + codeContext);
        String apiContext = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("Data")
                .get("ApiContext").getAsString();
        String registered = call("RegisterEMLiveAccount", "UMobphone=" + phone + "&ApiContext=" + apiContext
                + "&DisplayName=" + URLEncoder.encode(name, "UTF-8") + "&UPassword=secret");
        JsonObject data = new JsonParser().parse(registered).getAsJsonObject().getAsJsonObject("Data");
        return new Gson().fromJson(data, Account.class);
    }

    private static String call(String name, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + sServer.port()
                + "/api/EMLivePassport/" + name).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper (the client delivers its answers there) until a result came. */
    private <T> T next(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Object result = mResults.poll();
            if (result != null) {
                if (!type.isInstance(result)) {
                    throw new AssertionError("expected a " + type.getSimpleName() + ", got: " + result);
                }
                return type.cast(result);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName() + " within 10 s");
    }

    private class RecordingFeedView implements SocialFeedView {
        @Override
        public void showRecords(List<RecordEntity> list, String offset, boolean isCache) {
            // The first page comes from the client's cache first, when it holds one, then from the server.
            if (!isCache) {
                mResults.add(list);
            }
        }

        @Override
        public void showEmpty() {
            mResults.add("empty");
        }

        @Override
        public void showError(String msg) {
            mResults.add(msg);
        }
    }

    private class RecordingCommentActionView implements CommentActionView {
        @Override
        public void onCommentSucceed(String id, int ranking, CommentParams params) {
            mResults.add(params);
        }

        @Override
        public void onCommentFailed(String cause) {
            mResults.add(cause);
        }

        @Override
        public void onCommentNetworkErr() {
            mResults.add("network");
        }

        @Override
        public void onRemoveCommentSucceed(String id, String parentId) {
        }

        @Override
        public void onRemoveCommentFailed(String cause) {
        }

        @Override
        public void onRemoveCommentNetworkErr() {
        }

        @Override
        public void onReportCommentSucceed(String commentId) {
        }

        @Override
        public void onReportCommentFailed(String cause) {
        }

        @Override
        public void onReportCommentNetworkErr() {
        }
    }

    private class RecordingCommentListView implements CommentListView {
        @Override
        public void onGetCommentListSucceed(List<CommentInfo> commentEntities, String cursor, int pageSize,
                                            boolean isFetchFromDb) {
            mResults.add(commentEntities);
        }

        @Override
        public void onGetCommentNetworkErr() {
            mResults.add("network");
        }

        @Override
        public void onGetCommentListFailed(String cause) {
            mResults.add(cause);
        }
    }
}
