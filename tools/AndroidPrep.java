// Prepares an Android app module for a plain Maven (jar) build and Robolectric tests.
// Run by exec-maven-plugin in generate-sources (java tools/AndroidPrep.java <basedir> <builddir>),
// after maven-dependency-plugin:build-classpath has listed the resolved AARs in <builddir>/aars.txt.
//   1. explodes each AAR once under <builddir>/aars/<name>-<hash>/
//   2. unpacks every AAR's classes.jar (+ libs/*.jar) into <builddir>/classes: the output directory
//      is on javac's, kotlinc's and surefire's class paths, so AAR classes need no Maven support
//   3. copies each AAR's res/ to <builddir>/aar-res/<name>/, rewriting what Debian's aapt 10
//      (Android 10, API 29) rejects in resources that newer tools (aapt2) accept
//   4. runs aapt over src/main/res + the AARs' res: R.java for the app package and every AAR
//      package (-> <builddir>/generated-sources/r) and the binary resource apk
//      (-> <builddir>/robolectric/resources.ap_)
//   5. writes com/android/tools/test_config.properties into <builddir>/test-classes, the file through
//      which Robolectric (4.18.1 reads android_merged_manifest, android_resource_apk,
//      android_custom_package) loads the app's resources in binary mode.
// Needs: aapt and /usr/share/android-framework-res/framework-res.apk
//   (apt-get install -y --no-install-recommends aapt android-framework-res)
// Environment overrides: AAPT (aapt binary), ANDROID_FRAMEWORK_RES (framework-res.apk).

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Turns the resolved AAR dependencies and the module's own resources into what a plain Java build
 * and Robolectric need. It unpacks each AAR into a cached directory, merges their jars into the
 * class output, and copies their res/ folders through Sanitizer, which drops or rewrites what the
 * API 29 toolchain cannot read. It then runs aapt once over the app and AAR resources, builds an R
 * class per AAR package from aapt's symbol table, and writes the Robolectric properties file. The
 * `dirs` list built in step 1 fixes the order every later step uses. Sanitizer must have
 * registerAttrs and collectMacros called before copyRes, because copyRes reads the attrs and
 * macros they collect. Unpacked AARs, merged classes and generated R files are reused or synced,
 * so an unchanged build rewrites as little as possible.
 */
public class AndroidPrep {
  /**
   * Used twice: tooNew skips resource directories with a vN qualifier above it, and it is passed
   * to aapt as --max-res-version.
   */
  static final int MAX_API = 29; // framework-res.apk of Debian's aapt/android-framework-res 10

  public static void main(String[] args) throws Exception {
    long t0 = System.nanoTime();
    // The first two arguments are required; with fewer, the array access throws before anything is
    // read or written.
    Path base = Paths.get(args[0]).toAbsolutePath().normalize();
    Path out = Paths.get(args[1]).toAbsolutePath().normalize();
    // optional 3rd argument: more packages that get a full copy of the app's R (the app's own
    // modules, e.g. "com.example.feature:com.example.ui"), as aapt --extra-packages does
    Set<String> appExtraPackages = new LinkedHashSet<>();
    // For example "a.b:c.d, e" gives a.b, c.d and e. The LinkedHashSet drops repeats and keeps the
    // given order, which becomes the order of --extra-packages.
    if (args.length > 2) for (String x : args[2].split("[:,\\s]+")) if (!x.isBlank()) appExtraPackages.add(x.trim());
    String aapt = env("AAPT", "aapt");
    Path framework = Paths.get(env("ANDROID_FRAMEWORK_RES", "/usr/share/android-framework-res/framework-res.apk"));
    Path manifest = base.resolve("src/main/AndroidManifest.xml");
    Path appRes = base.resolve("src/main/res");
    Path assets = base.resolve("src/main/assets");
    Path list = out.resolve("aars.txt");
    // Each precondition check exits with status 1 before any output is written.
    if (!Files.isRegularFile(framework))
      die(framework + " is missing: apt-get install -y --no-install-recommends aapt android-framework-res");
    if (!Files.isRegularFile(manifest)) die(manifest + " is missing (aapt 10 wants that exact file name)");
    if (!Files.isRegularFile(list)) die(list + " is missing (maven-dependency-plugin build-classpath runs first)");

    // 0. the sources that are built: src/main/java less the files named in build-excludes.txt
    //    (one path relative to src/main/java a line, '#' comments), hard-linked into
    //    <builddir>/app-sources, which both compilers read
    syncSources(base.resolve("src/main/java"), out.resolve("app-sources"), base.resolve("build-excludes.txt"));
    // the stand-in servers' host names (stubs/hosts) mapped to a loopback address of this checkout's
    // own, so that test runs of several checkouts on one machine don't share ports
    Path hosts = base.resolve("stubs/hosts");
    if (Files.isRegularFile(hosts)) {
      String ip = "127.0.0." + (2 + Math.floorMod(base.toString().hashCode(), 250));
      Files.createDirectories(out);
      Files.writeString(out.resolve("stubs-hosts"), Files.readString(hosts).replace("127.0.0.1", ip));
      // and one for each test process that surefire runs side by side (stubs-hosts-N, fork N)
      for (int fork = 1; fork <= 8; fork++) {
        Files.writeString(out.resolve("stubs-hosts-" + fork), Files.readString(hosts).replace("127.0.0.1", ip.replace("127.0.0.", "127.0." + fork + ".")));
      }
    }

    // 1. explode AARs; com.android.support / android.arch ones go last, so that androidx
    //    resources of the same name (abc_*, layouts naming androidx widgets) take precedence
    List<Path> aars = new ArrayList<>();
    // aars.txt holds one class path joined with the platform path separator; trim drops the
    // trailing newline, and jar entries are skipped.
    for (String s : Files.readString(list).trim().split(Pattern.quote(File.pathSeparator)))
      if (s.endsWith(".aar")) aars.add(Paths.get(s));
    // A stable split: each group keeps its order from aars.txt, and distinct drops a repeated path
    // while keeping its first place.
    aars = Stream.concat(aars.stream().filter(p -> !isLegacySupport(p)), aars.stream().filter(AndroidPrep::isLegacySupport))
        .distinct().collect(Collectors.toList());
    List<Path> dirs = new ArrayList<>();
    List<String> stamps = new ArrayList<>();
    for (Path aar : aars) {
      // The 8 hex digits of the SHA-1 of the full path keep two AARs with the same file name, such
      // as foo-1.0.aar from different directories, in separate folders.
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "") + "-" + hash(aar.toString()).substring(0, 8);
      Path d = out.resolve("aars").resolve(name);
      Path done = d.resolve(".done");
      // The stamp is the size plus the modification time in milliseconds. .done is written only
      // after unzip finishes, so an interrupted unpack has no stamp and is redone on the next run.
      String stamp = Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis();
      if (!Files.isRegularFile(done) || !Files.readString(done).equals(stamp)) {
        deleteTree(d);
        unzip(aar, d, e -> true);
        Files.writeString(done, stamp);
      }
      dirs.add(d);
      stamps.add(stamp);
    }

