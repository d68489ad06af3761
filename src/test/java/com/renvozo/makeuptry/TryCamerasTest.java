package com.renvozo.makeuptry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.renvozo.makeupselfie.camera.SelfieCameraPreviewTest.addCamera;
import static com.renvozo.makeupselfie.camera.SelfieCameraPreviewTest.settle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.makeupcamera.BaseCameraFragment;
import com.renvozo.makeupcore.bean.Product;
import com.renvozo.makeupcore.modular.extra.CameraExtra;
import com.renvozo.makeupcore.net.GsonManager;
import com.renvozo.makeuptry.brand.detail.TryMakeupBrandDetailActivity;
import com.renvozo.makeuptry.cache.ProductCache;
import com.renvozo.makeuptry.mirror.TryMakeupCameraActivity;
import com.renvozo.makeuptry.mirror.TryMakeupCameraFragment;
import com.renvozo.makeuptry.mirror.entry.CameraLauncher;
import com.renvozo.makeuptry.mirror.widget.TryMakeupColorRecyclerView;
import com.renvozo.makeuptry.route.TryMakeupUriHandler;
import com.renvozo.makeuptry.trycolor.TryMakeupColorBusinessFragment;
import com.renvozo.makeuptry.trycolor.TryMakeupColorCameraActivity;
import com.renvozo.makeuptry.tryhome.prefs.TryHomePrefs;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TryCamerasTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private static Fragment findChild(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child;
                }
            }
        }
        return null;
    }

    @Test
    public void tryOnCameraOfABrandShowsTheProductControlsOverThePreview() throws Exception {
        Activity brandPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CameraLauncher.start(brandPage, "7");
        Intent intent = shadowOf(brandPage).getNextStartedActivity();
        assertEquals(TryMakeupCameraActivity.class.getName(), intent.getComponent().getClassName());
        CameraExtra extra = intent.getParcelableExtra(CameraExtra.class.getSimpleName());
        assertEquals("7", extra.mTryMakeupProductExtra.brandId);

        TryMakeupCameraActivity camera = Robolectric.buildActivity(TryMakeupCameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(findChild(camera, TryMakeupCameraFragment.class));
        assertNotNull(camera.findViewById(R.id.try_makeup_camera_take_photo_ibtn));
        // The brand's first product is fetched, unpacked and selected: its two colours show.
        TryMakeupColorRecyclerView colours = (TryMakeupColorRecyclerView) camera.findViewById(R.id.try_makeup_product_list_series_color_rv);
        for (int i = 0; i < 500 && colours.getCurrentProductColor() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals("1", colours.getCurrentProductColor().getColor_id());
        assertEquals(2, colours.getAdapter().getItemCount());
    }

    @Test
    public void tryOnCameraOfAProductOpensOnTheChosenColour() throws Exception {
        Activity productPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Product rose = GsonManager.getInstance().getGson().fromJson(
                "{\"id\":302,\"product_id\":\"302\",\"brand_id\":\"7\",\"category_id\":\"1\"}", Product.class);
        ProductCache.saveProduct(rose);
        CameraLauncher.start(productPage, rose, 3021L);
        Intent intent = shadowOf(productPage).getNextStartedActivity();

        TryMakeupCameraActivity camera = Robolectric.buildActivity(TryMakeupCameraActivity.class, intent).setup().get();
        TryMakeupColorRecyclerView colours = (TryMakeupColorRecyclerView) camera.findViewById(R.id.try_makeup_product_list_series_color_rv);
        for (int i = 0; i < 500 && !colours.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        assertTrue(colours.isShown());
        assertEquals("2", colours.getCurrentProductColor().getColor_id());
    }

    @Test
    public void aLinkOpeningAStoredProductInTheCameraWithoutAColourOpensItOnNone() throws Exception {
        TryHomePrefs.setShowTryMakeup(true);
        Product rose = GsonManager.getInstance().getGson().fromJson(
                "{\"id\":302,\"product_id\":\"302\",\"brand_id\":\"7\",\"category_id\":\"1\",\"downloaded\":true}", Product.class);
        ProductCache.saveProduct(rose);
        Activity link = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new TryMakeupUriHandler().handleUri(false, Uri.parse("makeup://tryon?=302&opencamera=1"), link);

        Intent intent = shadowOf(link).getNextStartedActivity();
        assertEquals(TryMakeupCameraActivity.class.getName(), intent.getComponent().getClassName());
        CameraExtra extra = intent.getParcelableExtra(CameraExtra.class.getSimpleName());
        assertEquals(-1L, extra.mTryMakeupProductExtra.colorId);
        assertTrue(link.isFinishing());
    }

    @Test
    public void brandPageListsTheBrandsProductsAndATappedOneOpensInTheCamera() throws Exception {
        Activity camera = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TryMakeupBrandDetailActivity.start(camera, 7L);
        TryMakeupBrandDetailActivity brandPage = Robolectric.buildActivity(TryMakeupBrandDetailActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        RecyclerView products = (RecyclerView) brandPage.findViewById(R.id.rv_try_makeup_brand_detail);
        for (int i = 0; i < 500 && products.getAdapter().getItemCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The header and the brand's two products from the server.
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("Rosa", ((TextView) brandPage.findViewById(R.id.tv_try_makeup_brand_detail_name)).getText().toString());
        RecyclerView.ViewHolder second = products.findViewHolderForAdapterPosition(2);
        assertEquals("Velvet Lip 02", ((TextView) second.itemView.findViewById(R.id.tv_item_try_makeup_brand_detail_name)).getText().toString());
        assertTrue(second.itemView.findViewById(R.id.btn_item_try_makeup_brand_detail).performClick());

        Intent intent = shadowOf(brandPage).getNextStartedActivity();
        assertEquals(TryMakeupCameraActivity.class.getName(), intent.getComponent().getClassName());
        TryMakeupCameraActivity tryOn = Robolectric.buildActivity(TryMakeupCameraActivity.class, intent).setup().get();
        TryMakeupColorRecyclerView colours = (TryMakeupColorRecyclerView) tryOn.findViewById(R.id.try_makeup_product_list_series_color_rv);
        for (int i = 0; i < 500 && colours.getCurrentProductColor() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals("2", colours.getCurrentProductColor().getColor_id());
    }

    @Test
    public void tryColourCameraFromTheTryOnHomeShowsTheColourControlsAndTheServersColours() throws Exception {
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TryMakeupColorCameraActivity.startCamera(home, new CameraExtra());
        Intent intent = shadowOf(home).getNextStartedActivity();

        TryMakeupColorCameraActivity camera = Robolectric.buildActivity(TryMakeupColorCameraActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(findChild(camera, TryMakeupColorBusinessFragment.class) != null);
        assertNotNull(camera.findViewById(R.id.try_makeup_color_take_photo_ibtn));
        // Eight placeholders stand in the colour list until the server's three materials come.
        RecyclerView colours = (RecyclerView) camera.findViewById(R.id.try_makeup_color_material_list_rv);
        for (int i = 0; i < 500 && colours.getAdapter().getItemCount() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(3, colours.getAdapter().getItemCount());
    }

    @Test
    public void tryColourCameraSwitchButtonTurnsToTheFrontCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Activity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TryMakeupColorCameraActivity.startCamera(home, new CameraExtra());
        TryMakeupColorCameraActivity activity = Robolectric.buildActivity(TryMakeupColorCameraActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        MTCamera camera = ReflectionHelpers.getField(activity.getSupportFragmentManager()
                .findFragmentByTag(BaseCameraFragment.class.getName()), "camera");
        settle();
        camera.onSurfaceTextureAvailable(new SurfaceTexture(0));
        settle();
        assertTrue(camera.isBackCameraOpened());
        camera.onFirstFrameCallback();
        settle();

        Thread.sleep(500); // the screen drops a tap within 500 ms of the last one
        activity.findViewById(R.id.try_makeup_color_switch_camera_ibtn).performClick();
        settle();
        assertTrue(camera.isFrontCameraOpened());
    }
}
