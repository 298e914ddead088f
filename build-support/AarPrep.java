import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by exec-maven-plugin with java's single-file source launcher (no compile step):
 *
 *   java AarPrep.java AAR_DIR=CLASSES_DIR... -- aapt package ... -J GEN_DIR ...
 *
 * 1. every *.aar in each AAR_DIR is unzipped to AAR_DIR/NAME/; its classes.jar and libs/*.jar are
 *    extracted into CLASSES_DIR (target/classes or target/test-classes), which is how the AARs'
 *    classes get onto javac's and surefire's class path;
 * 2. its res/ is made digestible for Debian's aapt v1 with framework-res API 29 (see fixForAapt1)
 *    and appended to the aapt command as "-S NAME/res", after the app's own -S (aapt v1: the
 *    first -S wins, so the app overrides its libraries);
 * 3. aapt runs (writing the app's R.java for the manifest package and --extra-packages, the
 *    resources.ap_ that Robolectric loads, and R.txt);
 * 4. each AAR's own R class (androidx.appcompat.R, com.google.android.material.R, ...) is written
 *    to GEN_DIR with just the symbols of the AAR's R.txt and the ids of the app's R.txt,
 *    as the Android Gradle plugin does (an --extra-packages copy per AAR would be ~2 MB each).
 * An AAR_DIR named classes-only gives its classes alone (step 1), with no res/ and no R.
 */
public class AarPrep {
  static final int FRAMEWORK_API = Integer.getInteger("framework.api", 29);

