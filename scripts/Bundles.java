/*
 * Assembly helper for scripts/start.sh (not part of the plug-in). Run as a single-file program:
 *   java scripts/Bundles.java <plugins dir> <configuration dir>
 * 1. Gives the plain (non-OSGi) jars the e4 CSS engine needs a generated OSGi manifest.
 * 2. Marks every import of commons-jxpath resolution:=optional.
 * 3. Deletes the other jars without a Bundle-SymbolicName.
 * 4. Writes <configuration dir>/config.ini listing every bundle by reference.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * All the work happens in main. PLAIN decides which jars without a Bundle-SymbolicName are kept,
 * and START decides which bundles get a start level.
 */
public class Bundles {

    /** file name prefix -> {Bundle-SymbolicName, version of the exported packages or null for the jar's own} */
    static final Map<String, String[]> PLAIN = new LinkedHashMap<>();
    static {
        // Prefixes are matched in insertion order and the first match wins. The LinkedHashMap
        // keeps that order.
        PLAIN.put("batik-css-", new String[] {"org.apache.batik.css", null});
        PLAIN.put("batik-util-", new String[] {"org.apache.batik.util", null});
        PLAIN.put("batik-i18n-", new String[] {"org.apache.batik.i18n", null});
        PLAIN.put("batik-constants-", new String[] {"org.apache.batik.constants", null});
        PLAIN.put("xmlgraphics-commons-", new String[] {"org.apache.xmlgraphics", null});
        PLAIN.put("commons-logging-", new String[] {"org.apache.commons.logging", null});
        // Here the exported packages get the fixed version 1.3.0 instead of the file's version.
        // For example, xml-apis-ext-1.3.04.jar gets Bundle-Version 1.3.4, while its packages are
        // exported at 1.3.0.
        PLAIN.put("xml-apis-ext-", new String[] {"org.w3c.css.sac", "1.3.0"});
    }

    /** bundle symbolic name -> config.ini suffix; the rest are only installed */
    static final Map<String, String> START = Map.of(
            "org.apache.felix.scr", "@2:start",
            "org.eclipse.equinox.common", "@2:start",
            "org.eclipse.equinox.event", "@2:start",
            "org.eclipse.core.runtime", "@4:start");

    public static void main(String[] args) throws IOException {
        Path plugins = Paths.get(args[0]).toAbsolutePath();
        Path config = Paths.get(args[1]).toAbsolutePath();
        List<Path> jars;
        try (Stream<Path> s = Files.list(plugins)) {
            // Sorting keeps the bundle order in config.ini the same from run to run. Only
            // directory entries whose names end in .jar are considered.
            jars = s.filter(p -> p.toString().endsWith(".jar")).sorted().collect(Collectors.toList());
        }
        List<String> entries = new ArrayList<>();
        for (Path jar : jars) {
            String name = jar.getFileName().toString();
            Manifest mf = readManifest(jar);
            // A jar without any manifest is treated like one without Bundle-SymbolicName.
            String bsn = mf == null ? null : mf.getMainAttributes().getValue("Bundle-SymbolicName");
            if (bsn == null) {
                String[] spec = PLAIN.entrySet().stream().filter(e -> name.startsWith(e.getKey()))
                        .map(Map.Entry::getValue).findFirst().orElse(null);
                if (spec == null) {
                    // The jar is deleted from the plug-ins directory, not merely left out of
                    // config.ini, so a later run no longer finds it.
                    Files.delete(jar);
                    System.out.println("left out (not a bundle): " + name);
                    continue;
                }
                bsn = spec[0];
                mf = plainManifest(jar, bsn, spec[1]);
                // The generated manifest replaces whatever manifest the jar had, so a second run
                // finds a Bundle-SymbolicName and leaves the jar as it is.
                rewrite(jar, mf);
            } else if (bsn.startsWith("org.apache.commons.jxpath")) {
                Attributes a = mf.getMainAttributes();
                a.putValue("Import-Package", optional(a.getValue("Import-Package")));
                rewrite(jar, mf);
            }
            // Directives are cut off. For example, org.eclipse.core.runtime;singleton:=true
            // becomes org.eclipse.core.runtime, which then matches the START keys.
            bsn = bsn.split(";")[0].trim();
            if (bsn.equals("org.eclipse.osgi")) {
                continue; // the framework itself, on the class path
            }
            // An entry looks like reference:file:/abs/plugins/x.jar@2:start. The path is absolute
            // because both arguments went through toAbsolutePath.
            entries.add("reference:file:" + jar + START.getOrDefault(bsn, ""));
        }
        Files.createDirectories(config);
        // Entries are joined with a comma, a backslash and a newline, the line continuation of the
        // properties format. With no entries, osgi.bundles is empty.
        String ini = "osgi.bundles=" + String.join(",\\\n  ", entries) + "\n"
                + "osgi.bundles.defaultStartLevel=4\n"
                + "eclipse.application=org.eclipse.ui.ide.workbench\n";
        // Any existing config.ini is overwritten.
        Files.writeString(config.resolve("config.ini"), ini);
        System.out.println("config.ini: " + entries.size() + " bundles");
    }

