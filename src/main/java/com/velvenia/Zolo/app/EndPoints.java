package com.velvenia.Zolo.app;

import java.net.URI;

/**
 * The one setting for the server's address: REST and files under BASE_URL, socket.io on the port after it.
 */
public class EndPoints {

    public static String BASE_URL = System.getProperty("zolo.server", "http://127.0.0.1:9000/myapp/");

    public static String socketUrl() {
        URI uri = URI.create(BASE_URL);
        int port = uri.getPort() == -1 ? 80 : uri.getPort();
        return uri.getScheme() + "://" + uri.getHost() + ":" + (port + 1);
    }
}
