package com.obnovel.portallectureruij;

/**
 * Base URL of the portal's back end. Every call is made as Path.URL + "endpoint".
 * It points at this machine; the start command and the tests set it to the back end they start.
 */
public class Path {
    public static String URL = "http://127.0.0.1:8080/";
}