    // 2. AAR classes -> target/classes (once per set of AARs)
    Path classes = out.resolve("classes");
    // The stamp name hashes the ordered AAR paths together with their stamps. Adding, removing or
    // reordering an AAR, or changing one AAR's size or time, gives a new name and a fresh unpack.
    Path classesStamp = classes.resolve("META-INF/aar-classes-" + hash(aars.toString() + stamps).substring(0, 12));
    if (!Files.exists(classesStamp)) {
      for (Path d : dirs) {
        List<Path> jars = new ArrayList<>();
        jars.add(d.resolve("classes.jar"));
        if (Files.isDirectory(d.resolve("libs")))
          try (Stream<Path> s = Files.list(d.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path j : jars)
          if (Files.isRegularFile(j))
            unzip(j, classes, e -> !e.equals("META-INF/MANIFEST.MF") && !e.equals("module-info.class")
                && !e.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)") && !e.matches("META-INF/versions/.*"));
      }
      Files.createDirectories(classesStamp.getParent());
      // Older aar-classes-* stamps are removed first, so only one stamp remains. The new stamp is
      // created last, so a failed unpack is retried on the next run.
      try (Stream<Path> s = Files.list(classesStamp.getParent())) {
        for (Path p : s.filter(p -> p.getFileName().toString().startsWith("aar-classes-")).collect(Collectors.toList())) Files.delete(p);
      }
      Files.createFile(classesStamp);
    }
    long t1 = System.nanoTime();

    // 3. sanitized copies of the AARs' res/
    Set<String> frameworkPublic = frameworkPublic(aapt, framework);
    Sanitizer san = new Sanitizer(frameworkPublic);
    // Attrs registered here count as defined, so fixValues later removes or strips an AAR's
    // duplicate definitions of them.
    if (Files.isDirectory(appRes)) san.registerAttrs(appRes); // the app's own attrs win
    // All macros are collected before any copy, so a macro defined in one AAR expands in another;
    // with putIfAbsent, the first AAR in dirs order wins.
    for (Path d : dirs) if (Files.isDirectory(d.resolve("res"))) san.collectMacros(d.resolve("res"));
    Path aarRes = out.resolve("aar-res");
    // aar-res is rebuilt from scratch on every run, so link and copy in copyRes never meet an
    // existing target.
    deleteTree(aarRes);
    List<String> resArgs = new ArrayList<>();
    String appPackage = manifestPackage(manifest);
    Map<String, List<Path>> libSymbols = new LinkedHashMap<>(); // AAR package -> its R.txt files
    for (Path d : dirs) {
      String pkg = manifestPackage(d.resolve("AndroidManifest.xml"));
      Path rtxt = d.resolve("R.txt");
      // The app package and the extra packages are skipped because aapt writes their full R
      // itself. AARs sharing one package add their R.txt files to a single list and so get one
      // merged R.
      if (pkg != null && !pkg.equals(appPackage) && !appExtraPackages.contains(pkg)
          && Files.isRegularFile(rtxt) && Files.size(rtxt) > 0)
        libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
      Path res = d.resolve("res");
      // An AAR without resources passes no -S, but its R.txt may still have been recorded above.
      if (!Files.isDirectory(res) || isEmptyDir(res)) continue;
      // The directory name includes the path hash from step 1, so each AAR's copy has its own
      // folder.
      Path dest = aarRes.resolve(d.getFileName());
      san.copyRes(res, dest);
      // The -S order follows dirs and comes after the app's own res, which step 4 puts first on
      // the command.
      resArgs.add("-S");
      resArgs.add(dest.toString());
    }
    long t2 = System.nanoTime();

    // 4. aapt
    Path gen = out.resolve("generated-sources/r");
    Path apkDir = out.resolve("robolectric");
    // genTmp lives under the robolectric directory and is emptied on each run, so it holds only
    // this run's R files.
    Path genTmp = apkDir.resolve("r-tmp"); // R.java files are copied to gen only when changed,
    deleteTree(genTmp);                      // so that an unchanged build does not recompile them
    Files.createDirectories(genTmp);
    Files.createDirectories(apkDir);
    // With -m, aapt writes R.java under package directories in -J; --auto-add-overlay accepts
    // resources that appear only in a later -S directory.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "--no-version-vectors", "--max-res-version", String.valueOf(MAX_API),
        "-M", manifest.toString(), "-I", framework.toString()));
    if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
    cmd.addAll(resArgs);
    if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
    for (Path d : dirs) if (Files.isDirectory(d.resolve("assets"))) cmd.addAll(List.of("-A", d.resolve("assets").toString()));
    if (!appExtraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", appExtraPackages)));
    cmd.addAll(List.of("-J", genTmp.toString(), "--output-text-symbols", apkDir.toString(),
        "-F", apkDir.resolve("resources.ap_").toString()));
    // Saved for diagnosis. The arguments are joined with spaces and not quoted, so paths that
    // contain spaces are not reproduced exactly.
    Files.writeString(apkDir.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p;
    try {
      // inheritIO sends aapt's messages straight to the build log.
      p = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      die("cannot run " + aapt + ": apt-get install -y --no-install-recommends aapt android-framework-res");
      // die has already exited; the return lets the compiler see that p is assigned below.
      return;
    }
    if (p.waitFor() != 0) die("aapt failed (command in " + apkDir.resolve("aapt-command.txt") + ")");

    // 4b. an R class per AAR package holding only the symbols of the AAR's R.txt (as the Android
    //     Gradle plugin does), with the final values from the app's table (aapt's R.txt)
    Map<String, String[]> table = new HashMap<>(); // "type name" -> {javaType, value}
    // Lines look like "int attr colorAccent 0x7f040001". The split limit of 4 keeps a styleable
    // array "{ 0x..., 0x... }" whole in f[3]. That line's key is "attr colorAccent" and its value
    // is {"int", "0x7f040001"}.
    for (String line : Files.readAllLines(apkDir.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) table.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
    }
    // Counts the AAR symbols with no entry in the app table; the list goes to missing-symbols.txt.
    int missing = 0;
    List<String> missingList = new ArrayList<>();
    for (Map.Entry<String, List<Path>> e : libSymbols.entrySet()) {
      // The TreeMaps sort types and names alphabetically. A name seen again in a later R.txt of
      // the same package replaces the earlier declaration.
      Map<String, Map<String, String>> byType = new TreeMap<>();
      for (Path rtxt : e.getValue()) {
        List<String> lines = Files.readAllLines(rtxt);
        for (int i = 0; i < lines.size(); i++) {
          String[] f = lines.get(i).split(" ", 4);
          if (f.length < 4) continue;
          Map<String, String> decls = byType.computeIfAbsent(f[1], k -> new TreeMap<>());
          // A styleable's array line is followed by its index lines, "int styleable Foo_attr N",
          // which the inner loop consumes.
          if (f[0].equals("int[]") && f[1].equals("styleable")) {
            // a styleable: rebuild it from the AAR's own attribute list (framework attrs keep the
            // real ids the AAR's R.txt carries, even those newer than API 29, such as android:lStar;
            // the AAR's attrs get their final ids), sorted by id as obtainStyledAttributes needs
            String[] ids = f[3].replaceAll("[{}\\s]", "").split(",");
            List<long[]> attrs = new ArrayList<>(); // {id, order}
            List<String> fields = new ArrayList<>();
            for (int j = i + 1; j < lines.size(); j++) {
              String[] g = lines.get(j).split(" ", 4);
              // Stops at the first line that is not an index of this styleable, for example the
              // next type's first entry.
              if (g.length < 4 || !g[0].equals("int") || !g[1].equals("styleable") || !g[2].startsWith(f[2] + "_")) break;
              String attr = g[2].substring(f[2].length() + 1);
              int idx = Integer.parseInt(g[3].trim());
              // An index past the array, or an empty slot, gives 0, which never passes the
              // framework test below.
              long fwId = idx < ids.length && !ids[idx].isEmpty() ? Long.decode(ids[idx]) : 0;
              long id;
              // The top byte 0x01 marks a framework id: 0x0101014f >>> 24 is 0x01, so android_text
              // keeps 0x0101014f.
              if (attr.startsWith("android_") && (fwId >>> 24) == 0x01) id = fwId;
              else {
                String[] v = table.get("attr " + attr);
                if (v == null) { missing++; missingList.add(e.getKey() + " attr " + attr + " (in styleable " + f[2] + ")"); }
                // An attr missing from the table gets id 0, so it sorts first in the array.
                id = v == null ? 0 : Long.decode(v[1]);
              }
              // The second slot is the attr's position in fields, which keeps the link to its
              // field name after sorting.
              attrs.add(new long[] {id, fields.size()});
              fields.add(g[2]);
              // The outer loop resumes after the consumed index lines; its own i++ then moves past
              // the last of them.
              i = j;
            }
            List<long[]> sorted = new ArrayList<>(attrs);
            // For example, with Foo_a at 0x7f040010 and Foo_android_text at 0x0101014f, the array
            // becomes {0x0101014f, 0x7f040010}, Foo_android_text = 0 and Foo_a = 1, whatever their
            // order in the AAR.
            sorted.sort(Comparator.comparingLong(a -> a[0]));
            StringBuilder arr = new StringBuilder();
            for (long[] a : sorted) arr.append(arr.length() == 0 ? "" : ", ").append(String.format("0x%08x", a[0]));
            decls.put(f[2], "public static final int[] " + f[2] + " = { " + arr + " };");
            for (int k = 0; k < sorted.size(); k++) {
              String field = fields.get((int) sorted.get(k)[1]);
              decls.put(field, "public static final int " + field + " = " + k + ";");
            }
            // A styleable is done here; only its array and index fields are written, never through
            // the plain lookup below.
            continue;
          }
          // The Java type and the value both come from the app's table, so each field matches the
          // final resource ids.
          String[] v = table.get(f[1] + " " + f[2]);
          if (v != null) decls.put(f[2], "public static final " + v[0] + " " + f[2] + " = " + v[1] + ";");
          else { // only in a res dir newer than API 29, or gone from a newer version of its library
            missing++;
            missingList.add(e.getKey() + " " + f[1] + " " + f[2]);
            // The 0 keeps code that names the symbol compiling; the symbol is also listed in
            // missing-symbols.txt.
            decls.put(f[2], "public static final int " + f[2] + " = 0; // not in the resource table");
          }
        }
      }
      // The text is one R class per package with a nested static class per resource type, in
      // TreeMap order.
      StringBuilder b = new StringBuilder("/* Generated by tools/AndroidPrep.java from the AAR's R.txt. */\npackage ")
          .append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, Map<String, String>> t : byType.entrySet()) {
        b.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
        for (String d : t.getValue().values()) b.append("    ").append(d).append('\n');
        b.append("  }\n");
      }
      b.append("}\n");
      // The file goes beside aapt's own output in genTmp, at the package's directory path.
      Path rj = genTmp.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(rj.getParent());
      Files.writeString(rj, b.toString());
    }
    // Copies only R files whose bytes changed and deletes those no longer generated, such as the R
    // of a removed AAR.
    syncTree(genTmp, gen);
    // Written on every run, and empty when every AAR symbol was found.
    Files.write(apkDir.resolve("missing-symbols.txt"), missingList);
    long t3 = System.nanoTime();

    // 5. Robolectric's build-system API file
    Path cfg = out.resolve("test-classes/com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    // Properties.store escapes characters such as ':' and '\' in the absolute paths, which
    // Properties.load reads back unchanged.
    Properties props = new Properties();
    props.setProperty("android_merged_manifest", manifest.toString());
    props.setProperty("android_resource_apk", apkDir.resolve("resources.ap_").toString());
    props.setProperty("android_custom_package", appPackage);
    try (Writer w = Files.newBufferedWriter(cfg)) { props.store(w, "written by tools/AndroidPrep.java"); }

    // resArgs holds two entries ("-S" and a path) per AAR with resources, hence the division by 2.
    System.out.printf("AndroidPrep: %d AARs (%d with resources); R for %s%s + %d AAR packages "
        + "(%d AAR symbols not in the table); explode+classes %.1fs, res copy %.1fs "
        + "(%d values files rewritten), aapt+R %.1fs%n",
        aars.size(), resArgs.size() / 2, appPackage, appExtraPackages.isEmpty() ? "" : " " + appExtraPackages,
        libSymbols.size(), missing, (t1 - t0) / 1e9, (t2 - t1) / 1e9, san.rewritten, (t3 - t2) / 1e9);
  }

  /**
   * Matches the Maven repository directories of the old support and arch libraries. Backslashes
   * become '/' first, so Windows paths match as well.
   */
  static boolean isLegacySupport(Path aar) {
    String s = aar.toString().replace('\\', '/');
    return s.contains("/com/android/support/") || s.contains("/android/arch/");
  }

  // ---------------------------------------------------------------------------------------------
  /** Rewrites resources that aapt 10 rejects. */
  static class Sanitizer {
    /**
     * Public framework names in "type/name" form, such as "attr/textColor", as produced by
     * frameworkPublic.
     */
    final Set<String> fw; // public framework resources, "attr/name", "color/name", ...
    /**
     * Shared by registerAttrs and every copyRes call, so the first definition of an attr, from the
     * app or from the earliest AAR in dirs order, is the one kept.
     */
    final Set<String> definedAttrs = new HashSet<>();
    /**
     * Counts values files written as a rewritten DOM; the count is shown in main's summary line.
     */
    int rewritten;
    static final Pattern ANDROID_REF = Pattern.compile("[@?](\\*?)android:(?:([a-z-]+)/)?([A-Za-z0-9_.]+)");
    /**
     * Matches a platform-version qualifier such as "v31".
     */
    static final Pattern VERSION = Pattern.compile("^v(\\d+)$");

    final Map<String, String> macros = new HashMap<>(); // aapt2 <macro>: expanded here, aapt 10 has none
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    Sanitizer(Set<String> fw) { this.fw = fw; }

    /**
     * A plain text check skips files without "<macro" before parsing. Only top-level macro
     * elements count, and the first definition of a name wins.
     */
    void collectMacros(Path res) throws Exception {
      for (Path dir : listDirs(res)) {
        if (!dir.getFileName().toString().startsWith("values")) continue;
        for (Path f : listFiles(dir)) {
          if (!f.toString().endsWith(".xml") || !Files.readString(f, StandardCharsets.UTF_8).contains("<macro")) continue;
          for (Element e : children(parse(f).getDocumentElement()))
            if (e.getTagName().equals("macro")) macros.putIfAbsent(e.getAttribute("name"), e.getTextContent().trim());
        }
      }
    }

    /**
     * Each pass replaces one level, so a macro whose value names another macro expands over
     * several passes. Unknown names stay as they are, and the limit of 10 passes stops a chain of
     * macros that refer to each other.
     */
    String expandMacros(String text) {
      for (int depth = 0; depth < 10 && text.contains("@macro/"); depth++) {
        Matcher m = MACRO_REF.matcher(text);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
          String v = macros.get(m.group(1));
          // quoteReplacement keeps '$' and '\' in a macro's value literal instead of treating them
          // as group references.
          m.appendReplacement(b, Matcher.quoteReplacement(v == null ? m.group() : v));
        }
        m.appendTail(b);
        text = b.toString();
      }
      return text;
    }

    /**
     * A styleable's <attr> counts only when it has a format or children; a bare <attr name="x"/>
     * refers to an attr and defines nothing.
     */
    void registerAttrs(Path res) throws Exception {
      for (Path valuesDir : listDirs(res)) {
        if (!valuesDir.getFileName().toString().startsWith("values")) continue;
        for (Path f : listFiles(valuesDir)) {
          if (!f.toString().endsWith(".xml")) continue;
          Document doc = parse(f);
          for (Element e : children(doc.getDocumentElement())) {
            if (e.getTagName().equals("attr")) definedAttrs.add(e.getAttribute("name"));
            if (e.getTagName().equals("declare-styleable"))
              for (Element a : children(e))
                if (a.getTagName().equals("attr") && isDefinition(a)) definedAttrs.add(a.getAttribute("name"));
          }
        }
      }
    }

    /**
     * Values files go through the DOM and are written only when changed; other XML gets text
     * fixes; everything else is hard-linked or copied.
     */
    void copyRes(Path res, Path dest) throws Exception {
      for (Path dir : listDirs(res)) {
        String dn = dir.getFileName().toString();
        // Skips a whole directory with a version qualifier above API 29, such as values-v31 or
        // drawable-night-v31.
        if (tooNew(dn)) continue;
        Path to = dest.resolve(dn);
        Files.createDirectories(to);
        boolean values = dn.equals("values") || dn.startsWith("values-");
        for (Path f : listFiles(dir)) {
          Path t = to.resolve(f.getFileName());
          if (values && f.toString().endsWith(".xml")) {
            String raw = Files.readString(f, StandardCharsets.UTF_8);
            String text = expandMacros(raw);
            Document doc = parse(text);
            // The DOM comes from the macro-expanded text, so a file is also rewritten when only a
            // macro changed. An untouched file is linked to the original.
            if (fixValues(doc) || !text.equals(raw)) { write(doc, t); rewritten++; } else link(f, t);
          } else if (f.toString().endsWith(".xml")) {
            String text = expandMacros(Files.readString(f, StandardCharsets.UTF_8));
            // fixXml edits the DOM; the result is written, read back as text and deleted, so the
            // @id rewrite below and the final write-or-link work from the cleaned text.
            if (needsXmlFix(text)) {
              Document doc = parse(text);
              fixXml(doc.getDocumentElement());
              write(doc, t);
              text = Files.readString(t, StandardCharsets.UTF_8);
              Files.delete(t);
            }
            // aapt 10 wants an id defined before "@id/x" refers to it; "@+id/x" defines it if needed
            String fixed = text.replace("\"@id/", "\"@+id/");
            // Compared with the file on disk, so a file that needed no change at all is linked
            // instead of copied.
            if (!fixed.equals(Files.readString(f, StandardCharsets.UTF_8))) Files.writeString(t, fixed, StandardCharsets.UTF_8);
            else link(f, t);
          } else link(f, t);
        }
      }
    }

    /**
     * "values-night-v31" splits into values, night and v31; 31 > 29 gives true. "values-v29" and
     * "values-v4" give false.
     */
    static boolean tooNew(String dirName) {
      for (String q : dirName.split("-")) {
        Matcher m = VERSION.matcher(q);
        if (m.matches() && Integer.parseInt(m.group(1)) > MAX_API) return true;
      }
      return false;
    }

    /**
     * children() returns a snapshot list, so removing or replacing an element does not disturb the
     * loop. Returns true when anything changed, which makes copyRes write the file.
     */
    boolean fixValues(Document doc) {
      boolean changed = false;
      Element root = doc.getDocumentElement();
      for (Element e : children(root)) {
        String tag = e.getTagName();
        switch (tag) {
          // Every attribute, name included, is copied onto <item type="id">, and the child nodes
          // are moved across.
          case "id": { // aapt2 shorthand; aapt 10 knows only <item type="id">
            Element item = doc.createElement("item");
            item.setAttribute("type", "id");
            NamedNodeMap at = e.getAttributes();
            for (int i = 0; i < at.getLength(); i++) item.setAttribute(at.item(i).getNodeName(), at.item(i).getNodeValue());
            while (e.getFirstChild() != null) item.appendChild(e.getFirstChild());
            root.replaceChild(item, e);
            changed = true;
            break;
          }
          // These elements are dropped entirely, with nothing put in their place.
          case "macro": case "overlayable": case "public-group": case "staging-public-group":
          case "staging-public-group-final": case "font": // aapt2 shorthand for a font item; aapt 10 rejects it
            root.removeChild(e);
            changed = true;
            break;
          case "attr": {
            String n = e.getAttribute("name");
            // Top-level android: attrs are dropped. Any other attr is kept only on its first
            // definition; definedAttrs.add returns false for one the app or an earlier AAR already
            // defined.
            if (n.startsWith("android:")) { root.removeChild(e); changed = true; }
            else if (!definedAttrs.add(n)) { root.removeChild(e); changed = true; } // defined earlier
            break;
          }
          case "declare-styleable": {
            Set<String> seen = new HashSet<>();
            for (Element a : children(e)) {
              if (!a.getTagName().equals("attr")) continue;
              String n = a.getAttribute("name");
              // A second <attr> of the same name within one styleable is removed.
              if (!seen.add(n)) { e.removeChild(a); changed = true; continue; } // listed twice
              if (n.startsWith("android:")) {
                // A framework attr that is not public, for example one newer than API 29, is
                // removed; a public one loses its format and children and stays as a plain
                // reference.
                if (!fw.contains("attr/" + n.substring(8))) { e.removeChild(a); changed = true; continue; }
                if (isDefinition(a)) { stripDefinition(a); changed = true; }
              } else if (isDefinition(a) && !definedAttrs.add(n)) { stripDefinition(a); changed = true; }
            }
            break;
          }
          case "style": {
            for (Element item : children(e)) {
              String n = item.getAttribute("name");
              // Checks item names such as "android:lineHeight" or "*android:lineHeight" against
              // the public framework attrs, without the '*' and prefix.
              boolean unknownAttr = n.matches("\\*?android:.*") && !fw.contains("attr/" + n.replaceFirst("^\\*?android:", ""));
              if (unknownAttr || hasUnknownAndroidRef(item.getTextContent())) { e.removeChild(item); changed = true; }
            }
            // A style whose parent names an unknown framework resource is dropped as a whole,
            // items included.
            if (hasUnknownAndroidRef(e.getAttribute("parent"))) { root.removeChild(e); changed = true; }
            break;
          }
          case "dimen":
            // <dimen name="w">50%</dimen> becomes <item type="dimen" name="w"
            // format="fraction">50%</item>.
            if (e.getTextContent().trim().endsWith("%")) { // aapt2 takes a fraction as a dimen; aapt 10 wants the format
              Element item = doc.createElement("item");
              item.setAttribute("type", "dimen");
              item.setAttribute("name", e.getAttribute("name"));
              item.setAttribute("format", "fraction");
              item.setTextContent(e.getTextContent().trim());
              root.replaceChild(item, e);
              changed = true;
              // This break is reached only in the fraction case; other dimens fall through to the
              // default check.
              break;
            }
            // fall through
          default:
            // Any other element is dropped whole when its text names a framework resource that is
            // not public.
            if (hasUnknownAndroidRef(e.getTextContent())) { root.removeChild(e); changed = true; }
        }
      }
      return changed;
    }

    boolean needsXmlFix(String text) {
      // A single android: attribute name missing from fw, or one unknown reference, is enough to
      // send the file through fixXml.
      Matcher m = Pattern.compile("android:([A-Za-z_]+)\\s*=").matcher(text);
      while (m.find()) if (!fw.contains("attr/" + m.group(1))) return true;
      return hasUnknownAndroidRef(text);
    }

    /**
     * Removes attributes whose names or values mention unknown framework resources, then recurses
     * into child elements. It walks backwards because removing an attribute shifts the indices of
     * the live map.
     */
    void fixXml(Element e) {
      NamedNodeMap at = e.getAttributes();
      for (int i = at.getLength() - 1; i >= 0; i--) {
        Node a = at.item(i);
        String n = a.getNodeName();
        if ((n.startsWith("android:") && !fw.contains("attr/" + n.substring(8))) || hasUnknownAndroidRef(a.getNodeValue()))
          e.removeAttribute(n);
      }
      for (Element c : children(e)) fixXml(c);
    }

    boolean hasUnknownAndroidRef(String s) {
      // A quick exit for null and for text without any android: reference.
      if (s == null || s.indexOf("android:") < 0) return false;
      Matcher m = ANDROID_REF.matcher(s);
      while (m.find()) {
        // A private reference such as "@*android:..." is never checked and never triggers removal.
        if (!m.group(1).isEmpty()) continue; // @*android: private resource, not checked
        String type = m.group(2) == null ? "attr" : m.group(2);
        if (!fw.contains(type + "/" + m.group(3))) return true;
      }
      return false;
    }

    /**
     * A format attribute or child elements (enum or flag values) mark a definition rather than a
     * reference.
     */
    static boolean isDefinition(Element a) {
      return a.hasAttribute("format") || !children(a).isEmpty();
    }

    /**
     * First the format and the child elements, then every remaining node such as whitespace text,
     * leaving an empty <attr name="..."/>.
     */
    static void stripDefinition(Element a) {
      a.removeAttribute("format");
      for (Element c : children(a)) a.removeChild(c);
      while (a.getFirstChild() != null) a.removeChild(a.getFirstChild());
    }
  }

  // ---------------------------------------------------------------------------------------------
  static void syncSources(Path src, Path dest, Path excludes) throws IOException {
    // Each exclusion is an exact path relative to src, written with '/'. A file is copied only
    // when its size or modification time differs from the copy in dest; files in dest that are not
    // kept are deleted, and empty directories stay.
    Set<String> out = new HashSet<>();
    if (Files.isRegularFile(excludes))
      for (String l : Files.readAllLines(excludes)) {
        // Everything after '#' is dropped, so "com/x/Foo.java # broken" excludes com/x/Foo.java.
        String s = l.replaceFirst("#.*", "").trim();
        if (!s.isEmpty()) out.add(s);
      }
    Set<Path> keep = new HashSet<>();
    try (Stream<Path> s = Files.walk(src)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(f).toString().replace(File.separatorChar, '/');
        if (out.contains(rel)) continue;
        Path t = dest.resolve(rel);
        keep.add(t);
        if (Files.isRegularFile(t) && Files.size(t) == Files.size(f)
            && Files.getLastModifiedTime(t).equals(Files.getLastModifiedTime(f))) continue;
        Files.createDirectories(t.getParent());
        // The copy below has no REPLACE_EXISTING, so an older target must be deleted first;
        // COPY_ATTRIBUTES keeps the time so the next size-and-time check matches.
        Files.deleteIfExists(t);
        Files.copy(f, t, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    if (Files.isDirectory(dest))
      try (Stream<Path> s = Files.walk(dest)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!keep.contains(f)) Files.delete(f);
      }
  }

  /**
   * Lines such as "spec resource 0x01010000 android:attr/theme: flags=0x40000000" give
   * "attr/theme" when the 0x40000000 flag bit, the public mark, is set. stderr is merged into the
   * same stream, so a single reader drains all output.
   */
  static Set<String> frameworkPublic(String aapt, Path framework) throws Exception {
    Process p;
    try {
      p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
    } catch (IOException e) {
      die("cannot run " + aapt + ": apt-get install -y --no-install-recommends aapt android-framework-res");
      return null;
    }
    Set<String> set = new HashSet<>();
    Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z-]+/[A-Za-z0-9_.]+): flags=0x([0-9a-f]+)");
    try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) {
        Matcher m = spec.matcher(line);
        if (m.find() && (Long.parseLong(m.group(2), 16) & 0x40000000L) != 0) set.add(m.group(1)); // public
      }
    }
    // A failed dump, or one with no public entries, exits the build.
    if (p.waitFor() != 0 || set.isEmpty()) die("aapt dump resources " + framework + " failed");
    return set;
  }

  /**
   * Returns the first package="..." found in the raw text, or null when the file or the attribute
   * is absent.
   */
  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.isRegularFile(manifest)) return null;
    Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest, StandardCharsets.UTF_8));
    return m.find() ? m.group(1) : null;
  }

  /**
   * Namespace handling is off, so names like "android:text" stay literal attribute names, as
   * fixXml and getAttribute expect.
   */
  static Document parse(String xml) throws Exception {
    DocumentBuilderFactory f0 = DocumentBuilderFactory.newInstance();
    f0.setNamespaceAware(false);
    return f0.newDocumentBuilder().parse(new org.xml.sax.InputSource(new StringReader(xml)));
  }

  static Document parse(Path f) throws Exception {
    DocumentBuilderFactory f0 = DocumentBuilderFactory.newInstance();
    f0.setNamespaceAware(false);
    return f0.newDocumentBuilder().parse(f.toFile());
  }

  /**
   * An identity transform serializes the DOM as UTF-8, creating parent directories first.
   */
  static void write(Document doc, Path to) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    Files.createDirectories(to.getParent());
    try (OutputStream o = Files.newOutputStream(to)) { t.transform(new DOMSource(doc), new StreamResult(o)); }
  }

  /**
   * Builds a new list of child elements only, so callers may remove or replace children while
   * looping over it.
   */
  static List<Element> children(Element e) {
    List<Element> l = new ArrayList<>();
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
    return l;
  }

  /**
   * Sorted, so directories and files are handled in the same order on every run.
   */
  static List<Path> listDirs(Path d) throws IOException {
    try (Stream<Path> s = Files.list(d)) { return s.filter(Files::isDirectory).sorted().collect(Collectors.toList()); }
  }

  static List<Path> listFiles(Path d) throws IOException {
    try (Stream<Path> s = Files.list(d)) { return s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()); }
  }

  static boolean isEmptyDir(Path d) throws IOException {
    try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); }
  }

  /**
   * A hard link falls back to a copy, for example across file systems; the target must not already
   * exist.
   */
  static void link(Path from, Path to) throws IOException {
    try { Files.createLink(to, from); } catch (IOException | UnsupportedOperationException e) { Files.copy(from, to); }
  }

  interface EntryFilter { boolean accept(String name); }

  static void unzip(Path zip, Path dest, EntryFilter filter) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory() || !filter.accept(e.getName())) continue;
        // An entry whose normalized path leaves dest, through "..", is skipped. Existing files are
        // overwritten.
        Path t = dest.resolve(e.getName()).normalize();
        if (!t.startsWith(dest)) continue;
        Files.createDirectories(t.getParent());
        Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
        // keep the entry's (old) time: a project source that shadows an AAR class stays newer than
        // the extracted .class, so maven-compiler-plugin's stale check still recompiles it
        if (e.getLastModifiedTime() != null) Files.setLastModifiedTime(t, e.getLastModifiedTime());
      }
    }
  }

  /** Makes {@code to} hold exactly the files of {@code from}, rewriting only files whose content changed. */
  static void syncTree(Path from, Path to) throws IOException {
    // Files are compared byte for byte, so an unchanged file keeps its modification time.
    Set<Path> keep = new HashSet<>();
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path t = to.resolve(from.relativize(f).toString());
        keep.add(t);
        if (Files.isRegularFile(t) && Arrays.equals(Files.readAllBytes(f), Files.readAllBytes(t))) continue;
        Files.createDirectories(t.getParent());
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    if (Files.isDirectory(to))
      try (Stream<Path> s = Files.walk(to)) {
        for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!keep.contains(f)) Files.delete(f);
      }
  }

  /**
   * Files are deleted as they are visited and each directory after its contents; a missing path
   * does nothing.
   */
  static void deleteTree(Path d) throws IOException {
    if (!Files.exists(d)) return;
    Files.walkFileTree(d, new SimpleFileVisitor<>() {
      @Override public FileVisitResult visitFile(Path f, BasicFileAttributes a) throws IOException { Files.delete(f); return FileVisitResult.CONTINUE; }
      @Override public FileVisitResult postVisitDirectory(Path f, IOException e) throws IOException { Files.delete(f); return FileVisitResult.CONTINUE; }
    });
  }

  /**
   * Returns 40 lowercase hex digits; callers use a prefix of 8 or 12.
   */
  static String hash(String s) throws Exception {
    byte[] h = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
    StringBuilder b = new StringBuilder();
    for (byte x : h) b.append(String.format("%02x", x));
    return b.toString();
  }

  /**
   * An empty variable counts as unset, so the default is used.
   */
  static String env(String k, String d) { String v = System.getenv(k); return v == null || v.isEmpty() ? d : v; }

  /**
   * Exits the JVM with status 1; callers that must return a value still need a return statement
   * after it.
   */
  static void die(String msg) { System.err.println("AndroidPrep: " + msg); System.exit(1); }
}
