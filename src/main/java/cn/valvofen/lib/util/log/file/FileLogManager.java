package cn.valvofen.lib.util.log.file;

import cn.valvofen.lib.util.context.ContextFactory;

import com.dianping.logan.Logan;

import java.io.File;

/**
 * 文件日志（Logan）的初始化，日志按天写入 filesDir/logan 下以当天零点毫秒数命名的文件
 */
public class FileLogManager {
    private static final String LOG_DIR = "logan";
    private static volatile boolean inited;

    public static File getLogDir() {
        return new File(ContextFactory.getContext().getFilesDir(), LOG_DIR);
    }

    /**
     * Repeated calls do nothing; before the application context is set nothing is initialised.
     */
    public static synchronized void initSDK() {
        if (inited || ContextFactory.getContext() == null) {
            return;
        }
        Logan.init(getLogDir());
        inited = true;
    }

    public static boolean isInited() {
        return inited;
    }
}
