/*
 * Loads tab bar icons and the tab bar item list for dynamic tabs. One instance, created when the
 * class loads, owns an in-memory map from icon URL to Bitmap. loadIconResource answers from that
 * map at once when it can. Otherwise it loads the image on an AsyncTask, then on the main handler
 * passes the bitmap to the callback and stores it in the map. downloadAllIcons runs that path for
 * both icons of each item only to fill the map, and getTabbarConfig reads the bundled
 * config_tabbar.json and keeps only enabled items.
 */
package cn.valvofen.android.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.valvofen.lib.imageloader.ImageLoaderFactory;
import cn.valvofen.lib.imageloader.model.EnumCacheType;
import cn.valvofen.lib.imageloader.model.ImageResource;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于动态配置tabbar，包含对tabbar的json解析，图标缓存等<br/>
 * 图标缓存直接使用单例
 *
 */
public class TabbarManager {

    /**
     * Created during class initialisation, so getInstance never returns null and the process has
     * one icon cache.
     */
    private static TabbarManager INSTANCE = new TabbarManager();
    /** 应用运行时使用，存储已经下载下来的icon */
    private HashMap<String, Bitmap> iconCache;

    private TabbarManager() {
        this.iconCache = new HashMap<>();
    }

    private void addToCache(String url, Bitmap bitmap) {
        // Empty URLs, null bitmaps and URLs already stored are ignored, so the first bitmap stored
        // for a URL is kept; if two loads of the same URL both finish, the second result is
        // dropped.
        if (StringUtils.isNotEmpty(url) && bitmap != null && !iconCached(url)) {
            this.iconCache.put(url, bitmap);
        }
    }

    public static TabbarManager getInstance() {
        return INSTANCE;
    }

    private boolean iconCached(String iconUrl) {
        // True only when the map holds a non-null bitmap for this URL; an empty map gives false.
        if (!iconCache.isEmpty() && iconCache.get(iconUrl) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 异步加载图标
     */
    public static void loadIconResource(Activity activity, final String imageUrl, final IconLoadCallback callback) {
        final ImageResource iconResource = new ImageResource();
        // Every icon is requested at 72 by 72 with cache type ALL, whatever size the tab draws it
        // at.
        iconResource.activity(activity).imageName(imageUrl).cacheType(EnumCacheType.ALL).imageViewWidth(72)
                .imageViewHeight(72);

        // On a hit the callback runs synchronously on the caller's thread before this method
        // returns; on a miss it runs later on the main thread.
        if (getInstance().iconCached(imageUrl)) {
            Bitmap cacheIcon = getInstance().iconCache.get(imageUrl);
            callback.onIconLoadComplete(cacheIcon);
            LOG.warning(Module.APP, "DynamicTabbar bitmap cache = [%s]", cacheIcon);
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            private Bitmap bitmap;

            @Override
            protected Void doInBackground(Void... params) {
                // Runs on a background thread; the result may be null, and a null result is still
                // handed to the callback.
                bitmap = ImageLoaderFactory.getLoader().sysLoad2Bitmap(iconResource);
                LOG.warning(Module.APP, "DynamicTabbar bitmap = [%s]", bitmap);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // 异步加载完成，再放到主线程中执行
                ContextFactory.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The callback runs before the bitmap is cached, so a request for the same
                        // URL made from inside the callback misses the cache and loads again.
                        callback.onIconLoadComplete(bitmap);
                        // 加入到icon缓存中，防止重复加载
                        getInstance().addToCache(imageUrl, bitmap);
                    }
                }, 0);
            }
        }.execute();

    }

    /**
     * 下载所有动态的icon图标，存储到app内存里
     */
    public void downloadAllIcons(Activity activity, List<TabbarItemInfo> infos) {
        if (CollectionsUtil.isEmpty(infos)) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            final TabbarItemInfo info = infos.get(i);
            // Both callbacks are empty; what matters is that loadIconResource puts each loaded
            // bitmap into iconCache, so later requests for these URLs are answered from memory.
            loadIconResource(activity, info.getIconNormal(), new IconLoadCallback() {
                @Override
                public void onIconLoadComplete(Bitmap bitmap) {

                }
            });
            loadIconResource(activity, info.getIconSelected(), new IconLoadCallback() {
                @Override
                public void onIconLoadComplete(Bitmap bitmap) {

                }
            });
        }
    }

    /**
     * 得到本地json文件配置的tabbar信息，如果有的tabbar禁用了（enable为false），
     * 则不会添加到返回的list中
     */
    public List<TabbarItemInfo> getTabbarConfig() {
        List<TabbarItemInfo> result = new ArrayList<TabbarItemInfo>();
        String json = "";
        if (StringUtils.isNotEmpty(json)) {
            LOG.warning(Module.APP, "DynamicTabbar 使用server配置文件");
        } else {
            // Read from the app's assets through the application context, so no Activity is needed
            // here.
            json = FileUtils.getAssetString(ContextFactory.getContext(), "config_tabbar.json");
            LOG.warning(Module.APP, "DynamicTabbar 使用本地配置tabbar json");
        }

        if (StringUtils.isNotEmpty(json)) {
            List<TabbarItemInfo> temp = JsonUtil.parseArray(json, TabbarItemInfo.class);
            // Items keep their file order and disabled ones are skipped; a null or empty parse
            // result leaves an empty list, never null.
            if (temp != null && CollectionsUtil.isNotEmpty(temp)) {
                for (int i = 0; i < temp.size(); i++) {
                    TabbarItemInfo info = temp.get(i);
                    if (info.isEnabled()) {
                        result.add(temp.get(i));
                    }
                }
            }
        }

        return result;
    }

    /**
     * 图标加载完成后回调
     *
     */
    public interface IconLoadCallback {

        /**
         * 图标加载完成
         */
        void onIconLoadComplete(Bitmap bitmap);
    }
}
