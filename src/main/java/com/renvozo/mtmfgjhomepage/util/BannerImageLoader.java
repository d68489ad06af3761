/*
 * Loads the home banner. getImageFromServer requests the home_banner block, and parseResponseBody
 * turns the reply into image URLs plus BannerItem click data. The URLs are handed to the Banner,
 * and cacheImage then downloads them in the background and saves the local paths in preferences.
 * When the request fails or returns no images, the banner falls back to the cached paths, held in
 * memory or read from preferences. Banner calls displayImage for each path, which draws it with
 * Glide using centre crop and rounded corners. mHrefs is built in the same loop as the URLs, so
 * index i of getHrefs matches banner image i.
 */
package com.renvozo.mtmfgjhomepage.util;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.renvozo.library.util.display.DensityUtil;
import com.renvozo.makeupcore.config.AppConfig;
import com.renvozo.makeupcore.glide.ImageOptions;
import com.renvozo.makeupcore.glide.transformation.RoundedCornersTransformation;
import com.renvozo.mobile.emma.utils.Logger;
import com.renvozo.mobile.emma.utils.SharePreferenceUtil;
import com.renvozo.mobile.emma.utils.ThreadUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import com.renvozo.grace.http.utils.interceptor.LocalServerInterceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BannerImageLoader extends ImageLoader {

    /**
     * The live host; DEBUG_HOST replaces it when AppConfig.isForTester() is true.
     */
    private final static String HOST = "https://skinapi.example";
    private final static String DEBUG_HOST = "https://pre-skinapi.example";
    private final static String GET_BANNER = "/block/item_list.json";
    Banner mBanner;
    RequestOptions mRequestOptions;
    ArrayList<String> mImageUrls;
    ArrayList<String> mCaches;//缓存广告图路径
    ArrayList<BannerItem> mHrefs; //缓存广告图点击链接
    /**
     * One click target per parsed banner entry, in the same order as the image URLs.
     */
    public class BannerItem{
        public String href;
        public String hrefTarget;
    }

    public BannerImageLoader(Banner banner){
        mBanner = banner;
        mCaches = new ArrayList<>();
        // Rounds all corners by 4 dp. The transforms call lists CenterCrop first, so the image is
        // cropped before its corners are rounded.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dipToPx(4.0F), 0, RoundedCornersTransformation.CornerType.ALL);
        mRequestOptions = ImageOptions.defaultOptions().transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),transformation);
    }


    /**
     * 广告图点击链接
     */
    public ArrayList<BannerItem> getHrefs() {
        // Null until the first parse runs. Each parse replaces it with a new list, even when that
        // parse fails.
        return mHrefs;
    }

    /**
     * path may be a remote URL or a cached file path. Exceptions are logged and swallowed so that
     * one bad item does not stop the banner.
     */
    @Override
    public void displayImage(final Context context, Object path, final ImageView imageView) {

        try {
            Logger.logInfo("path =" + path.getClass() + "  -- pathstr:" + path.toString());
            Glide.with(context).load(path).apply(mRequestOptions).into(imageView);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs on a ThreadUtil worker and downloads the URLs one after another; each target.get()
     * blocks until Glide has the file. A failed download is logged and skipped, and a duplicate
     * path is added once. The paths are joined with a trailing '#', so two files give "a#b#".
     */
    private void cacheImage(final Context context, final ArrayList<String> urls){

        // The RequestManager is taken from the caller's context before the worker starts.
        final RequestManager requestManager = Glide.with(context);
        mCaches = new ArrayList<>();
        final StringBuilder pathBuilder = new StringBuilder();

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                FutureTarget<File> target;
                String filepath;
                for(String url : urls){
                    target = requestManager.download(url).submit();
                    try {

                        filepath = target.get().getAbsolutePath();
                        Logger.logInfo("banner filepath =" + filepath);
                        if(!mCaches.contains(filepath)) {
                            mCaches.add(filepath);
                            pathBuilder.append(filepath + "#");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                // Runs even when no download succeeded, in which case it stores an empty string
                // over the earlier paths.
                SharePreferenceUtil.putString("cacheImagePath", pathBuilder.toString());


            }
        });

    }

    /**
     * Builds a GET to the banner endpoint with a single query parameter. A new OkHttpClient with
     * LocalServerInterceptor is made for each call, and OkHttp runs the callback off the calling
     * thread.
     */
    private void getDataFromServer(final String key, final String value, final Callback callback){
        Logger.logInfo("get banner DataFromServer ...");
        HttpUrl.Builder urlBuilder;
        if(AppConfig.isForTester()){
            urlBuilder = HttpUrl.parse(DEBUG_HOST+GET_BANNER).newBuilder();
        }else{
            urlBuilder = HttpUrl.parse(HOST+GET_BANNER).newBuilder();
        }

        urlBuilder.addQueryParameter(key,value);

        Request request = new Request.Builder().url(urlBuilder.build()).build();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new LocalServerInterceptor()).build();
        okHttpClient.newCall(request).enqueue(callback);

    }

    /**
     * 解析服务器返回json返回的图片地址
     * @param responseBody
     * @return
     */
    private ArrayList<String> parseResponseBody(String responseBody){
        Logger.logInfo("banner image responsebody=" + responseBody);
        ArrayList<String> rets = new ArrayList<>();
        mHrefs = new ArrayList<>();

        try {
            JSONObject rootJson = JSON.parseObject(responseBody);
            JSONObject response = (JSONObject) rootJson.get("response");
            JSONObject list = (JSONObject) response.get("list");
            JSONArray items = (JSONArray) list.get("home_banner");
            for (Object object : items){
                JSONObject item = (JSONObject) object;
                rets.add("https://"+item.getString("image"));
                BannerItem bannerItem = new BannerItem();
                bannerItem.href = item.getString("href");
                bannerItem.hrefTarget = item.getString("href_target");
                mHrefs.add(bannerItem);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        Logger.logInfo(rets.toString());
        return rets;
    }

    public void getImageFromServer(final Context context){
        getDataFromServer("block_alias", "home_banner", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // e is null when onResponse routes an empty image list here.
                if(e != null)
                    e.printStackTrace();

                Logger.logInfo(mCaches.toString());
                // The in-memory cache wins; preferences are read only when it is empty.
                // String.split drops the trailing empty piece left by the final '#'.
                if(mCaches.size() == 0){
                    String result = SharePreferenceUtil.getString("cacheImagePath", null);
                    if(result == null) return;
                    String[] paths = result.split("#");
                    for(String p : paths){
                        mCaches.add(p);
                    }
                }

                Logger.logInfo(mCaches.toString());

                if(mCaches.size() > 0){

                    // Banner updates are posted with ThreadUtil.post instead of running on the
                    // OkHttp callback thread.
                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mBanner.setImages(mCaches);
                                mBanner.start();
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }
                    });

                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {


                // Codes other than 200 only close the body and do not fall back to the cached images.
                if(response.code() == 200){

                    // string() reads the whole body and closes it.
                    final String responseBody = response.body().string();

                    final ArrayList<String> list = parseResponseBody(responseBody);
                    if(list == null || list.size() == 0){
                        // An empty or unparseable reply is treated like a network failure, so the
                        // cached images are shown instead.
                        this.onFailure(null, null);
                        return;
                    }

                    ThreadUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mBanner.setImages(list);
                                mBanner.start();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                    // Caching starts after the display is posted and uses the fresh URL list. It
                    // replaces mCaches and the saved paths.
                    cacheImage(context, list);


                } else {
                    response.body().close();
                }

            }
        });
    }
}
