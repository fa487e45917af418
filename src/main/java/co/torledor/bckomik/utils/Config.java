package co.torledor.bckomik.utils;

/**
 * Server addresses. The comment scripts are on the app's backend, here the stub server on this
 * machine unless the system property "bckomik.server" names another base URL.
 */
public class Config {

    public static final String JSON_URL_comment = System.getProperty("bckomik.server", "http://127.0.0.1:8080/");
}
