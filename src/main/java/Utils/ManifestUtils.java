/*
 * Checks how a class was loaded and reads a date from the manifests its class loader can see.
 * fromJar reports whether the class's bytecode lives inside a jar. getSignDate goes through every
 * META-INF/MANIFEST.MF in the order the loader lists them. It returns the Bundle-Date of the first
 * manifest whose main attributes also hold the expected Implementation-URL value, or null when
 * none does.
 */
package Utils;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.Manifest;

public class ManifestUtils {

    public static boolean fromJar(Class cs) {
        String className = cs.getName().replace('.', '/');
        // The class is looked up by its absolute resource path, for example a.b.Foo becomes
        // "/a/b/Foo.class". A class inside a jar yields a URL with the jar: scheme.
        String classJar = cs.getResource("/" + className + ".class").toString();
        return classJar.startsWith("jar:");
    }

    public static String getSignDate(Class cs) throws Exception {
        Enumeration<URL> resources = cs.getClassLoader().getResources("META-INF/MANIFEST.MF");
        while (resources.hasMoreElements()) {
            InputStream in = resources.nextElement().openStream();
            Manifest manifest = new Manifest(in);
            in.close();
            Iterator<Map.Entry<Object, Object>> it = manifest.getMainAttributes().entrySet().iterator();
            // Both flags are reset for each manifest, so the URL and the date must come from the
            // same manifest. The check runs after every attribute, so their order inside the
            // manifest does not matter.
            boolean qs = false;
            String date = null;
            while (it.hasNext()) {
                Map.Entry<Object, Object> ent = it.next();
                String k = ent.getKey().toString();
                if (k.equals("Implementation-URL") && ent.getValue().toString().equals("http://vendor.example")) {
                    qs = true;
                }
                if (k.equals("Bundle-Date")) {
                    date = ent.getValue().toString();
                }
                if (qs && date != null) {
                    return date;
                }
            }
        }
        return null;
    }
}
