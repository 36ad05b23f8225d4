/*
 * Host side: the font host of the PDF node (PDFNodeExtension's fonts, under /app/font/ on the
 * config host that the app's settings name), which AppServer serves from its bucket. The
 * vendor's DroidSansFallback and STSong-Light are not in the project: both names serve the
 * project's DejaVu copy (assets/fonts/simsun.ttf), whose size is not the one the node expects, so
 * the node fetches them again at each start and the reader opens without them.
 */
package cn.valvofen.host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class PdfServer {
    public static final String[] FONTS = {"app/font/DroidSansFallback.ttf", "app/font/STSong-Light.ttf"};

    private PdfServer() {
    }

    static void serveFonts(AppServer server) {
        try {
            byte[] font = Files.readAllBytes(Paths.get("src/main/assets/fonts/simsun.ttf"));
            for (String name : FONTS) {
                server.putObject(name, font);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
