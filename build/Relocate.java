// Build tool run by build/android-resources.sh: copies a jar's classes into an output folder with
// android.support.v4.app references (Glide 3's fragments) moved to androidx.fragment.app.
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Input is args[0], a jar or zip; args[1] is the folder that receives the copied entries.
 */
public class Relocate {
    public static void main(String[] args) throws IOException {
        // Maps slash-separated internal names by prefix. For example,
        // android/support/v4/app/Fragment becomes androidx/fragment/app/Fragment, and deeper
        // packages keep their tail. Every other name is returned unchanged, including other
        // android/support packages.
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                return name.startsWith("android/support/v4/app/")
                        ? "androidx/fragment/app/" + name.substring("android/support/v4/app/".length()) : name;
            }
        };
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // META-INF entries are dropped instead of copied. Directory entries are skipped
                // because the folders are created on demand below.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                byte[] bytes = in.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    // Flag 0 keeps the stack sizes and frames as read instead of recomputing them,
                    // and renaming types leaves them valid.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // The output keeps the entry's own path under args[1], and Files.write replaces
                // any file already there.
                Path out = Paths.get(args[1], e.getName());
                Files.createDirectories(out.getParent());
                Files.write(out, bytes);
            }
        }
    }
}
