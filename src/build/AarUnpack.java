import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: unpacks the AARs Maven resolved (lists written by dependency:build-classpath),
 * puts their classes on the class path and runs aapt over the app's and the AARs' resources.
 * Args: local repository, build directory, framework-res.apk.
 */
public class AarUnpack {
    public static void main(String[] args) throws Exception {
        Path repo = Paths.get(args[0]).toAbsolutePath();
        Path target = Paths.get(args[1]).toAbsolutePath();
        String framework = args[2];
        List<String> resDirs = new ArrayList<>();
        // A TreeSet drops duplicate packages and sorts them, so the --extra-packages value comes
        // out the same on every run.
        Set<String> packages = new TreeSet<>();
        // Each pair is the list file to read and the class folder its AARs' classes are copied
        // into.
        for (String[] set : new String[][]{{"aars-main.txt", "classes"}, {"aars-test.txt", "test-classes"}}) {
            Path list = target.resolve(set[0]);
            if (!Files.exists(list)) continue;
            String text = Files.readString(list).trim();
            if (text.isEmpty()) continue;
            Path classes = target.resolve(set[1]);
            // The list holds absolute paths joined by the platform path separator, as the Maven
            // classpath output writes them.
            for (String aar : text.split(File.pathSeparator)) {
                Path aarPath = Paths.get(aar).toAbsolutePath();
                // For example, repo/org/example/lib/1.0/lib-1.0.aar unpacks into
                // target/aars/org/example/lib/1.0.
                String rel = repo.relativize(aarPath.getParent()).toString();
                Path dir = target.resolve("aars").resolve(rel);
                // The .done marker is created only after every copy succeeds, so an interrupted
                // unpack is repeated on the next run.
                if (!Files.exists(dir.resolve(".done"))) {
                    unzip(aarPath, dir);
                    Files.createDirectories(classes);
                    Path jar = dir.resolve("classes.jar");
                    if (Files.exists(jar)) unzip(jar, classes);
                    Path libs = dir.resolve("libs");
                    if (Files.isDirectory(libs)) {
                        try (DirectoryStream<Path> ds = Files.newDirectoryStream(libs, "*.jar")) {
                            for (Path lib : ds) unzip(lib, classes);
                        }
                    }
                    Files.createFile(dir.resolve(".done"));
                }
                // Test-scope AARs only give classes; only main-scope resources go to aapt, and
                // they are collected whether or not the AAR was just unpacked.
                if (set[1].equals("classes") && Files.isDirectory(dir.resolve("res"))) {
                    resDirs.add(dir.resolve("res").toString());
                    Path rtxt = dir.resolve("R.txt");
                    // A non-empty R.txt means the AAR declares resources, so aapt must also write
                    // an R class in the AAR's manifest package.
                    if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                                .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                        if (m.find()) packages.add(m.group(1));
                    }
                }
            }
        }
        // these R classes are the first commit's own sources
        packages.remove("android.support.transition");
        packages.remove("com.dalrerio.common.analyze");

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -m writes R.java into package folders under -J, and --auto-add-overlay accepts resources
        // in later -S folders that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", framework, "-S", "src/main/res"));
        // The app's src/main/res comes first, and aapt gives the first match precedence, so the
        // app overrides library resources.
        for (String res : resDirs) { cmd.add("-S"); cmd.add(res); }
        if (Files.isDirectory(Paths.get("src/main/assets"))) { cmd.add("-A"); cmd.add("src/main/assets"); }
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        cmd.addAll(List.of("-J", gen.toString(), "-F", target.resolve("app.ap_").toString()));
        // The src/main paths are relative, so the tool must run from the project root; inheritIO
        // sends aapt's output to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed: " + String.join(" ", cmd));
            System.exit(rc);
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName();
                // Service registrations are kept for ServiceLoader, while other META-INF files of
                // the jars are not copied into the shared class folder.
                if (name.startsWith("META-INF/") && !name.startsWith("META-INF/services/")) continue;
                Path out = to.resolve(name).normalize();
                // An entry whose normalized path falls outside the target folder is skipped.
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
