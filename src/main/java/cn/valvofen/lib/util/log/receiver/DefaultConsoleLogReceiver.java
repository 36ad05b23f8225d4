/*
 * Console receiver that turns the four Android levels debug, info, warn and error into the
 * matching android.util.Log call; both filter lists come back empty, so it takes every level and
 * module.
 */
package cn.valvofen.lib.util.log.receiver;

import android.util.Log;

import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.EnvManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认的将日志输出到控制台上的Receiver
 */
public class DefaultConsoleLogReceiver implements ILogReceiver {
    @Override
    public List<Integer> getLevels() {
        return new ArrayList<>();
    }

    @Override
    public List<Module> getModules() {
        List<Module> filterModules = new ArrayList<>();
        // The release branch adds nothing, so the list is empty in every environment.
        if(EnvManager.isRelease()){
            //生产环境需要过滤的模块
        }
        return filterModules;
    }

    @Override
    public void setExternalStoragePermissionGranted() {

    }

    @Override
    public void onReceiveLog(int level, Module module, String tag, String log) {
        // Other levels, such as verbose or assert, match no case and print nothing.
        switch (level){
            case Log.DEBUG:
                Log.d(tag, log);
                break;
            case Log.INFO:
                Log.i(tag, log);
                break;
            case Log.WARN:
                Log.w(tag, log);
                break;
            case Log.ERROR:
                Log.e(tag, log);
                break;
        }
    }

    @Override
    public void flush() {

    }

}
