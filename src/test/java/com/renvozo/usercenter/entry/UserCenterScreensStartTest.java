package com.renvozo.usercenter.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.renvozo.library.account.entry.SmsSignInTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.grace.http.server.ServerDataRule;
import com.renvozo.library.account.entry.SmsSignInTest.Check;
import com.renvozo.makeupaccount.activity.UserInformationActivity;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.modular.bridge.UserCenterBridge;
import com.renvozo.usercenter.R;
import com.renvozo.usercenter.cosmeticbag.CosmeticBagActivity;
import com.renvozo.usercenter.cosmeticbag.bean.CosmeticHistoryDataBean;
import com.renvozo.usercenter.cosmeticbag.widget.CosmeticBagDateRecyclerView;
import com.renvozo.usercenter.setting.activity.BeautySettingActivity;
import com.renvozo.usercenter.setting.activity.CameraSettingActivity;
import com.renvozo.usercenter.setting.activity.ChooseFolderActivity;
import com.renvozo.usercenter.setting.activity.PersonalSettingActivity;
import com.renvozo.usercenter.setting.activity.PhotoSavePathActivity;
import com.renvozo.usercenter.setting.activity.PhotoSettingActivity;
import com.renvozo.usercenter.setting.activity.SelfieCameraSettingActivity;
import com.renvozo.usercenter.setting.activity.UserCenterActivity;
import com.renvozo.usercenter.setting.activity.UserPlanActivity;
import com.renvozo.usercenter.setting.country.CountrySettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/** The user center screens, reached through UserCenterBridge and the rows of the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensStartTest {
    @Rule
    public ServerDataRule server = new ServerDataRule();

    private FragmentActivity host;

    @Before
    public void setUp() {
        host = Robolectric.setupActivity(FragmentActivity.class);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertTrue("shows its layout", content.getChildCount() > 0);
        assertFalse(activity.isFinishing());
        return activity;
    }

    /**
     * A tap well after any earlier one (the settings rows drop a tap within 500 ms of the last one,
     * which is kept across screens and read from the wall clock).
     */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        activity.findViewById(id).performClick();
    }

    /** The texts of a view and the views inside it. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private UserCenterActivity userCenter() {
        UserCenterBridge.startSettingMainActivity(host);
        return next(host, UserCenterActivity.class);
    }

    @Test
    public void settingsMainFromBridge() {
        UserCenterActivity center = userCenter();
        assertNotNull(center.findViewById(R.id.rlayout_camera_setting));
    }

    @Test
    public void photoSettingThenSavePathThenFolderChooser() throws InterruptedException {
        UserCenterActivity center = userCenter();
        tap(center, R.id.rlayout_photo_setting);
        PhotoSettingActivity photo = next(center, PhotoSettingActivity.class);
        tap(photo, R.id.rlayout_save_path);
        PhotoSavePathActivity savePath = next(photo, PhotoSavePathActivity.class);
        tap(savePath, R.id.btn_set_pic_save_path);
        next(savePath, ChooseFolderActivity.class);
    }

    @Test
    public void aChosenFolderIsWhereThePicturesGo() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        assertTrue(new File(dcim, "MyLooks").mkdirs() && new File(dcim, "Other").mkdirs());
        Intent intent = new Intent(host, ChooseFolderActivity.class).putExtra("curPath", dcim + "/MyLooks/");
        ChooseFolderActivity chooser = Robolectric.buildActivity(ChooseFolderActivity.class, intent).setup().get();
        ListView rows = (ListView) chooser.findViewById(R.id.listfolder);
        int other = 1; // the folders are listed sorted: MyLooks, Other
        rows.performItemClick(null, other, other);
        View row = rows.getAdapter().getView(other, null, rows);
        row.findViewById(R.id.btn_choosefolder_choose).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(dcim + "/Other/", shadowOf(chooser).getResultIntent().getStringExtra("PIC_SAVE_PATH"));
    }

    @Test
    public void aRowTappedAfterItsFolderWentAwayWhileAwayIsRefusedWithoutACrash() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File myLooks = new File(dcim, "MyLooks");
        assertTrue(myLooks.mkdirs());
        Intent intent = new Intent(host, ChooseFolderActivity.class).putExtra("curPath", dcim + "/MyLooks/");
        ActivityController<ChooseFolderActivity> controller = Robolectric.buildActivity(ChooseFolderActivity.class, intent).setup();
        ChooseFolderActivity chooser = controller.get();
        ListView rows = (ListView) chooser.findViewById(R.id.listfolder);
        // While the user is away the folder is removed; back on the screen its row is still shown.
        controller.pause();
        assertTrue(myLooks.delete() && dcim.delete());
        controller.resume();

        rows.performItemClick(null, 0, 0);
        assertEquals(chooser.getString(R.string.can_not_save_to_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalSettingAsksSexThenSkin() {
        UserCenterBridge.startPersonalSettingActivity(host);
        PersonalSettingActivity setting = next(host, PersonalSettingActivity.class);
        Button nextButton = (Button) setting.findViewById(R.id.setting_personal_next_btn);
        Button submit = (Button) setting.findViewById(R.id.setting_personal_submit_btn);
        assertFalse(nextButton.isEnabled());

        setting.findViewById(R.id.setting_personal_sex_woman_rbtn).performClick();
        assertTrue(nextButton.isEnabled());
        nextButton.performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.skin_ll).getVisibility());
        assertFalse(submit.isEnabled());
        setting.findViewById(R.id.setting_personal_skin_tan_rbtn).performClick();
        assertTrue(submit.isEnabled());
    }

    @Test
    public void cameraSettingRow() throws InterruptedException {
        UserCenterActivity center = userCenter();
        tap(center, R.id.rlayout_camera_setting);
        next(center, CameraSettingActivity.class);
    }

    @Test
    public void beautySettingRow() throws InterruptedException {
        UserCenterActivity center = userCenter();
        tap(center, R.id.rlayout_beauty_setting);
        next(center, BeautySettingActivity.class);
    }

    @Test
    public void countrySettingListsLettersAndCountryNames() throws InterruptedException {
        UserCenterActivity center = userCenter();
        tap(center, R.id.setting_country_setting_rl);
        CountrySettingActivity countries = next(center, CountrySettingActivity.class);
        ViewGroup content = (ViewGroup) countries.findViewById(android.R.id.content);
        final ListView rows = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return rows.getAdapter().getCount() > 1;
            }
        });

        assertEquals("[A]", texts(rows.getAdapter().getView(0, null, rows)).toString());
        assertEquals("[" + ((Country) rows.getAdapter().getItem(1)).getName() + "]",
                texts(rows.getAdapter().getView(1, null, rows)).toString());
    }

    @Test
    public void cosmeticBagShowsTheDayScrolledToOverTheList() throws Exception {
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= 30; day++) {
            days.append(days.length() == 0 ? "" : ",").append("{\"time\":\"2026-12-").append(String.format("%02d", day))
                    .append("\",\"customer\":\"Shop\",\"storeAddress\":\"Main street\",\"skus\":[]}");
        }
        server.put("api.example/mixed/get_user_history", "{\"data\":[" + days + "]}");
        UserCenterActivity center = userCenter();
        tap(center, R.id.rlayout_cosmetic_bag_setting);
        CosmeticBagActivity bag = next(center, CosmeticBagActivity.class);
        final CosmeticBagDateRecyclerView list = bag.findViewById(R.id.cosmetic_bag_activity_list_rv);
        View block = bag.findViewById(R.id.cosmetic_bag_activity_item_block_layout);
        final TextView date = block.findViewById(R.id.cosmetic_bag_product_block_date);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return list.getAdapter().getItemCount() > 30;
            }
        });
        waitFor(new Check() {
            @Override
            public boolean done() {
                return list.getChildCount() > 1;
            }
        });
        assertTrue("the header leaves room for the visits", list.getChildAt(0).getHeight() < list.getHeight());
        assertEquals("Tried on 2026-12-01", texts(list.getChildAt(1)).get(0));

        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(12, 0);
        waitFor(new Check() {
            @Override
            public boolean done() {
                return "Tried on 2026-12-12".equals(date.getText().toString());
            }
        });
        assertTrue(date.isShown());
        assertEquals("[Map, Tried at Shop, Main street]",
                texts(block).subList(1, 3).toString());
    }

    @Test
    public void cosmeticBagShowsADayWithItsTriedProducts() {
        CosmeticBagDateRecyclerView days = new CosmeticBagDateRecyclerView(host);
        host.setContentView(days);
        List<CosmeticHistoryDataBean> history = new Gson().fromJson("[{\"time\":\"2026-12-01\",\"customer\":\"Shop\","
                + "\"storeAddress\":\"Main street\",\"skus\":[{\"pid\":\"1\",\"brandName\":\"Brand\",\"name\":\"Rose lipstick\","
                + "\"colorName\":\"Red\",\"coin\":\"$\",\"price\":\"10\",\"picture\":\"\",\"url\":\"\"}]}]",
                new TypeToken<List<CosmeticHistoryDataBean>>() {
                }.getType());
        days.setData(history);
        days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 480, 800);

        View day = days.getChildAt(days.getChildCount() - 1);
        RecyclerView products = (RecyclerView) day.findViewById(R.id.cosmetic_bag_product_block_rv);
        products.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        products.layout(0, 0, 480, products.getMeasuredHeight());
        assertEquals(1, products.getChildCount());
        assertEquals("Brand Rose lipstick Red",
                ((TextView) products.getChildAt(0).findViewById(R.id.cosmetic_bag_product_item_name_tv)).getText().toString());
    }

    @Test
    public void userInformationFromHeaderSignedOutSaysTheLoginIsOverdue() throws InterruptedException {
        UserCenterActivity center = userCenter();
        tap(center, R.id.setting_main_user_information_img_header);
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), intent.getComponent().getClassName());
        UserInformationActivity info = Robolectric.buildActivity(UserInformationActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(info.isFinishing());
        assertTrue(ShadowToast.showedToast(info.getString(com.renvozo.makeupaccount.R.string.setting_account_login_overdue)));
    }

    @Test
    public void personalSettingFromBridge() {
        UserCenterBridge.startPersonalSettingActivity(host);
        next(host, PersonalSettingActivity.class);
    }

    @Test
    public void userPlanFromBridge() {
        UserCenterBridge.startUserPlanActivity(host, "setting");
        next(host, UserPlanActivity.class);
    }

    @Test
    public void selfieCameraSettingFromBridge() {
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        UserCenterBridge.startSelfieCameraSetting(fragment, 7);
        next(host, SelfieCameraSettingActivity.class);
    }
}
