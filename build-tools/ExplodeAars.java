import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Explodes Android AARs for a plain Maven build (Maven puts no AAR on a class path).
 * args: <dir with *.aar> <classes out dir> <aar content out dir>
 *  - classes.jar and libs/*.jar of every AAR are extracted into <classes out dir> (META-INF skipped)
 *  - everything else (res/, R.txt, AndroidManifest.xml, assets/) goes to <aar content out dir>/<aar name>/
 *  - res/values*.xml: the aapt2-only shorthand <id name="x"/> becomes <item type="id" name="x"/> (Debian's aapt is v1)
 *  - writes <aar content out dir>/aapt-args.txt: "-S <res> ... --extra-packages p1:p2:..." for every AAR with resources
 */
public class ExplodeAars {
    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    private static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), classesOut = Paths.get(args[1]), contentOut = Paths.get(args[2]);
        Files.createDirectories(classesOut);
        Files.createDirectories(contentOut);
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(aars)) {
            try (var s = Files.walk(aars)) { s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(files::add); }
        }
        StringBuilder resArgs = new StringBuilder();
        List<String> pkgs = new ArrayList<>();
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dest = contentOut.resolve(name);
            boolean hasRes = false;
            String pkg = null;
            try (ZipFile zf = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zf.entries())) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream in = new ZipInputStream(zf.getInputStream(e))) { extractJar(in, classesOut); }
                        continue;
                    }
                    Path out = dest.resolve(n).normalize();
                    if (!out.startsWith(dest)) continue;
                    Files.createDirectories(out.getParent());
                    byte[] data;
                    try (InputStream in = zf.getInputStream(e)) { data = in.readAllBytes(); }
                    if (n.matches("res/values[^/]*/[^/]+\\.xml")) {
                        String xml = new String(data, StandardCharsets.UTF_8);
                        data = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>").getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                    if (n.startsWith("res/")) hasRes = true;
                    if (n.equals("AndroidManifest.xml")) {
                        Matcher m = PKG.matcher(new String(data, StandardCharsets.UTF_8));
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
            if (hasRes && pkg != null) {
                resArgs.append(" -S ").append(dest.resolve("res"));
                pkgs.add(pkg);
            }
        }
        String aaptArgs = resArgs + (pkgs.isEmpty() ? "" : " --extra-packages " + String.join(":", pkgs));
        Files.writeString(contentOut.resolve("aapt-args.txt"), aaptArgs.trim());
        System.out.println("ExplodeAars: " + files.size() + " AARs, " + pkgs.size() + " with resources");
    }

    static void extractJar(ZipInputStream in, Path classesOut) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
            Path out = classesOut.resolve(e.getName()).normalize();
            if (!out.startsWith(classesOut)) continue;
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
