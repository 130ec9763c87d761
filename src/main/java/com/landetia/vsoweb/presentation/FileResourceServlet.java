/*
 * Serves a stored file resource, chosen by the "key" parameter, on GET. The bytes are written with
 * headers that block content sniffing and sandbox the response. Images are shown inline and other
 * files are sent as attachments. A blank or unknown key ends the request without writing anything.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.vsoweb.model.FileResource;
import com.landetia.vsoweb.service.FileResourceService;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

public class FileResourceServlet extends BaseServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(FileResourceServlet.class.getName());

    @Autowired
    private FileResourceService fileResourceService;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
        String key = req.getParameter("key");
        // Blank means null, empty or whitespace-only.
        if (key == null || key.trim().length() == 0) {
            return;
        }
        FileResource fileResource = fileResourceService.getFileResource(key);
        if (fileResource == null) {
            return;
        }
        try {
            sendFileResource(fileResource, resp);
        }
        catch (IOException ioException) {
            // IO errors during writing are logged and not propagated.
            logger.warning("Unexpected exception when sending a file resource: " + ioException);
        }
    }

    private void sendFileResource(FileResource fileResource, HttpServletResponse response) throws IOException {
        response.setContentType(fileResource.getContentType());
        response.setHeader("X-Content-Type-Options", "nosniff");
        // The policy allows no sources except inline styles and sandboxes the document, so a
        // served file can't run script or load other resources.
        response.setHeader("Content-Security-Policy", "default-src 'none'; style-src 'unsafe-inline'; sandbox");
        // The length is the full byte array size, set before any body bytes are written.
        response.setContentLength(fileResource.getContentAsByteArray().length);
        response.setHeader("Content-Disposition",
                getContentDisposition(fileResource) + "; filename=\"" + fileResource.getFileName() + "\"");
        // Content is copied in 4096-byte chunks, e.g. 10000 bytes go out as 4096, 4096 and 1808.
        byte[] buffer = new byte[4096];
        int readLength = 0;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(fileResource.getContentAsByteArray()));
        while ((readLength = in.read(buffer)) != -1) {
            response.getOutputStream().write(buffer, 0, readLength);
        }
        in.close();
        response.getOutputStream().flush();
        // The output stream is flushed and closed here, so nothing can be written after this
        // method.
        response.getOutputStream().close();
    }

    private String getContentDisposition(FileResource fileResource) {
        if (fileResource.isImage()) {
            return "inline";
        }
        return "attachment";
    }

}
