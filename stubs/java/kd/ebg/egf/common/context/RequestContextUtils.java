package kd.ebg.egf.common.context;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Stand-in for the platform that loads this plug-in: the bank parameters, the charset and the
 * front-end's host and port, read from one properties file (example/bank.properties, or the path
 * in the system property "bank.properties").
 */
public class RequestContextUtils {

    private static Properties settings;

    public static synchronized void setSettings(Properties properties) {
        settings = properties;
    }

    private static synchronized Properties getSettings() {
        if (settings == null) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(System.getProperty("bank.properties", "example/bank.properties"))) {
                properties.load(in);
            } catch (Exception e) {
                throw EBExceiptionUtil.serviceException("读取配置文件失败:" + e.getMessage(), e);
            }
            settings = properties;
        }
        return settings;
    }

    /**
     * Throws when the parameter is not set.
     */
    public static String getBankParameterValue(String name) {
        String value = getSettings().getProperty(name);
        if (value == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行参数%s未配置。", "RequestContextUtils_0", "ebg-egf-common", name));
        }
        return value;
    }

    public static String getCharset() {
        return getSettings().getProperty("charset", "GBK");
    }
}
