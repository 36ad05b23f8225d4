/*
 * File receiver that writes each log's text through Logan, with the module's numeric value as the
 * Logan type; the level and tag are not recorded.
 */
package cn.valvofen.lib.util.log.receiver;

import cn.valvofen.lib.util.log.file.FileLogManager;
import cn.valvofen.lib.util.model.Module;

import com.dianping.logan.Logan;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的记录日志到文件的Receiver
 */
public class DefaultFileLogReceiver implements ILogReceiver {
    private boolean externalStoragePermissionGranted;

    @Override
    public void setExternalStoragePermissionGranted() {
        externalStoragePermissionGranted = true;
    }

    @Override
    public void onReceiveLog(int level, Module module, String tag, String log) {
        // This runs before every write, so the first log sets up the SDK. Flush checks isInited
        // instead and skips Logan.f() when nothing has been set up.
        FileLogManager.initSDK();
        Logan.w(log, module.getValue());
    }

    @Override
    public void flush() {
        if(FileLogManager.isInited()){
            Logan.f();
        }
    }

    @Override
    public List<Integer> getLevels() {
        return new ArrayList<>();
    }

    @Override
    public List<Module> getModules() {
        List<Module> filterModules = new ArrayList<>();
        return filterModules;
    }

}
