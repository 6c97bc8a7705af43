/*
 * Describes one file part of a multipart upload: the file, the name sent for it, the form field it
 * goes under and its MIME type, all fixed at construction.
 */
package ralvelor.com.healthadviser.aPeopleCentre.activity;

import java.io.File;

/** A file to upload as one part of a multipart form. */
public class FormFile {
    private final String fileName;
    private final File file;
    private final String parameterName;
    private final String contentType;

    public FormFile(String fileName, File file, String parameterName, String contentType) {
        this.fileName = fileName;
        this.file = file;
        this.parameterName = parameterName;
        // A null or empty type becomes application/octet-stream, so the avatar upload in
        // PersonMainActivity, which passes "", is sent with that type.
        this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getContentType() {
        return contentType;
    }
}
