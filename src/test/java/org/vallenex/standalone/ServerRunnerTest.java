/*
 * Tests that ServerRunner builds the class named by SERVER_CLASS with the program arguments, sets
 * a URL class loader over the lib and DB jars as the thread's context loader, and exits with
 * status 1 after printing a missing server class.
 */
package org.vallenex.standalone;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerRunnerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Written by Server's constructor so the test can read back the arguments the runner passed.
     */
    static String[] built;

    public static class Server {
        public Server(String[] args) {
            built = args;
        }
    }

    @Test
    public void startsServerClassOverLibAndDbJars() throws Exception {
        File jar = new File(tmp.newFolder("home", "lib"), "a.jar");
        jar.createNewFile();
        // A non-archive file beside the jar, so the URL check shows it is left out.
        new File(jar.getParentFile(), "notes.txt").createNewFile();
        File zip = new File(tmp.newFolder("db"), "b.zip");
        zip.createNewFile();
        // The home folder, whose lib subfolder holds a.jar.
        System.setProperty("ANZO_HOME", jar.getParentFile().getParent());
        System.setProperty("DB_LIB", zip.getParent());
        System.setProperty("SERVER_CLASS", Server.class.getName());

        ServerRunner.main(new String[] { "one", "two" });

        assertArrayEquals(new String[] { "one", "two" }, built);
        URLClassLoader loader = (URLClassLoader) Thread.currentThread().getContextClassLoader();
        // Expects exactly the jar then the zip, in that order.
        assertArrayEquals(new URL[] { jar.toURI().toURL(), zip.toURI().toURL() }, loader.getURLs());
    }

    @Test
    public void missingServerClassIsPrintedAndExitsWithFailure() throws Exception {
        // Runs in a separate JVM, since exit status 1 would otherwise end the test run.
        ProcessBuilder child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), ServerRunner.class.getName());
        child.environment().put("SERVER_CLASS", "no.such.Server");
        Process process = child.redirectErrorStream(true).start();
        // Reads all output before waitFor so the child cannot block on a full pipe.
        String output = new String(process.getInputStream().readAllBytes());

        assertEquals(1, process.waitFor());
        assertTrue(output, output.contains("java.lang.ClassNotFoundException: no.such.Server"));
    }
}
