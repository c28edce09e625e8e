// Stand-in for the xUtils 2 library (not served by any registry): the text and file parameters of a request, encoded as a query, a form or multipart.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
    /**
     * This stub uses one fixed boundary string, whereas xUtils' multipart entity, like Apache
     * HttpMime's, generates a random boundary for each request.
     */
    private static final String BOUNDARY = "xutils-stub-boundary";
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();

    public void addBodyParameter(String name, String value) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(name, value));
    }

    public void addBodyParameter(String name, File file) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(name, file));
    }

    private boolean hasFile() {
        for (Map.Entry<String, Object> p : params) {
            if (p.getValue() instanceof File) {
                return true;
            }
        }
        return false;
    }

    public String toQuery() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> p : params) {
            if (!(p.getValue() instanceof File)) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), StandardCharsets.UTF_8));
                if (p.getValue() != null) {
                    sb.append('=').append(URLEncoder.encode((String) p.getValue(), StandardCharsets.UTF_8));
                }
            }
        }
        return sb.toString();
    }

    public String getContentType() {
        return hasFile() ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void writeBody(OutputStream out) throws IOException {
        if (!hasFile()) {
            out.write(toQuery().getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (Map.Entry<String, Object> p : params) {
            StringBuilder head = new StringBuilder("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"")
                    .append(p.getKey()).append('"');
            if (p.getValue() instanceof File) {
                File f = (File) p.getValue();
                head.append("; filename=\"").append(f.getName()).append("\"\r\nContent-Type: application/octet-stream");
                out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(f.toPath()));
            } else {
                head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").append(p.getValue() == null ? "" : p.getValue());
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
