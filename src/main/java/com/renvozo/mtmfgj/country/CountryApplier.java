/*
 * Switches the app to a user-chosen country. All steps run on a background task started through
 * AsyncRunner. The task resets the config, stores the country as a manually chosen location, and
 * reloads country-dependent configuration, online models, theme categories and materials. It then
 * binds the push service to the new code and posts a wallet event. The IP lookup runs last, after
 * the flag that would otherwise make it return early has been cleared.
 */
package com.renvozo.mtmfgj.country;

import com.renvozo.countrylocation.LocationBean;
import com.renvozo.makeupcore.bean.Country;
import com.renvozo.makeupcore.config.ChannelInfo;
import com.renvozo.makeupcore.config.MakeupConfig;
import com.renvozo.makeupcore.modular.bridge.SeniorMakeupBridge;
import com.renvozo.makeupcore.modular.util.WalletChangedEvent;
import com.renvozo.makeupcore.util.AsyncRunner;
import com.renvozo.makeupeditor.material.local.part.LocalPartPreference;
import com.renvozo.makeupeditor.material.manager.MaterialDataManager;
import com.renvozo.makeupeditor.material.thememakeup.manager.ThemeMakeupCategoryManager;
import com.renvozo.makeupeditor.prefs.EditorPrefs;
import com.renvozo.mtmfgj.app.MakeupApplication;
import com.renvozo.mtmfgj.home.util.HomeConfigHelper;
import com.renvozo.mtmfgj.util.MaterialCodeConfig;
import com.renvozo.mtmfgj.startup.route.loader.MaterialPreloader;
import com.renvozo.mtmfgj.startup.route.loader.OnlineModelLoader;
import com.renvozo.pushkit.sdk.MeituPush;

import org.greenrobot.eventbus.EventBus;

public class CountryApplier {

    public static void applyCountry(final Country country) {
        AsyncRunner.execute(new Runnable() {
            @Override
            public void run() {
                MakeupConfig.reset();

                //更新国家区域
                ChannelInfo.setChangeCountryReIPLookSuccess(false);

                ChannelInfo.setCountryCode(country.getCode());

                // Fields that Country does not supply are filled with empty strings.
                LocationBean bean = new LocationBean(country.getContinentCode(),
                        "",
                        country.getContinent(),
                        country.getCode(), "",
                        country.getName(),
                        "");
                // The location is marked as manual rather than auto-located before it is stored.
                ChannelInfo.setAutoLocated(false);
                ChannelInfo.setLocation(bean);

                // The reloads from here on run only after the new country code and location have
                // been stored.
                MaterialCodeConfig.refresh();

                HomeConfigHelper.reload();

                OnlineModelLoader.loadMainPop();

                EditorPrefs.setMode(0);


                OnlineModelLoader.loadOnlineModel();
                ThemeMakeupCategoryManager.getInstance().refresh();

                //重新拉取素材
                MaterialPreloader preloader = new MaterialPreloader();
                // The parsed flag and the material manager are reset before
                // preloadMaterials(false) and requestAllMaterials run, so preloading starts from
                // cleared state.
                LocalPartPreference.setParsed(false);
                MaterialDataManager.getInstance().clear();
                preloader.preloadMaterials(false);
                preloader.requestAllMaterials();

                SeniorMakeupBridge.loadMaterialCourseAdData();

                MeituPush.bindCountry(MakeupApplication.getApplication(), country.getCode());

                // Subscribers on the default EventBus get a WalletChangedEvent once the
                // country-dependent reloads above have been started.
                EventBus.getDefault().post(new WalletChangedEvent());

                CountryLocator.refreshCountryFromIp();

            }
        });
    }

}
