/*
 * Loads the constants resource once, on the first lookup, then answers every key from that cached
 * copy; a missing key gives null.
 */
package kd.ebg.note.common.utils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Stand-in for the platform that loads this plug-in: constants read from note-constants.properties
 * (UTF-8) on the class path.
 */
public class PropertiesConstantsUtils {

    private static Properties constants;

    public static synchronized String getValue(String key) {
        if (constants == null) {
            Properties properties = new Properties();
            try (Reader in = new InputStreamReader(PropertiesConstantsUtils.class.getResourceAsStream("/note-constants.properties"), StandardCharsets.UTF_8)) {
                properties.load(in);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException(e);
            }
            constants = properties;
        }
        return constants.getProperty(key);
    }
}
