// Build helper, run by maven-antrun in generate-sources with Jetifier on its class path:
//   java -cp <jetifier-processor + deps> tools/AarPrep.java <app package>
// 1. jetifies the non-androidx AARs that maven-dependency-plugin copied to target/aar,
// 2. unpacks every AAR into target/aar-x/<name>, rewriting resource forms Debian's aapt v1 rejects,
// 3. unzips each AAR's classes.jar and libs/*.jar into target/classes,
// 4. runs aapt: R classes (app + every library package with resources) into target/generated-sources/r, target/resources.ap_,
// 5. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
// Steps 1-3 rerun only when the set of AARs changes, step 4 only when a resource or the manifest is newer.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Every path here resolves against the working directory, so the tool must run from the project
 * root; the paths are made absolute so that later resolves and the startsWith check in unzip
 * compare like with like.
 */
public class AarPrep {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final Path TARGET = Paths.get("target").toAbsolutePath();
    static final Path CLASSES = TARGET.resolve("classes"), X = TARGET.resolve("aar-x");

    public static void main(String[] args) throws Exception {
        // The app package is required; running with no argument throws before anything is touched.
        String appPackage = args[0];
        List<Path> aars;
        try (Stream<Path> s = Files.list(TARGET.resolve("aar"))) {
            // consumers (com.*, io.*) before androidx: the first -S given to aapt wins on a clash
            aars = s.filter(p -> p.toString().endsWith(".aar"))
                    .sorted(Comparator.comparing((Path p) -> name(p).startsWith("androidx.")).thenComparing(AarPrep::name))
                    .collect(Collectors.toList());
        }
        // The stamp is one "name size" line per AAR, such as "com.x.lib 12345", in the sorted
        // order, so only names and byte sizes decide whether steps 1-3 rerun.
        StringBuilder sb = new StringBuilder();
        for (Path p : aars) sb.append(name(p)).append(' ').append(Files.size(p)).append('\n');
        String stamp = sb.toString();
        Path stampX = X.resolve(".stamp"), stampClasses = CLASSES.resolve(".aar-prep");
        // Both stamps must match; read gives "" for a missing file, so cleaning either
        // target/aar-x or target/classes forces a full re-unpack.
        if (!stamp.equals(read(stampX)) || !stamp.equals(read(stampClasses))) {
            unpackAll(aars);
            // Needed because no AAR may have had a classes.jar, and the stamp written next needs
            // the folder.
            Files.createDirectories(CLASSES);
            Files.write(stampX, stamp.getBytes(StandardCharsets.UTF_8));
            Files.write(stampClasses, stamp.getBytes(StandardCharsets.UTF_8));
        }
        // Runs every time; runAapt itself decides whether it is up to date, and stampX's time
        // marks a fresh unpack as a newer input.
        runAapt(aars, appPackage, stampX);

        // Rewritten on every run, pointing Robolectric at the source manifest, the resource
        // package aapt builds and the app package.
        Path cfg = TARGET.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.write(cfg, ("android_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_resource_apk=" + TARGET.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Drops the last four characters, the ".aar"; callers only pass files that end in it.
     */
    static String name(Path aar) {
        String n = aar.getFileName().toString();
        return n.substring(0, n.length() - 4);
    }

    @SuppressWarnings("deprecation") // createProcessor3
    static void unpackAll(List<Path> aars) throws Exception {
        deleteTree(X);
        Path jetified = TARGET.resolve("aar-jetified");
        deleteTree(jetified);
        Files.createDirectories(jetified);
        // source maps each AAR to the file to unpack: androidx AARs as they are, others to their
        // jetified copy, which exists only after transform2 below.
        Set<FileMapping> mappings = new LinkedHashSet<>();
        // Insertion order keeps the sorted order, so androidx AARs unzip last and win when the
        // same class path is in two jars.
        Map<Path, Path> source = new LinkedHashMap<>();
        for (Path aar : aars) {
            Path from = aar;
            if (!name(aar).startsWith("androidx.")) {
                from = jetified.resolve(aar.getFileName());
                mappings.add(new FileMapping(aar.toFile(), from.toFile()));
            }
            source.put(aar, from);
        }
        System.out.println("[AarPrep] jetifying " + mappings.size() + " AARs");
        // Jetifier's default config maps support-library names to androidx; transform2 writes each
        // mapping's output file.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, true, null)
                .transform2(mappings, true, false);
        for (Map.Entry<Path, Path> e : source.entrySet()) {
            Path dir = X.resolve(name(e.getKey()));
            unzip(e.getValue(), dir);
            patchResources(dir.resolve("res"));
            // classes.jar is optional; an AAR with only resources adds nothing to target/classes.
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), CLASSES);
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(jar, CLASSES);
                }
            }
        }
        System.out.println("[AarPrep] unpacked " + aars.size() + " AARs, classes into " + CLASSES);
    }

    /**
     * Group 1 keeps the name attribute, so <id name="a"/> or <id name="a"></id> becomes <item
     * type="id" name="a"/>; the name must be the first attribute.
     */
    static final Pattern ID_TAG = Pattern.compile("<id\\s+(name=\"[^\"]*\")\\s*(/>|>\\s*</id>)");
    /**
     * Matches one opening attr tag, self-closed or not, whose name starts with android:, for
     * example <attr name="android:textSize" format="dimension"/>, which loses its format attribute
     * below.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    // aapt v1 knows neither <id name=".."/>, a format on an android: attr, nor "@id/x" for an id no file defines with @+id
    static void patchResources(Path res) throws IOException {
        // AARs without a res folder are skipped.
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            // The folder name picks the rule, so qualified folders such as values-v21 or
            // layout-land are patched too.
            String dir = f.getParent().getFileName().toString();
            String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8), out = text;
            if (dir.startsWith("values")) {
                out = ID_TAG.matcher(out).replaceAll("<item type=\"id\" $1/>");
                Matcher m = ANDROID_ATTR.matcher(out);
                StringBuffer b = new StringBuffer();
                while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(FORMAT.matcher(m.group()).replaceAll("")));
                out = m.appendTail(b).toString();
            } else if (dir.startsWith("layout")) {
                // Every double-quoted value that starts with @id/ becomes @+id/, which declares
                // the id where no file does and reuses it where one does.
                out = out.replace("\"@id/", "\"@+id/");
            }
            // Only changed files are written, so untouched files keep their modification times.
            if (!out.equals(text)) Files.write(f, out.getBytes(StandardCharsets.UTF_8));
        }
    }

    static void runAapt(List<Path> aars, String appPackage, Path stampX) throws Exception {
        Path manifest = Paths.get("src/main/AndroidManifest.xml").toAbsolutePath(), res = Paths.get("src/main/res").toAbsolutePath();
        Path apk = TARGET.resolve("resources.ap_"), rDir = TARGET.resolve("generated-sources/r");
        if (!Files.exists(manifest)) throw new FileNotFoundException(manifest.toString());
        // newest is the latest time among the manifest, the unpack stamp and every file and folder
        // under src/main/res; folder times also catch a deleted resource file.
        long newest = Math.max(Files.getLastModifiedTime(manifest).toMillis(), Files.getLastModifiedTime(stampX).toMillis());
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.walk(res)) {
                newest = Math.max(newest, s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0));
            }
        }
        // Skipped only when both outputs exist and the package is strictly newer than every input.
        if (Files.exists(apk) && Files.isDirectory(rDir) && Files.getLastModifiedTime(apk).toMillis() > newest) return;

        // -f overwrites the package, -m puts R sources in package folders under -J, and
        // --auto-add-overlay accepts resources that appear only in a later -S folder.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK));
        // The app's res goes first, so its resources win over any library's.
        if (Files.isDirectory(res)) cmd.addAll(Arrays.asList("-S", res.toString()));
        // A TreeSet drops duplicates and sorts, so two AARs sharing a package yield one R class
        // and a stable list.
        Set<String> packages = new TreeSet<>();
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        for (Path aar : aars) {
            Path dir = X.resolve(name(aar));
            if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(Arrays.asList("-S", dir.resolve("res").toString()));
            // A missing manifest reads as "", which finds no package and so adds no R class.
            Matcher m = pkg.matcher(read(dir.resolve("AndroidManifest.xml")));
            // an AAR whose R.txt is empty has no R references in its code: no R class for it
            boolean usesR = !Files.exists(dir.resolve("R.txt")) || Files.size(dir.resolve("R.txt")) > 0;
            // The app package is left out because aapt already writes its R from the manifest.
            if (usesR && m.find() && !m.group(1).equals(appPackage)) packages.add(m.group(1));
        }
        // Cleared so R classes of packages no longer in the list do not linger.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "-F", apk.toString(), "--extra-packages", String.join(":", packages)));
        System.out.println("[AarPrep] aapt: R for " + appPackage + " and " + packages.size() + " library packages, " + apk);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            // Removing the package makes the next run rebuild instead of trusting a stale file
            // whose time is newer than the inputs.
            Files.deleteIfExists(apk);
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }

    static String read(Path p) throws IOException {
        // Missing files read as "", which the stamp check and package lookup rely on.
        return Files.exists(p) ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : "";
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Folders are created on demand below; module-info.class, the jar manifest and
                // signature files are never copied into the target.
                if (e.isDirectory() || n.equals("module-info.class") || n.matches("META-INF/(MANIFEST\\.MF|.*\\.(SF|RSA|DSA))")) continue;
                Path out = to.resolve(n).normalize();
                // normalize resolves ".." segments, so an entry such as "../x" that would land
                // outside the target throws instead.
                if (!out.startsWith(to)) throw new IOException("bad entry " + n + " in " + zip);
                Files.createDirectories(out.getParent());
                // A later jar overwrites a file an earlier one wrote; the copy reads only the
                // current entry.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path after its children, so every folder is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
