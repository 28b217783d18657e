/*
 * Starts a server class inside a class loader built from jar and zip files found in two
 * directories at run time. ANZO_HOME, DB_LIB and SERVER_CLASS are each read from a system property
 * first, then from the environment variable of the same name. The server class is loaded through
 * the new loader and built with the command-line arguments. Any failure to load or build it ends
 * the process with status 1.
 */
package org.vallenex.standalone;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;

public class ServerRunner {

    /**
     * @param args command-line options
     */
    public static void main(String[] args) {
        ClassLoader classLoader = null;

        // If neither the property nor the variable is set, this directory adds no jars.
        String anzoHome = System.getProperty("ANZO_HOME");
        if (anzoHome == null)
            anzoHome = System.getenv("ANZO_HOME");
        String databaseHome = System.getProperty("DB_LIB");
        if (databaseHome == null)
            databaseHome = System.getenv("DB_LIB");
        String serverClass = System.getProperty("SERVER_CLASS");
        if (serverClass == null)
            serverClass = System.getenv("SERVER_CLASS");
        if (serverClass == null)
            serverClass = "org.vallenex.standalone.StandaloneServer";

        Collection<URL> jars = new ArrayList<URL>();
        if (anzoHome != null) {
            File libDir = new File(anzoHome + "/lib");
            if (libDir.exists() && libDir.isDirectory()) {
                File[] jarFiles = libDir.listFiles(new FilenameFilter() {

                    public boolean accept(File dir, String name) {
                        // Matching is by name suffix only, and subdirectories are not searched.
                        return name != null && (name.endsWith(".jar") || name.endsWith(".zip"));
                    }
                });
                if (jarFiles != null) {
                    for (File file : jarFiles) {
                        try {
                            // A file whose URL cannot be formed is reported and skipped, and the
                            // rest still load.
                            jars.add(file.toURI().toURL());
                        } catch (MalformedURLException mue) {
                            mue.printStackTrace();
                        }
                    }
                }
            }
        }
        if (databaseHome != null) {
            File dbDir = new File(databaseHome);
            if (dbDir != null) {
                File[] jarFiles = dbDir.listFiles(new FilenameFilter() {

                    public boolean accept(File dir, String name) {
                        return name != null && (name.endsWith(".jar") || name.endsWith(".zip"));
                    }
                });
                // listFiles returns null when DB_LIB is not a readable directory, so a missing
                // path adds nothing.
                if (jarFiles != null) {
                    for (File file : jarFiles) {
                        try {
                            jars.add(file.toURI().toURL());
                        } catch (MalformedURLException mue) {
                            mue.printStackTrace();
                        }
                    }
                }
            }
        }

        // With the system loader as parent, a class on the launch classpath is found there before
        // these jars.
        classLoader = new URLClassLoader(jars.toArray(new URL[0]), ClassLoader.getSystemClassLoader());

        try {
            Class<?> standaloneClass = classLoader.loadClass(serverClass);
            // getConstructor finds only a public constructor taking exactly one String[].
            Constructor<?> standaloneConstructor = standaloneClass.getConstructor(String[].class);

            // This is set before construction so that server code looking up classes through the
            // context loader sees the added jars.
            Thread.currentThread().setContextClassLoader(classLoader);

            // args is wrapped so that newInstance receives the whole array as one argument rather
            // than as separate arguments.
            standaloneConstructor.newInstance(new Object[] { args });// start the server
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }
}
