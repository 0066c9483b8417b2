/*
 * Application class that starts the app's services and holds its shared data. onAppReady builds
 * the dependency graph, initializes the image repository on an IO thread, and sets up fill,
 * network and ad config. onCrashReportReady installs an RxJava observer wrapper, then starts
 * billing, remote config, scheduled jobs, reminders and push topics. It ends by loading categories
 * and images from bundled JSON or remote config into static lists, so getCategories and getImages
 * return null until that load has run. The memory and terminate callbacks act only in the main
 * process and release image cache or purchase resources.
 */
package com.dalrerio;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;
import com.dalrerio.color.fill.FillConfig;
import com.dalrerio.common.ads.AdManager;
import com.dalrerio.common.base.BaseApplication;
import com.dalrerio.common.service.ScheduleService;
import com.dalrerio.common.service.WatchDogService;
import com.dalrerio.data.db.entities.CategoryEntity;
import com.dalrerio.data.db.entities.ImgEntity;
import com.dalrerio.data.network.api.ApiErrorWrapper;
import com.dalrerio.data.network.api.ApiObserver;
import com.dalrerio.data.network.local.config.NetworkConfig;
import com.dalrerio.data.repository.ColorImageRepository;
import com.dalrerio.di.component.AppComponent;
import com.dalrerio.di.component.AppComponentImpl;
import com.dalrerio.di.module.AppModule;
import com.dalrerio.library.base.GsonUtil;
import com.dalrerio.library.base.StringUtils;
import com.dalrerio.ui.business.purchase.PurchaseManager;
import com.dalrerio.ui.business.purchase.SubscriptionManager;
import com.dalrerio.ui.business.push.CommonPushTopicSync;
import com.dalrerio.ui.notification.ReminderManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.reflect.TypeToken;
import com.dalrerio.log.Logger;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class App extends BaseApplication {

    /**
     * Assigned in the constructor and again in attachBaseContext, so getInstance works as soon as
     * the object exists.
     */
    public static App      instance;
    private AppComponent   appComponent;

    //基础数据
    private static List<CategoryEntity> categories;
    private static List<ImgEntity>      images;
    private static FirebaseRemoteConfig remoteConfig;

    static {
        // Runs once when the class loads, so any SmartRefreshLayout that sets no header or footer
        // of its own gets the ones built by createHeader and createFooter.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((context, layout) -> createHeader(context, layout));
        SmartRefreshLayout.setDefaultRefreshFooterCreater((context, layout) -> createFooter(context, layout));
    }

    public App() {
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    private static RefreshFooter createFooter(Context context, RefreshLayout layout) {
        BallPulseFooter footer = new BallPulseFooter(context).setSpinnerStyle(SpinnerStyle.Scale);
        footer.setBackgroundColor(Color.parseColor("#F2F2F2"));
        footer.setAnimatingColor(Color.parseColor("#FF724F"));
        return footer;
    }


    /**
     * Fetched values become visible to getString and getBoolean only after activateFetched; on
     * failure the earlier active values or the XML defaults stay in effect.
     */
    private static void onRemoteConfigFetched(Task<Void> task) {
        boolean succeeded = task.isSuccessful();
        if (succeeded) {
            getRemoteConfig().activateFetched();
        }
        Logger.log("FirebaseRemoteConfig,",
                succeeded ? "Fetch Succeeded" : "Fetch Failed");
    }

    /**
     * 初始化数据库操作
     */
    private static void initDatabase(Boolean ready) throws Exception {
        // Runs on an IO thread from the chain in onAppReady; the ready flag is not read.
        ColorImageRepository.getInstance().init();

    }

    private static RefreshHeader createHeader(Context context, RefreshLayout layout) {
        // White primary colors, and the content is not translated, so the list stays still while
        // the Material spinner draws over it.
        layout.setPrimaryColorsId(android.R.color.white, android.R.color.white);
        MaterialHeader materialHeader = new MaterialHeader(context);
        layout.setEnableHeaderTranslationContent(false);
        return materialHeader;

    }

    /**
     * 查询购买情况，初始化支付
     */
    public static void initBilling() {
        // Exceptions from either step are printed and swallowed, so billing trouble does not stop
        // the rest of onCrashReportReady; if queryInventory throws, PurchaseManager is not
        // initialized.
        try {
            SubscriptionManager.queryInventory();
            PurchaseManager.getInstance().init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static FirebaseRemoteConfig getRemoteConfig() {
        // Lazily takes the Firebase singleton; initRemoteConfig also assigns the field directly.
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
        }
        return remoteConfig;
    }

    public static List<CategoryEntity> getCategories() {
        return categories;
    }

    public static List<ImgEntity> getImages() {
        return images;
    }

    public static String getCloudImageList() {
        // The cloud list is used only when this flag is true and the JSON string is non-empty;
        // otherwise the bundled asset is read. Because onCrashReportReady calls this right after
        // starting an asynchronous fetch, it sees values activated earlier or the defaults, not
        // this launch's fetch.
        boolean loadCloudList = getRemoteConfig().getBoolean("is_load_cloud_image_list");
        if (loadCloudList) {
            String cloudJson = getRemoteConfig().getString("cloud_image_list_json");
            if (!TextUtils.isEmpty(cloudJson)) {
                return cloudJson;
            }
        }
        return GsonUtil.readAssetJson(context, "trending/TrendingList2.json");
    }

    private void initRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
            remoteConfig.setConfigSettings(settings);
            remoteConfig.setDefaults(R.xml.remote_config_defaults);

            // With developer mode set false just above, this evaluates to 60 * 60 = 3600 seconds,
            // so a fetch within an hour of the last one is served from the cached result.
            long cacheExpiration = (getRemoteConfig().getInfo().getConfigSettings()
                            .isDeveloperModeEnabled())
                    ? 0L : 60 * 60L;// 调试环境值为 0 否则 1小时
            getRemoteConfig().fetch(cacheExpiration)
                    .addOnCompleteListener(task -> onRemoteConfigFetched(task));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前端填充配置
     */
    private void initColorFill() {

        FillConfig.setFillType(1);
    }

    private void onDataReady() {
    }

    /**
     * 初始化一些操作
     */
    private static ObservableSource<Boolean> createInitTrigger() throws Exception {
        return Observable.just(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    protected void onAppReady() {
        // 依赖注入方式初始化 对象
        appComponent = AppComponentImpl.builder().appModule(new AppModule(this)).build();
        appComponent.injectApp(this);

        // defer creates the trigger only on subscription; its single true value runs initDatabase
        // on an IO thread and then onDataReady on the main thread. If initDatabase throws, the
        // stream errors, onNext is skipped and the error goes to the ApiObserver.
        Observable.defer(() -> createInitTrigger())//初始化一些操作
                .doOnNext(ready -> initDatabase(ready))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean ready) {
                        onDataReady();
                    }
                });

        initColorFill();
        NetworkConfig.init();
        AdManager.getInstance().initInterstitialAds();

    }

    @Override
    protected void onCrashReportReady() {
        // From here on every Observable subscription in the process has its observer wrapped in
        // ApiErrorWrapper, including ones made elsewhere in the app.
        RxJavaPlugins.setOnObservableSubscribe((observable, observer) -> new ApiErrorWrapper<Object>(observer));//异常包装
        initBilling();
        initRemoteConfig();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScheduleService.scheduleJob(context);
        }
        ReminderManager.getInstance().scheduleReminders(context, null);
        WatchDogService.startWatchDog(context);
        CommonPushTopicSync.syncPushTopic(context);

        // The language flag string picks a localized file; for example, a flag of "en" reads
        // trending/CategoryList_en.json, and if that read comes back empty, CategoryList.json is
        // parsed instead.
        String categoryJson = GsonUtil.readAssetJson(context, "trending/CategoryList_" +
                                            getStringById(R.string.color_language_flag) + ".json");
        categories = GsonUtil.fromJson(
                StringUtils.isEmpty(categoryJson)
                        ? GsonUtil.readAssetJson(context, "trending/CategoryList.json") : categoryJson,
                new TypeToken<List<CategoryEntity>>() {
                }.getType());
        images = GsonUtil.fromJson(getCloudImageList(), new TypeToken<List<ImgEntity>>() {
        }.getType());
    }

    public AppComponent getAppComponent() {
        return this.appComponent;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            // Only the main process touches the image cache; other processes of the app return
            // early. ImageLoader is the Glide facade generated from GlideConfig.
            if (!this.isMainProcess()) {
                return;
            }
            ImageLoader.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        try {
            // Android calls onTerminate only in emulated process environments, so this disposal
            // does not run on a real device.
            if (!this.isMainProcess()) {
                return;
            }
            PurchaseManager.getInstance().dispose();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.printError();
        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            if (!this.isMainProcess()) {
                return;
            }
            // UI_HIDDEN means the app's UI is no longer visible, so the whole memory cache is
            // dropped; other levels go to Glide, which trims according to the level.
            if (level == TRIM_MEMORY_UI_HIDDEN) {
                ImageLoader.get(this).clearMemory();
            } else {
                ImageLoader.get(this).trimMemory(level);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
