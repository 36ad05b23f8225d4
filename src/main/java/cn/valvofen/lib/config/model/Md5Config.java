/*
 * Holds two maps, one for directories and one for files, each keyed by name. The getters create an
 * empty HashMap on first use, so they never return null, even after a setter stored null. Each
 * format method turns every entry into a key/value string; an entry "img" → "abc" becomes
 * "img/abc". Order follows HashMap iteration, so it is unspecified unless the setter supplied an
 * ordered map. toString reads the raw fields, so it shows null before any getter has run.
 */
package cn.valvofen.lib.config.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class Md5Config {

    // 保存目录
    private Map<String, String> dirList;

    // 保存文件
    private Map<String, String> fileList;

    public Map<String, String> getDirList() {
        if (dirList == null) {
            dirList = new HashMap<>();
        }
        return dirList;
    }

    public Map<String, String> getFileList() {
        if (fileList == null) {
            fileList = new HashMap<>();
        }
        return fileList;
    }

    // 格式：key/value
    public List<String> getFormatDirList() {
        List<String> newDirList = new ArrayList<>();

        // Going through getDirList rather than the field means an unset map yields an empty list
        // instead of throwing.
        for (Map.Entry<String, String> entry : getDirList().entrySet()) {
            newDirList.add(StringUtils.append(entry.getKey(), "/", entry.getValue()));
        }

        return newDirList;
    }

    // 格式：key/value
    public List<String> getFormatFileList() {
        List<String> newFileList = new ArrayList<>();

        for (Map.Entry<String, String> entry : getFileList().entrySet()) {
            newFileList.add(StringUtils.append(entry.getKey(), "/", entry.getValue()));
        }

        return newFileList;
    }

    public void setDirList(Map<String, String> dirList) {
        this.dirList = dirList;
    }

    public void setFileList(Map<String, String> fileList) {
        this.fileList = fileList;
    }

    @Override
    public String toString() {
        return "Md5Config{" +
            "dirList=" + dirList +
            ", fileList=" + fileList +
            '}';
    }
}