    static Manifest readManifest(Path jar) throws IOException {
        // Passing false opens the jar without signature verification. getManifest returns null
        // when the jar has no manifest.
        try (JarFile jf = new JarFile(jar.toFile(), false)) {
            return jf.getManifest();
        }
    }

    /** OSGi version from a file name like batik-css-1.17.jar or xml-apis-ext-1.3.04.jar */
    static String version(String fileName) {
        // Takes the dotted digits between a dash and the .jar ending. For example,
        // batik-css-1.17.jar gives 1.17 and then 1.17.0. A name such as x-1.0-beta.jar does not
        // match and gives 0.0.0.
        Matcher m = Pattern.compile("-(\\d+(?:\\.\\d+)*)\\.jar$").matcher(fileName);
        if (!m.find()) {
            return "0.0.0";
        }
        List<String> parts = new ArrayList<>();
        for (String p : m.group(1).split("\\.")) {
            // Parsing drops leading zeros, so 04 becomes 4. A part beyond the int range throws
            // NumberFormatException.
            parts.add(String.valueOf(Integer.parseInt(p)));
        }
        while (parts.size() < 3) {
            parts.add("0");
        }
        return String.join(".", parts.subList(0, 3));
    }

    static Manifest plainManifest(Path jar, String bsn, String packageVersion) throws IOException {
        String version = version(jar.getFileName().toString());
        String pv = packageVersion != null ? packageVersion : version;
        TreeSet<String> packages = new TreeSet<>();
        try (JarFile jf = new JarFile(jar.toFile(), false)) {
            for (JarEntry e : Collections.list(jf.entries())) {
                String n = e.getName();
                // Classes in the default package and anything under META-INF are not exported. The
                // TreeSet removes duplicate packages and sorts them.
                if (n.endsWith(".class") && n.contains("/") && !n.startsWith("META-INF/")) {
                    // For example, org/apache/batik/css/A.class gives org.apache.batik.css.
                    packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.'));
                }
            }
        }
        Manifest mf = new Manifest();
        Attributes a = mf.getMainAttributes();
        a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        a.putValue("Bundle-ManifestVersion", "2");
        a.putValue("Bundle-Name", bsn + " (OSGi manifest generated by scripts/Bundles.java)");
        a.putValue("Bundle-SymbolicName", bsn);
        a.putValue("Bundle-Version", version);
        a.putValue("Export-Package", packages.stream().map(p -> p + ";version=\"" + pv + "\"")
                .collect(Collectors.joining(",")));
        // The generated manifest has no Import-Package, so this lets the bundle load any exported
        // package when a class first needs it.
        a.putValue("DynamicImport-Package", "*");
        return mf;
    }

    /** adds resolution:=optional to every clause of an Import-Package header */
    static String optional(String header) {
        List<String> clauses = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Tracks whether the scan is inside quotes, so a comma in version="[1.0,2.0)" does not end
        // a clause.
        boolean quoted = false;
        for (char c : header.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == ',' && !quoted) {
                clauses.add(cur.toString().trim());
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        clauses.add(cur.toString().trim());
        // A clause that already has resolution:= keeps it. For example, a,b;resolution:=mandatory
        // becomes a;resolution:=optional,b;resolution:=mandatory.
        return clauses.stream().map(c -> c.contains("resolution:=") ? c : c + ";resolution:=optional")
                .collect(Collectors.joining(","));
    }

    /** replaces the jar's manifest (and drops signature files, which would no longer match) */
    static void rewrite(Path jar, Manifest mf) throws IOException {
        // The copy is written beside the jar and replaces it only after both streams have closed.
        // If copying throws, the original stays as it was and the .tmp file remains.
        Path tmp = jar.resolveSibling(jar.getFileName() + ".tmp");
        try (JarInputStream in = new JarInputStream(Files.newInputStream(jar), false);
                JarOutputStream out = new JarOutputStream(Files.newOutputStream(tmp), mf)) {
            byte[] buf = new byte[65536];
            for (JarEntry e; (e = in.getNextJarEntry()) != null;) {
                String n = e.getName().toUpperCase(Locale.ROOT);
                // Upper-casing makes the test case-insensitive. Signature files directly under
                // META-INF are dropped, because changing the manifest would make them fail to
                // match.
                if (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)")) {
                    continue;
                }
                // A fresh entry carries over only the name, so the original entry's time and
                // compression settings are not copied.
                out.putNextEntry(new JarEntry(e.getName()));
                // read returns -1 at the end of each entry, which ends this loop and moves on to
                // the next entry.
                for (int r; (r = in.read(buf)) > 0;) {
                    out.write(buf, 0, r);
                }
                out.closeEntry();
            }
        }
        Files.move(tmp, jar, StandardCopyOption.REPLACE_EXISTING);
    }
}
