/*
 * Builds the multipart body by hand on the connection's output stream: each map entry as a text
 * part, then each file as a part streamed from disk, then the closing boundary. The response body
 * is read and parsed only after a 200 reply, and network, file or JSON errors propagate to the
 * caller.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Posts form fields and files as multipart/form-data, on the caller's thread. */
public class UploadImageAndDataPost {

    private static final String BOUNDARY = "----HealthAdviserFormBoundary";

    /** True when the server answers 200 with status 0. */
    public static boolean post(String path, Map<String, String> params, FormFile[] files) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // Headers must be set before this call, which opens the request for writing.
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (FormFile file : files) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getParameterName()
                        + "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + file.getContentType()
                        + "\r\n\r\n").getBytes("UTF-8"));
                // The file is copied 8 KB at a time, so a large image is never held whole in
                // memory.
                InputStream in = new FileInputStream(file.getFile());
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                // This CRLF ends the file data so the next boundary starts on its own line.
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
        } finally {
            out.close();
        }
        // Any other code returns false without reading the body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return false;
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        // A missing or non-numeric status becomes -1 and so false; a body that is not a JSON
        // object throws JSONException.
        return new JSONObject(body.toString("UTF-8")).optInt("status", -1) == 0;
    }
}
