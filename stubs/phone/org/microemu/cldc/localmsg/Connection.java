// Stand-in for the phone's localmsg:// scheme: MicroEmulator's handler for Connector.open("localmsg://<service>") (emulator side, JVM -cp).
package org.microemu.cldc.localmsg;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.microedition.io.ConnectionImplementation;

/**
 * MicroEmulator finds this class by the scheme name and loads it with the system class loader. It
 * starts the named local service and returns the app-visible connection,
 * com.nokia.mid.s40.io.LocalMessageConnection, made through the MIDlet's class loader so the MIDlet
 * can cast it to its own LocalMessageProtocolConnection. The two sides share only two Vectors.
 */
public class Connection implements ConnectionImplementation {

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        String service = name;
        if (service.startsWith("localmsg:")) {
            service = service.substring("localmsg:".length());
        }
        while (service.startsWith("/")) {
            service = service.substring(1);
        }
        LocalService handler = LocalService.forName(service);
        if (handler == null) {
            throw new ConnectionNotFoundException("No local service " + service);
        }
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null) {
            throw new IOException("No running MIDlet for " + name);
        }
        Vector toApp = new Vector();
        Vector toService = new Vector();
        javax.microedition.io.Connection conn;
        try {
            // A method handle, not reflection: after 15 calls reflection generates an accessor
            // class, whose JDK superclass the MIDlet's class loader then fails to define again
            // (IllegalAccessError on Java 17).
            Class k = Class.forName("com.nokia.mid.s40.io.LocalMessageConnection", true, midlet.getClass().getClassLoader());
            conn = (javax.microedition.io.Connection) MethodHandles.publicLookup()
                    .findConstructor(k, MethodType.methodType(void.class, String.class, Vector.class, Vector.class))
                    .invoke(name, toApp, toService);
        } catch (Throwable e) {
            throw new IOException("Cannot make the localmsg connection: " + e);
        }
        handler.start(toApp, toService);
        return conn;
    }
}
