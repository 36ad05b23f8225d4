/*
 * Keeps a tree of config files under the app's files directory in step with a remote server, using
 * md5 index files at the root and in each subdirectory. A sync starts with
 * requestRootMd5ConfigFile. Its callback compares the remote root index with the local one, then
 * queues downloads of changed subdirectory indexes and root-level files; each subdirectory index
 * callback in turn queues that directory's changed files. Every completion removes its entry from
 * subDirMd5ConfigFileQueue or configFileQueue and calls checkAllTaskComplete, which writes the new
 * indexes once both queues are empty and resets the shared state. init must run before anything
 * else.
 */
package cn.valvofen.lib.config;

import cn.valvofen.lib.config.model.ConfigParameter;
import cn.valvofen.lib.config.model.Md5Config;
import cn.valvofen.lib.config.model.Md5ConfigInfo;
import cn.valvofen.lib.config.model.TaskStatus;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 配置文件管理
 *
 */

public class ConfigManager {

    /**
     * The single shared instance; all sync state below lives on it.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * Every config request is sent on this pool of four threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    /**
     * assets根目录名
     */
    private String assetRootDir;

    /**
     * Name of the index file, used for the root index and for each subdirectory index, both
     * locally and remotely.
     */
    private String md5ConfigFileName;

    /**
     * Suffix added to an index entry's name to form the config file name.
     */
    private String fileExtension;

    /**
     * Request paths are joined directly onto this base with no separator added, for example base
     * plus the index file name.
     */
    private String remoteUrl;

    /**
     * 是否发起请求
     */
    private boolean isRequesting = false;

    /**
     * Downloaded subdirectory indexes keyed by directory name; they stay in memory until the sync
     * ends and are written to disk then.
     */
    private Map<String, Md5ConfigInfo> dirName2Info = new HashMap<>();

    /**
     * Holds false for a subdirectory that had a file download fail; a missing entry counts as
     * success when the indexes are written.
     */
    private Map<String, Boolean> dirName2Status = new HashMap<>();

    /**
     * 一级目录md5
     */
    private Md5ConfigInfo rootDirInfo;

    /**
     * 总任务状态
     */
    private TaskStatus allTaskStatus = TaskStatus.IDLE;

    /**
     * 子目录md5文件请求任务队列
     */
    private List<String> subDirMd5ConfigFileQueue = new ArrayList<>();

    /**
     * 全部配置文件请求任务队列
     */
    private List<String> configFileQueue = new ArrayList<>();


    // 单例
    private ConfigManager() {}

    /**
     * Runs after every request completes but acts only when both queues are empty. A subdirectory
     * index is written unless one of its files failed, and the root index only when no request
     * failed, so a failed item still looks changed on the next sync. The reset that follows lets
     * requestRootMd5ConfigFile start a new sync.
     */
    private void checkAllTaskComplete() {
        if (subDirMd5ConfigFileQueue.size() == 0 && configFileQueue.size() == 0) {
            // 完成后保存二级md5信息
            writeSecondMd5ConfigFile();
            // 完成后保存根md5信息
            if (allTaskStatus != TaskStatus.FAIL && rootDirInfo != null) {
                writeRootMd5ConfigFile(rootDirInfo);
            }
            allTaskStatus = TaskStatus.IDLE;
            rootDirInfo = null;
            isRequesting = false;
            LOG.info(Module.CONFIG, "All tasks have been executed");
        }
    }

    /**
     * Resolves paths under filesDir/assetRootDir; a null or empty subPath gives the config root
     * itself.
     */
    private File getConfigFile(String subPath) {
        File file;
        if (StringUtils.isNotEmpty(subPath)) {
            file = new File(ContextFactory.getContext().getFilesDir(),
                    StringUtils.append(assetRootDir, File.separator, subPath));
        } else {
            file = new File(ContextFactory.getContext().getFilesDir(), assetRootDir);
        }
        return file;
    }

    /**
     * Returns the text before the first slash, so "user/abc" gives "user". The entry must contain
     * a slash, because indexOf returns -1 without one and substring then throws.
     */
    private String getDirOrFileName(String dirPath) {
        return dirPath.substring(0, dirPath.indexOf("/"));
    }

