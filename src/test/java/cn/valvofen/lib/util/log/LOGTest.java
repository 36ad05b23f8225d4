/*
 * Checks the LOG front end: a receiver added with addLogReceiver gets only its own levels and
 * modules, with arguments merged into the text. uploadLogs picks the day files of the given dates
 * and hands them to whichever uploader allows uploading.
 */
package cn.valvofen.lib.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import cn.valvofen.host.AppTestRunner;
import cn.valvofen.lib.util.date.DateTimeUtils;
import cn.valvofen.lib.util.log.file.FileLogManager;
import cn.valvofen.lib.util.log.receiver.ILogReceiver;
import cn.valvofen.lib.util.log.uploader.ILogUploader;
import cn.valvofen.lib.util.model.Module;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class LOGTest {

    @Test
    public void receiverGetsItsLevelsAndModulesWithTextFormattedOnlyForArguments() {
        final List<String> received = new ArrayList<>();
        LOG.addLogReceiver(new ILogReceiver() {
            public List<Integer> getLevels() {
                return Collections.singletonList(Log.WARN);
            }

            public List<Module> getModules() {
                return Collections.singletonList(Module.ENV);
            }

            public void setExternalStoragePermissionGranted() {
            }

            public void onReceiveLog(int level, Module module, String tag, String log) {
                received.add(log);
            }

            public void flush() {
            }
        });
        // Dropped by level, since the receiver takes WARN only.
        LOG.info(Module.ENV, "info is not a warning");
        // Dropped by module, since only ENV is wanted.
        LOG.warning(Module.KV, "another module");
        // The expected list shows that a format without arguments passes through unchanged, and
        // that a specifier not fitting its argument keeps the text with the argument appended in
        // brackets.
        LOG.warning(Module.ENV, "type [%s]", "release");
        LOG.warning(Module.ENV, "100% plain");
        LOG.warning(Module.ENV, "tag", "message");
        LOG.warning(Module.ENV, "%d needs a number", "text");
        assertEquals("[type [release], 100% plain, tag message, %d needs a number [text]]", received.toString());
    }

    @Test
    public void uploadLogsSendsTheDayFilesOfTheGivenDates() throws Exception {
        LOG.info(Module.LOG, "today");
        // Flushing writes the day file, so the log dir holds exactly that one file for
        // listFiles()[0].
        LOG.flush();
        long dayMs = 24L * 60 * 60 * 1000;
        File today = FileLogManager.getLogDir().listFiles()[0];
        // Day files are named by a millisecond time, so a name of N gives a file three days older
        // named N − 259200000.
        File older = new File(today.getParentFile(), String.valueOf(Long.parseLong(today.getName()) - 3 * dayMs));
        assertTrue(older.createNewFile());

        List<File> uploaded = new ArrayList<>();
        List<File> hooked = new ArrayList<>();
        List<String> dates = Collections.singletonList(DateTimeUtils.getDate(System.currentTimeMillis()));
        // The first uploader refuses, so only the second one receives the file; the three-day-old
        // file is never sent.
        LOG.uploadLogs(dates, uploader(false, uploaded), uploader(true, hooked));
        assertEquals(0, uploaded.size());
        assertEquals(Collections.singletonList(today), hooked);

        // With the first uploader allowing uploads, today's file goes to it.
        LOG.uploadLogs(dates, uploader(true, uploaded), uploader(true, new ArrayList<File>()));
        assertEquals(Collections.singletonList(today), uploaded);
    }

    private static ILogUploader uploader(final boolean canUpload, final List<File> files) {
        return new ILogUploader() {
            public boolean canUpload() {
                return canUpload;
            }

            public void uploadLog(File file) {
                files.add(file);
            }
        };
    }
}