  public static void main(String[] args) throws Exception {
    long t0 = System.nanoTime();
    Map<Path, Path> aarDirs = new LinkedHashMap<>();
    int i = 0;
    for (; i < args.length && !args[i].equals("--"); i++) {
      String[] kv = args[i].split("=", 2);
      aarDirs.put(Paths.get(kv[0]), Paths.get(kv[1]));
    }
    List<String> aapt = new ArrayList<>(Arrays.asList(args).subList(i + 1, args.length));
    Path gen = Paths.get(aapt.get(aapt.indexOf("-J") + 1));

    List<Path> resDirs = new ArrayList<>();
    Map<String, List<Path>> rTxtByPackage = new TreeMap<>();
    for (Map.Entry<Path, Path> e : aarDirs.entrySet()) {
      if (!Files.isDirectory(e.getKey())) continue;
      List<Path> aars;
      try (Stream<Path> s = Files.list(e.getKey())) {
        aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
      }
      for (Path aar : aars) {
        Path dir = e.getKey().resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
        deleteTree(dir);
        unzip(Files.newInputStream(aar), dir, false);
        List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
        if (Files.isDirectory(dir.resolve("libs"))) {
          try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
          }
        }
        for (Path jar : jars) if (Files.exists(jar)) unzip(Files.newInputStream(jar), e.getValue(), true);
        // the old support library clashes with androidx in res/: only its classes are taken
        if (e.getKey().getFileName().toString().equals("classes-only")) continue;
        if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
        Path rTxt = dir.resolve("R.txt");
        if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
          Matcher m = Pattern.compile("package=\"([^\"]+)\"")
              .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
          if (m.find()) rTxtByPackage.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rTxt);
        }
      }
    }

    String framework = aapt.get(aapt.indexOf("-I") + 1);
    Set<String> fwAttrs;
    try {
      if (!Files.exists(Paths.get(framework))) throw new IOException(framework + " not found");
      fwAttrs = frameworkAttrs(aapt.get(0), framework);
    } catch (IOException e) {
      System.err.println("[AarPrep] " + e.getMessage() + "; needs: apt-get install -y aapt android-framework-res");
      System.exit(2);
      return;
    }
    Map<String, String> macros = new HashMap<>();
    for (Path res : resDirs) dropNewerThanFramework(res);
    for (Path res : resDirs) collectMacros(res, macros);
    for (Path res : resDirs) fixForAapt1(res, macros, fwAttrs);

    List<String> cmd = new ArrayList<>(aapt);
    int at = cmd.lastIndexOf("-S") + 2;
    for (Path res : resDirs) { cmd.add(at++, "-S"); cmd.add(at++, res.toString()); }
    Path symbols = gen.resolveSibling(gen.getFileName() + "-symbols");
    Files.createDirectories(gen);
    Files.createDirectories(symbols);
    cmd.addAll(List.of("--output-text-symbols", symbols.toString()));
    int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    if (rc != 0) {
      System.err.println("[AarPrep] aapt failed: " + String.join(" ", cmd));
      System.exit(rc);
    }

    Map<String, String[]> app = readRTxt(symbols.resolve("R.txt"));
    int missing = 0;
    for (Map.Entry<String, List<Path>> e : rTxtByPackage.entrySet()) {
      missing += writeLibraryR(gen, e.getKey(), e.getValue(), app);
    }
    System.out.printf("[AarPrep] %d AAR res dirs, %d AAR R classes (%d symbols not in the app's R), %.1f s%n",
        resDirs.size(), rTxtByPackage.size(), missing, (System.nanoTime() - t0) / 1e9);
  }

  /** R.txt line "int[] styleable Foo { 0x.. }" / "int attr bar 0x7f01.." -> "type/name" -> {javaType, value}. */
  static Map<String, String[]> readRTxt(Path rTxt) throws IOException {
    Map<String, String[]> map = new LinkedHashMap<>();
    for (String line : Files.readAllLines(rTxt)) {
      String[] p = line.split(" ", 4);
      if (p.length == 4) map.put(p[1] + "/" + p[2], new String[] {p[0], p[3]});
    }
    return map;
  }

  static int writeLibraryR(Path gen, String pkg, List<Path> rTxts, Map<String, String[]> app) throws IOException {
    Map<String, Map<String, String[]>> byType = new TreeMap<>();
    int missing = 0;
    for (Path rTxt : rTxts) {
      for (String key : readRTxt(rTxt).keySet()) {
        String[] v = app.get(key);
        if (v == null) { missing++; continue; }
        String[] tn = key.split("/", 2);
        byType.computeIfAbsent(tn[0], k -> new TreeMap<>()).put(tn[1], v);
      }
    }
    StringBuilder sb = new StringBuilder("/* generated by AarPrep from R.txt */\npackage " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, Map<String, String[]>> t : byType.entrySet()) {
      sb.append("  public static final class ").append(t.getKey()).append(" {\n");
      for (Map.Entry<String, String[]> f : t.getValue().entrySet()) {
        String[] v = f.getValue();
        sb.append("    public static final ").append(v[0]).append(' ').append(f.getKey()).append(" = ")
            .append(v[1]).append(";\n");
      }
      sb.append("  }\n");
    }
    sb.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb.toString());
    return missing;
  }

  /** Names of the public attrs of the -I framework (aapt dump resources, ~0.2 s). */
  static Set<String> frameworkAttrs(String aapt, String frameworkApk) throws Exception {
    Process p = new ProcessBuilder(aapt, "dump", "resources", frameworkApk).redirectErrorStream(true).start();
    Set<String> names = new HashSet<>();
    Matcher m = Pattern.compile("spec resource 0x0101\\p{XDigit}{4} android:attr/(\\w+)")
        .matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    while (m.find()) names.add(m.group(1));
    p.waitFor();
    return names;
  }

  /** Resources qualified -v30 and up may use framework resources newer than Debian's API 29
   *  framework-res.apk (@android:color/system_*, ...): drop them; the unqualified ones serve.
   *  A name defined only there gets a placeholder in values/, so that the AAR's R keeps it. */
  static void dropNewerThanFramework(Path res) throws IOException {
    Set<String> dropped = new TreeSet<>(), kept = new HashSet<>();
    try (Stream<Path> s = Files.list(res)) {
      for (Path d : s.sorted().toList()) {
        Matcher m = Pattern.compile("-v(\\d+)$").matcher(d.getFileName().toString());
        boolean drop = m.find() && Integer.parseInt(m.group(1)) > FRAMEWORK_API;
        definedIn(d, drop ? dropped : kept);
        if (drop) deleteTree(d);
      }
    }
    dropped.removeAll(kept);
    if (dropped.isEmpty()) return;
    StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
    for (String tn : dropped) {
      String type = tn.substring(0, tn.indexOf('/')), name = tn.substring(tn.indexOf('/') + 1);
      sb.append(switch (type) {
        case "color" -> "  <color name=\"" + name + "\">#00000000</color>\n";
        case "dimen" -> "  <dimen name=\"" + name + "\">0dp</dimen>\n";
        case "string" -> "  <string name=\"" + name + "\"></string>\n";
        case "bool" -> "  <bool name=\"" + name + "\">false</bool>\n";
        case "integer" -> "  <integer name=\"" + name + "\">0</integer>\n";
        case "style" -> "  <style name=\"" + name + "\"/>\n";
        case "id" -> "  <item type=\"id\" name=\"" + name + "\"/>\n";
        default -> "  <item type=\"" + type + "\" name=\"" + name + "\">@null</item>\n";
      });
    }
    Files.createDirectories(res.resolve("values"));
    Files.writeString(res.resolve("values/aarprep-placeholders.xml"), sb.append("</resources>\n").toString());
  }

  /** "type/name" of what a res/ sub-directory defines (file names, or values' top-level elements). */
  static void definedIn(Path dir, Set<String> out) throws IOException {
    String type = dir.getFileName().toString().split("-")[0];
    try (Stream<Path> s = Files.list(dir)) {
      for (Path f : s.toList()) {
        String file = f.getFileName().toString();
        if (!type.equals("values")) { out.add(type + "/" + file.substring(0, file.indexOf('.'))); continue; }
        Matcher m = Pattern.compile("<(color|dimen|string|bool|integer|style|string-array|integer-array|array|plurals|item)\\b([^>]*)>")
            .matcher(Files.readString(f));
        while (m.find()) {
          Matcher n = Pattern.compile("\\bname=\"([^\"]+)\"").matcher(m.group(2));
          Matcher t = Pattern.compile("\\btype=\"([^\"]+)\"").matcher(m.group(2));
          if (!n.find()) continue;
          String kind = m.group(1).equals("item") ? (t.find() ? t.group(1) : null) : m.group(1).replaceAll(".*-array", "array");
          if (kind != null) out.add(kind + "/" + n.group(1));
        }
      }
    }
  }

  /** aapt2 macros (<macro name="x">value</macro>, used as @macro/x); aapt v1 has none. */
  static void collectMacros(Path res, Map<String, String> macros) throws IOException {
    Pattern def = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    for (Path f : xmlFiles(res)) {
      if (!isValues(f)) continue;
      Matcher m = def.matcher(Files.readString(f));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
  }

  /** Rewrites what aapt v1 rejects in AAR res/ (written for aapt2 and newer framework APIs). */
  static void fixForAapt1(Path res, Map<String, String> macros, Set<String> fwAttrs) throws IOException {
    for (Path f : xmlFiles(res)) {
      String s = Files.readString(f), t = s;
      boolean values = isValues(f);
      if (values) {
        // <id name="x"/>  ->  <item type="id" name="x"/>
        t = t.replaceAll("<id name=(\"[^\"]*\")\\s*/>", "<item type=\"id\" name=$1/>");
        // a framework attr may not be re-declared with a format
        t = t.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"", "<attr name=\"$1\"");
        t = t.replaceAll("<attr name=\"(android:[^\"]*)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        t = t.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        // <dimen>30%</dimen> is aapt2-only
        t = t.replaceAll("<dimen name=(\"[^\"]*\")>([-0-9.]+%p?)</dimen>",
            "<item name=$1 type=\"dimen\" format=\"fraction\">$2</item>");
      } else {
        // aapt v1 does not accept forward references "@id/x" to ids declared later in the file
        t = t.replace("\"@id/", "\"@+id/");
      }
      if (t.contains("@macro/")) t = expandMacros(t, macros);
      if (t.contains("android:")) t = dropMissingFrameworkAttrs(t, values, fwAttrs);
      if (!t.equals(s)) Files.writeString(f, t);
    }
  }

  static final String ANY = "reference|string|integer|boolean|color|float|dimension|fraction";

  /** Framework attrs newer than the -I framework (android:lStar, API 31, in androidx.core >= 1.7):
   *  a styleable's android:X becomes a local attr android_X, whose R field has the same name
   *  (Foo_android_X), so the AAR's code links; style items and XML attributes using X are dropped. */
  static String dropMissingFrameworkAttrs(String t, boolean values, Set<String> fw) {
    Matcher m = Pattern.compile(values
        ? "<attr name=\"android:(\\w+)\"|<item name=\"android:(\\w+)\">[^<]*</item>"
        : "\\s+android:(\\w+)=\"[^\"]*\"").matcher(t);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      String name = m.group(1) != null ? m.group(1) : m.group(2);
      String keep = m.group();
      if (!fw.contains(name)) {
        keep = values && m.group(1) != null ? "<attr name=\"android_" + name + "\" format=\"" + ANY + "\"" : "";
      }
      m.appendReplacement(sb, Matcher.quoteReplacement(keep));
    }
    m.appendTail(sb);
    return sb.toString();
  }

  static String expandMacros(String t, Map<String, String> macros) {
    Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    for (int round = 0; round < 10 && t.contains("@macro/"); round++) {
      Matcher m = ref.matcher(t);
      StringBuilder sb = new StringBuilder();
      while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      m.appendTail(sb);
      t = sb.toString();
    }
    return t;
  }

  static boolean isValues(Path f) {
    return f.getParent().getFileName().toString().startsWith("values");
  }

  static List<Path> xmlFiles(Path res) throws IOException {
    try (Stream<Path> s = Files.walk(res)) {
      return s.filter(p -> p.toString().endsWith(".xml")).toList();
    }
  }

  static void unzip(InputStream in, Path dest, boolean classesOnly) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        String name = e.getName();
        if (classesOnly && (name.startsWith("META-INF/") || name.equals("module-info.class"))) continue;
        Path out = dest.resolve(name).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + name);
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
    }
  }
}
