/*
 * Configures the shared image loader from ImageLoaderFactory in the main process. It sets the host
 * from DomainManager's image domain, a 500 MiB disk cache cap and an OSS-style URL generator. It
 * also forwards the system's low-memory and trim-memory signals to that loader. Each hook logs its
 * start and then its elapsed milliseconds.
 */
package cn.valvofen.extension.base;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.imageloader.ImageLoaderFactory;
import cn.valvofen.lib.imageloader.core.AliOSSImageUrlGenerator;
import cn.valvofen.lib.imageloader.model.Configuration;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.DomainManager;

import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = INodeExtension.class)
public class ImageLoaderNodeExtension extends SimpleNodeExtension {

    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes (500 MiB), which still fits in an int because it is
     * below Integer.MAX_VALUE of about 2.1 billion.
     */
    private static final int DISK_MAX_SIZE = 500 * 1024 * 1024;

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        // The memory hooks below run in every process, but the configuration is applied only in
        // the main process.
        if (!isMainProcess) {
            return;
        }

        LOG.info(Module.IMAGELOADER, "ImageLoaderNode begin initialization");
        long startTime = System.currentTimeMillis();

        // 1. 进行ImageLoaderFactory初始化
        Configuration configuration = new Configuration.Builder()
                .host(DomainManager.getImageDomain())
                .diskMaxSize(DISK_MAX_SIZE)
                .build();
        // The loader is reconfigured first and then given the URL generator; both calls go through
        // ImageLoaderFactory.getLoader().
        ImageLoaderFactory.getLoader().reConfigure(configuration);
        ImageLoaderFactory.getLoader().setImageUrlGenerator(new AliOSSImageUrlGenerator());

        long costTime = System.currentTimeMillis() - startTime;
        LOG.info(Module.IMAGELOADER, "ImageLoaderNode complete initialization, it takes [%s] MS", costTime);
    }

    @Override
    public void onLowMemory(Application application) {
        // Clears the whole in-memory image cache whatever the pressure, unlike onTrimMemory, which
        // hands the level to the loader.
        super.onLowMemory(application);

        LOG.info(Module.IMAGELOADER, "ImageLoaderNode onLowMemory begin");
        long startTime = System.currentTimeMillis();

        // 1. 清除ImageLoaderFactory的内存图片缓存
        ImageLoaderFactory.getLoader().clearMemory(application);

        long costTime = System.currentTimeMillis() - startTime;
        LOG.info(Module.IMAGELOADER, "ImageLoaderNode onLowMemory end, it takes [%s] MS", costTime);
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        super.onTrimMemory(application, level);

        LOG.info(Module.IMAGELOADER, "ImageLoaderNode onTrimMemory begin");
        long startTime = System.currentTimeMillis();

        // 1. 根据level判断是否清除ImageLoaderFactory的内存图片缓存
        ImageLoaderFactory.getLoader().trimMemory(application, level);

        long costTime = System.currentTimeMillis() - startTime;
        LOG.info(Module.IMAGELOADER, "ImageLoaderNode onTrimMemory end, it takes [%s] MS", costTime);
    }
}
