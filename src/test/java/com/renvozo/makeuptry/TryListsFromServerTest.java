package com.renvozo.makeuptry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.makeupcore.bean.MakeupDaoManager;
import com.renvozo.makeupcore.bean.Subject;
import com.renvozo.makeupcore.modular.bridge.TryMakeupBridge;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.tryhome.TryMakeupHomeActivity;
import com.renvozo.makeuptry.trylist.TryMakeupListActivity;
import com.renvozo.makeuptry.trylist.subject.SubjectListFragment;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The try-on home and lists online: they ask the stand-in server (data under stubs/server-data)
 * and list what it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class TryListsFromServerTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    @Before
    public void clearProducts() {
        ProductCache.clearAll();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Idles the main looper until the list shows that many items (or 5 s pass). */
    private static int waitForItems(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter().getItemCount() >= count) {
                break;
            }
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void tryOnHomeShowsTheBrandsSubjectsAndHotProductsTheServerHas() throws Exception {
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TryMakeupBridge.startTryMakeupHomeActivity(home);

        TryMakeupHomeActivity tryHome = follow(home, TryMakeupHomeActivity.class);

        RecyclerView brands = (RecyclerView) tryHome.findViewById(R.id.try_makeup_home_brand_list);
        assertEquals(3, waitForItems(brands, 3));
        RecyclerView hot = (RecyclerView) tryHome.findViewById(R.id.try_makeup_home_hot_list);
        assertEquals(3, hot.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tryHome.findViewById(R.id.try_makeup_home_header_subject_root).getVisibility());
        assertEquals(View.VISIBLE, tryHome.findViewById(R.id.try_makeup_home_header_hot_root).getVisibility());
        assertTrue(server.received("api.beautyapp.example/tryon/v2/index"));
    }

    @Test
    public void hotListShowsTheServersFirstPageAndKeepsIt() throws Exception {
        Activity tryHome = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TryMakeupListActivity.start(tryHome, 0);

        TryMakeupListActivity list = follow(tryHome, TryMakeupListActivity.class);

        RecyclerView products = (RecyclerView) list.findViewById(R.id.try_makeup_list_lmrl);
        assertTrue(waitForItems(products, 3) >= 3);
        assertTrue(server.received("api.beautyapp.example/tryon/product/lists"));
        // The first page replaces the cached hot list, which the list shows when offline.
        assertEquals(3, new com.renvozo.makeuptry.trylist.trend.presenter.HotProductLoader().getCachedProducts().size());
    }

    /** Rows of the list that start inside its height, as the screen shows them. */
    private static int rowsOnScreen(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getHeight() > 0 && row.getTop() < list.getHeight()) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void theHomesTrendingAndEditorPicksListsShowSeveralRowsOnTheScreen() throws Exception {
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TryMakeupBridge.startTryMakeupHomeActivity(home);
        TryMakeupHomeActivity tryHome = follow(home, TryMakeupHomeActivity.class);
        waitForItems((RecyclerView) tryHome.findViewById(R.id.try_makeup_home_brand_list), 3);

        tryHome.findViewById(R.id.tv_try_makeup_all_hot).performClick();
        RecyclerView trending = (RecyclerView) follow(tryHome, TryMakeupListActivity.class).findViewById(R.id.try_makeup_list_lmrl);
        assertTrue(waitForItems(trending, 3) >= 3);
        assertTrue(rowsOnScreen(trending) > 1);

        Thread.sleep(400);
        tryHome.findViewById(R.id.tv_try_makeup_all_recommend).performClick();
        RecyclerView picks = (RecyclerView) follow(tryHome, TryMakeupListActivity.class).findViewById(R.id.try_makeup_list_lmrl);
        assertTrue(waitForItems(picks, 3) >= 3);
        assertTrue(rowsOnScreen(picks) > 1);
    }

    /** Waits until the picks' load has sent its result to the main thread (or 5 s pass). */
    private static void awaitLoad(SubjectListFragment page) throws Exception {
        Field refresh = SubjectListFragment.class.getDeclaredField("handler");
        refresh.setAccessible(true);
        for (int i = 0; i < 500 && !((Handler) refresh.get(page)).hasMessages(0); i++) {
            Thread.sleep(10);
        }
    }

    /** Stores one subject and opens the picks page on a plain host. */
    private static SubjectListFragment openPicksOfOneSubject() {
        Subject subject = new Subject();
        subject.setTitle("Red lips");
        MakeupDaoManager.replaceSubjects(Arrays.asList(subject));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubjectListFragment page = SubjectListFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void theEditorPicksReachTheirListOnlyOnTheMainThread() throws Exception {
        SubjectListFragment page = openPicksOfOneSubject();
        RecyclerView picks = (RecyclerView) page.getView().findViewById(R.id.try_makeup_list_lmrl);

        // The load is done once its result waits on the main thread: the list is not changed yet.
        awaitLoad(page);
        int waiting = picks.getAdapter().getItemCount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(waiting + 1, picks.getAdapter().getItemCount());
    }

    @Test
    public void theEditorPicksShowOnceWhenTheirViewIsMadeAgain() throws Exception {
        SubjectListFragment page = openPicksOfOneSubject();
        FragmentActivity host = page.getActivity();
        awaitLoad(page);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = ((RecyclerView) page.getView().findViewById(R.id.try_makeup_list_lmrl)).getAdapter().getItemCount();

        host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        awaitLoad(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ((RecyclerView) page.getView().findViewById(R.id.try_makeup_list_lmrl)).getAdapter().getItemCount());
    }
}
