// Stand-in for the server that a real install ships in $ANZO_HOME/lib: it prints the arguments it
// was given and the JDBC drivers that the thread's context class loader finds, then returns.
package org.vallenex.standalone;

import java.sql.Driver;
import java.util.Arrays;
import java.util.ServiceLoader;

public class StandaloneServer {

    public StandaloneServer(String[] args) {
        System.out.println("Arguments: " + Arrays.toString(args));
        for (Driver driver : ServiceLoader.load(Driver.class))
            System.out.println("JDBC driver: " + driver.getClass().getName());
    }
}
