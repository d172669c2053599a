package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * Stand-in for the platform that loads this plug-in: an HTTP POST to the host and port of the
 * settings, with the URI and headers set here. Content-Length fixes the length of the body.
 */
public class ConnectionFactory {

    private final Map<String, String> headers = new LinkedHashMap<>();
    private String uri = "/";

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public IConnection getConnection() throws IOException {
        URL url = new URL("http", RequestContextUtils.getBankParameterValue("host"),
                Integer.parseInt(RequestContextUtils.getBankParameterValue("port")), uri);
        final HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setConnectTimeout(30000);
        http.setReadTimeout(60000);
        http.setRequestProperty("Content-Type", "text/xml; charset=" + RequestContextUtils.getCharset());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("Content-Length".equalsIgnoreCase(header.getKey())) {
                http.setFixedLengthStreamingMode(Integer.parseInt(header.getValue()));
            } else {
                http.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return new IConnection() {
            public void open() throws IOException {
                http.connect();
            }

            public OutputStream getOutputStream() throws IOException {
                return http.getOutputStream();
            }

            public InputStream getInputStream() throws IOException {
                return http.getInputStream();
            }
        };
    }
}