    /**
     * Compares canonical paths, so a name that resolves outside the config root through .. or
     * links is rejected. The added separator stops a sibling such as config2 from matching config.
     * Any IO error counts as outside.
     */
    private boolean isInConfigDir(File file) {
        try {
            String basePath = getConfigFile(null).getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns relative file paths, built as subDir/name plus fileExtension, whose index entry is
     * new or changed compared with the local index, or whose file is missing locally. getConfig
     * never returns null, so an absent local index still gives an object to compare against.
     */
    private List<String> needDownloadConfigFiles(String subDir, Md5Config newConfig) {
        String md5ConfigPath;
        List<String> list = new ArrayList<>();
        if (StringUtils.isNotEmpty(subDir)) {
            md5ConfigPath = StringUtils.append(subDir, "/", md5ConfigFileName);
        } else {
            md5ConfigPath = md5ConfigFileName;
        }
        Md5Config currentConfig = getConfig(md5ConfigPath);
        List<String> currentList = currentConfig.getFormatFileList();
        List<String> newFileList = newConfig.getFormatFileList();
        // 当前文件列表不包含或在本地不存在则需要更新
        for (String info : newFileList) {
            String fileName;
            if (StringUtils.isNotEmpty(subDir)) {
                fileName = StringUtils.append(subDir, "/", getDirOrFileName(info), fileExtension);
            } else {
                fileName = StringUtils.append(getDirOrFileName(info), fileExtension);
            }
            if (!isInConfigDir(getConfigFile(fileName))) {
                LOG.warning(Module.CONFIG, "Skip config file outside config dir: [%s]", fileName);
                continue;
            }
            // Entries are compared as whole strings, so a changed hash makes the entry new. For
            // example, with subDir "sub" and ".config" as the extension, local "a/111" against
            // remote "a/222" queues "sub/a.config".
            if (!currentList.contains(info)) {
                list.add(fileName);
            } else {
                File configFile = getConfigFile(fileName);
                if (!configFile.exists()) {
                    list.add(fileName);
                }
            }
        }
        return list;
    }

    /**
     * The URL is remoteUrl plus the relative file name. The parameter travels as the tag, so the
     * callback knows which queue entry and which subdirectory the response belongs to.
     */
    private void requestConfigFile(ConfigParameter parameter) {
        Net net = new Net.Builder().url(StringUtils.append(remoteUrl, parameter.getFileName()))
                                   .requestType(NetRequestType.HttpGet)
                                   .requestFlag("requestConfigFile")
                                   .tag(parameter)
                                   .enableStrongCallbak(true)
                                   .enableLog(false)
                                   .callback(new RequestConfigFileCallback())
                                   .build();
        net.sendRequest(EXECUTOR);
    }

    /**
     * The tag carries the subdirectory name, which RequestSubDirMd5ConfigFileCallback reads back.
     */
    private void requestSubDirMd5ConfigFile(String subDir) {
        Net net = new Net.Builder().url(StringUtils.append(remoteUrl, subDir, "/", md5ConfigFileName))
                                   .requestType(NetRequestType.HttpGet)
                                   .requestFlag("requestSubDirMd5ConfigFile")
                                   .tag(subDir)
                                   .enableStrongCallbak(true)
                                   .enableLog(false)
                                   .callback(new RequestSubDirMd5ConfigFileCallback())
                                   .build();
        net.sendRequest(EXECUTOR);
    }

    private void writeRootMd5ConfigFile(Md5ConfigInfo rootDirInfo) {
        FileUtils.writeString2File(new File(rootDirInfo.getFilePath()), rootDirInfo.getJson());
    }

    /**
     * Writes each held subdirectory index whose status is not false, then clears both maps for the
     * next sync.
     */
    private void writeSecondMd5ConfigFile() {
        for (Map.Entry<String, Md5ConfigInfo> entry : dirName2Info.entrySet()) {
            String key = entry.getKey();
            Md5ConfigInfo info = entry.getValue();
            Boolean status = dirName2Status.get(key);
            if (status == null) {
                status = true;
            }
            if (status) {
                FileUtils.writeString2File(new File(info.getFilePath()), info.getJson());
            }
        }
        dirName2Info.clear();
        dirName2Status.clear();
    }

    /**
     * data目录为空时，复制assets配置文件到data路径目录下
     */
    public void copyAssetConfigFile2DataDir() {
        File dataDir = getConfigFile(null);
        File[] childFiles = dataDir.listFiles();
        // 已存在目录则跳过
        if (childFiles != null && childFiles.length > 0) {
            for (File file : childFiles) {
            }
        }
        // 不存在则复制
        else {
            // Copies the assets tree named assetRootDir into the data directory when the config
            // root has no entries or cannot be listed.
            FileUtils.copyAssetsToDst(ContextFactory.getContext(), assetRootDir, dataDir);
        }
    }

    /**
     * Never returns null: empty file text or a failed parse gives a new empty Md5Config.
     */
    public Md5Config getConfig(String filePath) {
        Md5Config md5Config;
        String jsonString = getConfigString(filePath);
        if (StringUtils.isNotEmpty(jsonString)) {
            md5Config = JsonUtil.parseObject(jsonString, Md5Config.class);
        } else {
            md5Config = null;
        }
        if (md5Config == null) {
            md5Config = new Md5Config();
        }
        return md5Config;
    }

    /**
     * Reads with isCompress true, so read errors are not printed.
     */
    public String getConfigString(String filePath) {
        return getConfigString(filePath, true);
    }

    /**
     * No separator is inserted between the base URL and fileName.
     */
    public String getUrl(String fileName) {
        return remoteUrl + fileName;
    }

    /**
     * Must run before any other method, since every local path and remote URL is built from these
     * values.
     */
    public void init(String assetRootDir, String md5ConfigFileName, String fileExtension, String remoteUrl) {
        this.assetRootDir = assetRootDir;
        this.md5ConfigFileName = md5ConfigFileName;
        this.fileExtension = fileExtension;
        this.remoteUrl = remoteUrl;
    }

    /**
     * A call made while a sync is running returns at once; the flag is cleared only in
     * checkAllTaskComplete.
     */
    public void requestRootMd5ConfigFile() {
        // 如当前已在流程中，则跳过
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // The root index request can be retried up to three times, following
        // RequestRootMd5ConfigFileRetryRule.
        Net net = new Net.Builder().url(remoteUrl + md5ConfigFileName)
                                   .requestType(NetRequestType.HttpGet)
                                   .requestFlag("requestRootMd5ConfigFile")
                                   .enableStrongCallbak(true)
                                   .enableLog(false)
                                   .callback(new RequestRootMd5ConfigFileCallback())
                                   .retryCount(3)
                                   .retryRule(new RequestRootMd5ConfigFileRetryRule())
                                   .build();
        net.sendRequest(EXECUTOR);
    }

    /**
     * A missing or unreadable file gives an empty string, and the stack trace is printed only when
     * isCompress is false. Line breaks and tabs are then stripped, so a file split over several
     * lines becomes one line.
     */
    public String getConfigString(String filePath, boolean isCompress) {
        File configFile = getConfigFile(filePath);
        String configString = null;
        try {
            configString = FileUtils.readToString(configFile);
        } catch (IOException e) {
            if (!isCompress) {
                e.printStackTrace();
            }
        }
        if (configString == null) {
            configString = "";
        }
        configString = configString.replace("\n", "").replace("\t", "").replace("\r", "");
        return configString;
    }


    // 子目录md5请求完成后回调实现
    private class RequestSubDirMd5ConfigFileCallback extends SimpleNetCallback {

        @Override
        public void onDidCompleted(Net net, NetResponse netResponse) {
            super.onDidCompleted(net, netResponse);
            // The tag set in requestSubDirMd5ConfigFile identifies the directory.
            String dirName = (String) net.getTag();
            // Removed here, but this directory's files join configFileQueue before
            // checkAllTaskComplete runs, so the sync cannot end while they are pending.
            subDirMd5ConfigFileQueue.remove(dirName);
            Md5Config newMd5Config = null;
            if (netResponse.errorType == NetErrorType.Success && StringUtils.isNotEmpty(netResponse.getRawString())) {
                newMd5Config = JsonUtil.parseObject(netResponse.rawString, Md5Config.class);
            }
            // 子目录md5请求成功后，根据需要更新的文件列表生成子目录md5对象
            if (newMd5Config != null) {
                List<String> subDirFileList = needDownloadConfigFiles(dirName, newMd5Config);
                // 保存子目录md5数据
                File file = getConfigFile(StringUtils.append(dirName, "/", md5ConfigFileName));
                // Held in memory rather than written now; it is saved at the end only if none of
                // this directory's file downloads failed.
                dirName2Info.put(dirName, new Md5ConfigInfo(dirName, file.getAbsolutePath(), netResponse.rawString));

                configFileQueue.addAll(subDirFileList);
                for (String fileName : subDirFileList) {
                    requestConfigFile(new ConfigParameter(dirName, fileName));
                }
            } else {
                // A failed or empty index response marks the whole sync as failed, so the root
                // index is not saved and the next sync tries this directory again.
                allTaskStatus = TaskStatus.FAIL;
            }
            checkAllTaskComplete();
        }
    }

    // 配置文件请求完成后回调实现
    private class RequestConfigFileCallback extends SimpleNetCallback {

        @Override
        public void onDidCompleted(Net net, NetResponse netResponse) {
            super.onDidCompleted(net, netResponse);
            ConfigParameter parameter = (ConfigParameter) net.getTag();
            // Removed by file name; the tag is the ConfigParameter built in requestConfigFile.
            configFileQueue.remove(parameter.getFileName());
            if (netResponse.errorType == NetErrorType.Success) {
                FileUtils.writeString2File(getConfigFile(parameter.getFileName()), netResponse.rawString);
            } else {
                allTaskStatus = TaskStatus.FAIL;
                // Marks only this file's subdirectory as failed. Root-level files use the empty
                // key, which dirName2Info never holds, so for them only the overall FAIL status
                // has an effect.
                dirName2Status.put(parameter.getSubDir(), false);
            }
            checkAllTaskComplete();
        }
    }

    // 根目录md5请求重试规则
    private static class RequestRootMd5ConfigFileRetryRule implements NetRetryRule {

        @Override
        public boolean needRetry(NetResponse netResponse) {
            // Retries after any error or empty body, following a one-second sleep on the
            // requesting thread. An interruption restores the interrupt flag and still retries.
            if (netResponse.errorType != NetErrorType.Success || !StringUtils.isNotEmpty(netResponse.rawString)) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    // 根目录md5请求完成后回调实现
    private class RequestRootMd5ConfigFileCallback extends SimpleNetCallback {

        @Override
        public void onDidCompleted(Net net, NetResponse netResponse) {
            super.onDidCompleted(net, netResponse);
            Md5Config newRootMd5Config = null;
            if (netResponse.errorType == NetErrorType.Success && StringUtils.isNotEmpty(netResponse.rawString)) {
                newRootMd5Config = JsonUtil.parseObject(netResponse.rawString, Md5Config.class);
            }
            // 根目录md5请求成功后，根据需要更新的文件列表生成目录队列、文件列表队列
            if (newRootMd5Config != null) {
                // 需请求子目录md5数据
                List<String> newDirList = needDownloadMd5ConfigFiles(newRootMd5Config);
                // Root-level files are compared using the root index's own file list.
                List<String> rootFileList = ConfigManager.this.needDownloadConfigFiles(null, newRootMd5Config);
                // The root index is kept only if something changed; otherwise rootDirInfo stays
                // null and checkAllTaskComplete does not rewrite it.
                if (newDirList.size() > 0 || rootFileList.size() > 0) {
                    // 保存一级md5数据
                    File file = getConfigFile(md5ConfigFileName);
                    rootDirInfo = new Md5ConfigInfo("", file.getAbsolutePath(), netResponse.rawString);
                }

                // Each queue is filled before its requests go out, so an early completion cannot
                // find the queues empty and end the sync too soon.
                subDirMd5ConfigFileQueue.addAll(newDirList);
                for (String dirName : newDirList) {
                    requestSubDirMd5ConfigFile(dirName);
                }

                configFileQueue.addAll(rootFileList);
                for (String fileName : rootFileList) {
                    requestConfigFile(new ConfigParameter("", fileName));
                }
            } else {
                allTaskStatus = TaskStatus.FAIL;
            }
            // When nothing needs downloading, both queues are empty, so this call ends the sync at
            // once and clears isRequesting.
            checkAllTaskComplete();
        }

        /**
         * Returns the names of subdirectories whose index entry changed or whose local index file
         * is missing, skipping any name that resolves outside the config root.
         */
        private List<String> needDownloadMd5ConfigFiles(Md5Config newRootMd5Config) {
            List<String> dirList = new ArrayList<>();
            String md5ConfigPath = md5ConfigFileName;
            Md5Config currentRootMd5Config = getConfig(md5ConfigPath);
            List<String> currentDirList = currentRootMd5Config.getFormatDirList();
            List<String> newDirList = newRootMd5Config.getFormatDirList();
            // 当前目录列表不包含新目录或本地不存在该新配置文件时，都需要发起下载
            for (String dirPath : newDirList) {
                String dirName = StringUtils.append(getDirOrFileName(dirPath));
                if (!isInConfigDir(getConfigFile(StringUtils.append(dirName, File.separator, md5ConfigFileName)))) {
                    LOG.warning(Module.CONFIG, "Skip config dir outside config dir: [%s]", dirName);
                    continue;
                }
                if (!currentDirList.contains(dirPath)) {
                    dirList.add(dirName);
                } else {
                    File file = getConfigFile(StringUtils.append(dirName, File.separator, md5ConfigFileName));
                    if (!file.exists()) {
                        dirList.add(dirName);
                    }
                }
            }
            return dirList;
        }
    }
}
