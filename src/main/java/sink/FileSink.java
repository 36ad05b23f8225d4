/*
 * Declares the output stream a file download writes into, with seek, length and sync control, by
 * extending the file-downloader library's FileDownloadOutputStream.
 */
package sink;

import java.io.IOException;

import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;

public interface FileSink extends FileDownloadOutputStream {
    void setLength(long length) throws IOException, IllegalAccessException;

    void flushAndSync() throws IOException;

    void seek(long pos) throws IOException, IllegalAccessException;

    void close() throws IOException;

    void write(byte[] buffer, int offset, int count) throws IOException;
}
