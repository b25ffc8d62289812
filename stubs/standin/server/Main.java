/*
 * Stand-in for the app's backend servers: starts the stand-in server from the command line.
 */
package standin.server;

import java.io.IOException;

/**
 * {@code java -cp <classes>:<gson> standin.server.Main [port]} starts the stand-in server on
 * 127.0.0.1 (port 8080 unless given; 0 picks a free one) and prints the value for the app's
 * system property sales.server.url. It runs until the process is stopped; login codes and other
 * SMS appear on its console.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = StandInServer.start(port);
        System.out.println("[stand-in] server listening on " + server.url());
        System.out.println("[stand-in] point the app at it with -Dsales.server.url=" + server.url());
    }
}
