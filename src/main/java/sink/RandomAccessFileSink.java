/*
 * Writes download data into a RandomAccessFile through a buffered stream. The factory gives the
 * downloader these sinks and reports that they support seeking.
 */
package sink;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

public class RandomAccessFileSink implements FileSink {
    private final RandomAccessFile randomAccessFile;
    private final FileDescriptor fileDescriptor;
    private final BufferedOutputStream output;

    RandomAccessFileSink(File file) throws IOException {
        randomAccessFile = new RandomAccessFile(file, "rw");
        fileDescriptor = randomAccessFile.getFD();
        // The buffered stream and the RandomAccessFile share one file descriptor and so one file
        // position. Bytes still in the buffer are written wherever that position is when they
        // flush, so flushAndSync must come before seek or setLength if those bytes are to land at
        // the earlier position.
        output = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()));
    }

    @Override
    public void setLength(long length) throws IOException {
        randomAccessFile.setLength(length);
    }

    @Override
    public void flushAndSync() throws IOException {
        output.flush();
        // Flushing moves the buffered bytes to the descriptor, and sync then asks the system to
        // commit them to the device.
        fileDescriptor.sync();
    }

    @Override
    public void seek(long pos) throws IOException {
        randomAccessFile.seek(pos);
    }

    @Override
    public void close() throws IOException {
        // Closing the buffered stream first flushes its remaining bytes before the file itself is
        // closed.
        output.close();
        randomAccessFile.close();
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        output.write(buffer, offset, count);
    }

    public static class RandomAccessFileSinkFactory implements FileDownloadHelper.OutputStreamCreator {
        @Override
        public FileSink create(File writeTo) throws IOException {
            return new RandomAccessFileSink(writeTo);
        }

        @Override
        public boolean supportSeek() {
            return true;
        }
    }
}
