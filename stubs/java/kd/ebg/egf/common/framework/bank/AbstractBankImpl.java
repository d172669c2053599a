package kd.ebg.egf.common.framework.bank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;

/**
 * Stand-in for the platform that loads this plug-in: what every bank service class inherits, the
 * process flags, the settings of the codeless engine with their defaults, paging defaults, and the
 * connection to the bank's front-end. Text is sent and read in the charset of the settings.
 */
public abstract class AbstractBankImpl {

    public static final String PROCESS_PACK = "PACK";
    public static final String PROCESS_CONNECTION = "CONNECTION";
    public static final String PROCESS_CONNECTED = "CONNECTED";
    public static final String PROCESS_PARSE = "PARSE";

    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    /**
     * How many infos one request may carry; 0 means no limit.
     */
    public int getBatchSize() {
        return 0;
    }

    public String getDateStr() {
        return "yyyyMMdd";
    }

    public String getStructIdPacker() {
        return getBizCode();
    }

    public String getSendMsg(String message) {
        return message;
    }

    public boolean isPackerAuto() {
        return true;
    }

    public boolean isParserAuto() {
        return true;
    }

    public boolean isNeedPage() {
        return false;
    }

    public String getFirstPageTag() {
        return null;
    }

    public String getNextPageTag(String response, String pageTag) {
        return null;
    }

    public boolean isLastPage(String response, String pageTag) {
        return true;
    }

    public ConnectionFactory getConnectionFactory() {
        return new ConnectionFactory();
    }

    public IConnection getConnection(ConnectionFactory factory) throws IOException {
        return factory.getConnection();
    }

    public void openConnection(IConnection connection) throws IOException {
        connection.open();
    }

    public OutputStream getOutputStream(IConnection connection) throws IOException {
        return connection.getOutputStream();
    }

    public InputStream getInputStream(IConnection connection) throws IOException {
        return connection.getInputStream();
    }

    public void send(OutputStream out, String message) throws IOException {
        out.write(message.getBytes(RequestContextUtils.getCharset()));
        out.flush();
    }

    public String recv(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
            bytes.write(buffer, 0, read);
        }
        return new String(bytes.toByteArray(), RequestContextUtils.getCharset());
    }
}
