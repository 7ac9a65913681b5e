/*
 * Extracts compiled classes from Android library archives: each .aar directly in the source folder
 * is opened, its nested classes.jar is streamed, and every file entry outside META-INF is written
 * under the target folder, overwriting existing files.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Copies the classes.jar entries (minus META-INF) of every AAR below args[0] into the folder args[1]. */
public class AarClasses {
    public static void main(String[] args) throws IOException {
        Path from = Paths.get(args[0]), to = Paths.get(args[1]);
        if (!Files.isDirectory(from)) return;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(from, "*.aar")) {
            for (Path aar : aars) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    ZipEntry jar = zip.getEntry("classes.jar");
                    if (jar == null) continue;
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(jar))) {
                        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                            if (e.isDirectory() || e.getName().startsWith("META-INF")) continue;
                            Path base = to.toAbsolutePath().normalize();
                            Path out = base.resolve(e.getName()).normalize();
                            // Skips entries whose normalized path leaves the target folder or
                            // equals it, such as "../x.class".
                            if (!out.startsWith(base) || out.equals(base)) continue;
                            Files.createDirectories(out.getParent());
                            // Copying reads only to the current entry's end, so getNextEntry
                            // continues with the next one.
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
