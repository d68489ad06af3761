package com.renvozo.makeupassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.widget.TextView;

import com.renvozo.face.ext.MTFaceData;
import com.renvozo.face.bean.MTFaceFeature;
import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.library.account.event.LoginEvent;
import com.renvozo.library.camera.component.face.FaceRectComponent;
import com.renvozo.makeupassistant.adapter.ChatListAdapter;
import com.renvozo.makeupassistant.api.AssistantApi;
import com.renvozo.makeupassistant.bean.ChatBean;
import com.renvozo.makeupassistant.bean.result.AssistantAnalysisResult;
import com.renvozo.makeupassistant.cache.AssistantAnalysisManager;
import com.renvozo.makeupassistant.camera.AssistantCameraActivity;
import com.renvozo.makeupassistant.camera.audio.AssistantCameraAudioManager;
import com.renvozo.makeupassistant.camera.audio.AudioMessage;
import com.renvozo.makeupassistant.camera.entry.AudioFeedbackController;
import com.renvozo.makeupcamera.component.FaceDataDispatcher;
import com.renvozo.makeupcamera.widget.CameraFocusView;
import com.renvozo.makeupcore.net.callback.JsonResponseCallback;
import com.renvozo.mobile.emma.Main2Activity;
import com.renvozo.mtmfgj.StartApp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AssistantHomeActivityTest {

    @Rule
    public ServerDataRule server = new ServerDataRule();

    @Test
    public void theAssistantOpensItsCameraFirst() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleInterface.jumpAssistantHomeFromArtist(caller);
        Intent launch = shadowOf(caller).getNextStartedActivity();
        assertEquals(AssistantHomeActivity.class.getName(), launch.getComponent().getClassName());

        AssistantHomeActivity activity = Robolectric.buildActivity(AssistantHomeActivity.class, launch).setup().get();

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AssistantCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(7, camera.requestCode);

        // The camera opens: its face view takes the face rectangles, its focus and exposure views are there.
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        AssistantCameraActivity opened = Robolectric.buildActivity(AssistantCameraActivity.class, camera.intent).setup().get();
        assertTrue(opened.findViewById(R.id.camera_face_view) instanceof FaceRectComponent.Listener);
        assertTrue(opened.findViewById(R.id.camera_focus_view) instanceof CameraFocusView);
        assertNotNull(opened.findViewById(R.id.camera_exposure_seek_bar));
    }

    @Test
    public void theCameraTellsAFaceAtTheWrongDistanceToMoveAndAMissingFaceToShowItself() {
        FaceDataDispatcher faces = new FaceDataDispatcher();
        final List<String> prompts = new ArrayList<>();
        new AudioFeedbackController(new AssistantCameraAudioManager(RuntimeEnvironment.getApplication()), faces)
                .setCallback(new AudioFeedbackController.FeedbackCallback() {
                    @Override public boolean isFacialMode() { return false; }
                    @Override public boolean isSkinMode() { return false; }
                    @Override public void resumeCapture() { }
                    @Override public void stopCapture() { }
                    @Override public void speakPrompt(String text) { prompts.add(text); }
                });
        MTFaceFeature feature = new MTFaceFeature();
        feature.faceBounds = new RectF(0.05f, 0.1f, 0.95f, 1f);
        MTFaceData tooClose = new MTFaceData();
        tooClose.setFeatures(new ArrayList<>(Collections.singletonList(feature)));
        faces.dispatch(null, null, true);
        faces.dispatch(tooClose, null, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, prompts.size());
        assertEquals(AudioMessage.MSG_FACIAL_NO_FACE.mAudioText, prompts.get(0));
        assertNotEquals(AudioMessage.MSG_FACIAL_NO_FACE.mAudioText, prompts.get(1));
    }

    @Test
    public void aForcedPromptThatCannotPlayLetsTheNextPromptThrough() throws Exception {
        AssistantCameraAudioManager audio = new AssistantCameraAudioManager(RuntimeEnvironment.getApplication());
        assertTrue(audio.playMessage(AudioMessage.MSG_SKIN_START, true));
        // Past the manager's 200 ms between two requests.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(audio.isReady());
        assertTrue(audio.play(AudioMessage.MSG_SKIN_TAKE_PIC));
    }

    @Test
    public void theHomeGreetsAndItsOptionsAskASignedOutUserToSignIn() throws Exception {
        AssistantHomeActivity activity = home();

        assertEquals(3, chat(activity).size());

        click(activity, R.id.assistant_home_look_report_tv);
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the option asked for no sign-in", signIn);
        assertTrue(signIn.getComponent().getClassName(), signIn.getComponent().getClassName().contains("account"));
    }

    @Test
    public void theOptionsOfASignedInUserWithoutReportAnswerAndAnalyseAgain() throws Exception {
        SignedInUser.signIn();
        AssistantHomeActivity activity = home();

        click(activity, R.id.assistant_home_look_report_tv);
        click(activity, R.id.assistant_home_recommend_product_tv);
        List<String> lines = chat(activity);
        assertEquals(lines.toString(), 5, lines.size());
        assertEquals("还没生成过报告，请先进行面部检测吧～", lines.get(3));
        assertEquals("No recommended products yet. Run an analysis first.", lines.get(4));

        click(activity, R.id.assistant_home_analysis_again_tv);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AssistantCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
    }

    @Test
    public void anOptionBlockedForSignInRunsOnceAfterSigningIn() throws Exception {
        AssistantHomeActivity activity = home();
        click(activity, R.id.assistant_home_look_report_tv);
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        SignedInUser.signIn();
        EventBus.getDefault().post(new LoginEvent(activity, null, null));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> lines = chat(activity);
        assertEquals(lines.toString(), 4, lines.size());
        assertEquals("还没生成过报告，请先进行面部检测吧～", lines.get(3));

        // A later sign-in, after signing out elsewhere, runs the option no more.
        EventBus.getDefault().post(new LoginEvent(activity, null, null));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(lines, chat(activity));
    }

    @Test
    public void eachEmmaAnalysisOpensTheCleansingPlanOfItsLevels() throws Exception {
        // The skin server's held analysis: combination skin, acne 1, blackheads 2, pores 1.
        assertEquals("Cleansing cycle: 3 times a week [2 gear, 2 gear, 2 gear, 3 gear]", plan(home()));

        server.put("skin-api.example/skin/skin_detect.json", "{\"meta\":{\"code\":0,\"msg\":\"\"},\"response\":{\"report_id\":\"7\","
                + "\"makeup_report\":{\"concealer\":{\"skin_quality\":\"油性\"}},\"skin_report\":["
                + "{\"key\":\"acne\",\"name\":\"Acne\",\"level\":2,\"ext_data\":[]},"
                + "{\"key\":\"blackhead\",\"name\":\"Blackheads\",\"level\":3,\"ext_data\":[]},"
                + "{\"key\":\"pore\",\"name\":\"Pores\",\"level\":2,\"ext_data\":[]}]}}");
        assertEquals("Cleansing cycle: 4 times a week [3 gear, 1 gear, 3 gear, 2 gear]", plan(home()));
    }

    @Test
    public void endingTheChatAnimationsShowsAGrowingMessageWhole() throws Exception {
        RecyclerView list = home().findViewById(R.id.assistant_home_chat_rv);
        ChatListAdapter.NormalViewHolder row = (ChatListAdapter.NormalViewHolder) list.findViewHolderForAdapterPosition(0);
        SimpleItemAnimator animator = (SimpleItemAnimator) list.getItemAnimator();
        animator.animateAdd(row);
        animator.runPendingAnimations();

        animator.endAnimations();

        assertEquals(1f, row.messageView.getScaleX(), 0f);
        assertFalse(animator.isRunning());
    }

    @Test
    public void endingOneRowsAnimationOrAnAddNotYetStartedShowsTheMessageWhole() throws Exception {
        RecyclerView list = home().findViewById(R.id.assistant_home_chat_rv);
        ChatListAdapter.NormalViewHolder row = (ChatListAdapter.NormalViewHolder) list.findViewHolderForAdapterPosition(0);
        SimpleItemAnimator animator = (SimpleItemAnimator) list.getItemAnimator();
        animator.animateAdd(row);
        animator.endAnimations();
        assertEquals(1f, row.messageView.getScaleX(), 0f);

        animator.animateAdd(row);
        animator.runPendingAnimations();
        animator.endAnimation(row);
        assertEquals(1f, row.messageView.getScaleX(), 0f);
        assertFalse(animator.isRunning());
    }

    @Test
    public void aRemovedChatRowLeavesTheListAndTheRowsMovedOrChangedCanBeRecycled() throws Exception {
        RecyclerView list = home().findViewById(R.id.assistant_home_chat_rv);
        ChatListAdapter adapter = (ChatListAdapter) list.getAdapter();
        RecyclerView.ViewHolder removed = list.findViewHolderForAdapterPosition(0);
        adapter.getItems().remove(0);
        adapter.notifyItemRemoved(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(removed.itemView.getParent());
        assertEquals(adapter.getItemCount(), list.getChildCount());
        assertTrue(list.findViewHolderForAdapterPosition(0).isRecyclable());

        adapter.notifyItemChanged(0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(list.findViewHolderForAdapterPosition(0).isRecyclable());
    }

    @Test
    public void theCameraRaisesAQuietMusicStreamAndLeavesALoudOneAlone() {
        AudioManager system = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int max = system.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        AssistantCameraAudioManager audio = new AssistantCameraAudioManager(RuntimeEnvironment.getApplication());
        system.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1, 0);
        audio.duckVolume();
        assertEquals(max - 1, system.getStreamVolume(AudioManager.STREAM_MUSIC));

        system.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        audio.duckVolume();
        assertEquals(max * 80 / 100, system.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.restoreVolume();
        assertEquals(1, system.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The manager is one per process: each test's home starts without an earlier test's analyses. */
    @After
    public void forgetAnalyses() {
        AssistantAnalysisManager.getInstance().reset();
    }

    /**
     * The skin server's analysis as the home keeps it for the cleansing device, then the finished
     * analysis: the link it opens, the screen that takes it, and the plan shown there (cycle, then
     * the wash, nourish, deep cleanse and massage gears).
     */
    private static String plan(AssistantHomeActivity home) throws Exception {
        final boolean[] kept = {false};
        new AssistantApi().requestSkinDetect(new JsonResponseCallback<AssistantAnalysisResult>() {
            @Override
            public void onSuccess(AssistantAnalysisResult result) {
                AssistantAnalysisManager.getInstance().saveTempAnalysisResult(result, AssistantHomePresenter.CallType.Emma);
                kept[0] = true;
            }
        });
        for (int i = 0; i < 200 && !kept[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        home.showStatus(100);
        Intent link = shadowOf(home).getNextStartedActivity();
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(link.getDataString(), Main2Activity.class.getName(), taker.activityInfo.name);

        Main2Activity emma = Robolectric.buildActivity(Main2Activity.class, link).setup().get();
        String taps = "";
        for (int id : new int[]{com.renvozo.mobile.emma.R.id.tv_wash_tap, com.renvozo.mobile.emma.R.id.tv_in_tap,
                com.renvozo.mobile.emma.R.id.tv_out_tap, com.renvozo.mobile.emma.R.id.tv_massage_tap}) {
            taps += (taps.isEmpty() ? "" : ", ") + ((TextView) emma.findViewById(id)).getText();
        }
        return ((TextView) emma.findViewById(com.renvozo.mobile.emma.R.id.tv_wash_content)).getText() + " [" + taps + "]";
    }

    /** The home as opened (its camera, request 7, is left aside), once its greeting has shown. */
    private static AssistantHomeActivity home() throws Exception {
        StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        AssistantHomeActivity activity = Robolectric.buildActivity(AssistantHomeActivity.class).setup().get();
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return activity;
    }

    /** A tap as a user makes it, past the screen's fast-tap guard, and the chat lines it brings. */
    private static void click(Activity activity, int id) throws InterruptedException {
        // The guard reads the wall clock.
        Thread.sleep(600);
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static List<String> chat(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.assistant_home_chat_rv);
        List<String> lines = new ArrayList<>();
        for (ChatBean bean : ((ChatListAdapter) list.getAdapter()).getItems()) {
            lines.add(String.valueOf(bean.getMessage()));
        }
        return lines;
    }
}
