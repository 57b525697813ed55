/*
 * Stand-in for the external model checker "ctav" that the plug-in's Verification view runs
 * (as <working dir>/ctav/ctav <model.xml> <query file>). It reads the model and the query,
 * but does not interpret clocks, guards, invariants or the query. It only looks at the
 * graph of each template: if some location marked <buchi/> is reachable from the template's
 * init location and lies on a cycle of transitions (a self-loop counts), it prints
 * "An accepting run is found", otherwise "No accepting run found"; exit status 0.
 * Missing arguments, missing/unreadable files or unparseable XML: message on stderr, exit 1.
 * Run with: java Ctav.java <model.xml> <query file>   (Java 17, JDK only)
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Ctav {
    public static void main(String[] args) {
        if (args.length < 2) {
            fail("usage: ctav <model xml file> <query file>");
        }
        Document doc = null;
        try {
            readAll(args[1], "query");
            readAll(args[0], "model");
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Never fetch a DOCTYPE's external DTD (e.g. from the network).
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            b.setErrorHandler(null);
            doc = b.parse(new File(args[0]));
        } catch (IOException e) {
            fail(e.getMessage());
        } catch (Exception e) {
            fail("cannot parse model " + args[0] + ": " + e.getMessage());
        }
        boolean found = false;
        for (Element t : children(doc.getDocumentElement(), "template")) {
            if (acceptingCycle(t)) { found = true; break; }
        }
        System.out.println(found ? "An accepting run is found" : "No accepting run found");
        System.exit(0);
    }

    /** Reads the whole file so that unreadable files are reported; the content is unused. */
    private static void readAll(String name, String what) throws IOException {
        Path p = Path.of(name);
        if (!Files.exists(p)) throw new IOException(what + " file not found: " + name);
        if (!Files.isRegularFile(p)) throw new IOException(what + " file is not a regular file: " + name);
        try {
            Files.readAllBytes(p);
        } catch (IOException e) {
            throw new IOException("cannot read " + what + " file " + name + ": " + e);
        }
    }

    private static boolean acceptingCycle(Element template) {
        List<Element> inits = children(template, "init");
        if (inits.isEmpty()) return false;
        Set<String> buchi = new HashSet<>();
        for (Element loc : children(template, "location")) {
            if (!children(loc, "buchi").isEmpty()) buchi.add(loc.getAttribute("id"));
        }
        Map<String, List<String>> succ = new HashMap<>();
        for (Element tr : children(template, "transition")) {
            List<Element> s = children(tr, "source"), d = children(tr, "target");
            if (s.isEmpty() || d.isEmpty()) continue;
            succ.computeIfAbsent(s.get(0).getAttribute("ref"), k -> new ArrayList<>())
                .add(d.get(0).getAttribute("ref"));
        }
        Set<String> reachable = reach(succ, List.of(inits.get(0).getAttribute("ref")));
        for (String id : buchi) {
            // On a cycle: reachable from itself via at least one transition.
            if (reachable.contains(id)
                    && reach(succ, succ.getOrDefault(id, List.of())).contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** All locations reachable from the given start locations (starts included). */
    private static Set<String> reach(Map<String, List<String>> succ, List<String> start) {
        Set<String> seen = new HashSet<>(start);
        Deque<String> work = new ArrayDeque<>(start);
        while (!work.isEmpty()) {
            for (String n : succ.getOrDefault(work.pop(), List.of())) {
                if (seen.add(n)) work.push(n);
            }
        }
        return seen;
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) out.add((Element) n);
        }
        return out;
    }

    private static void fail(String msg) {
        System.err.println("ctav: " + msg);
        System.exit(1);
    }
}
