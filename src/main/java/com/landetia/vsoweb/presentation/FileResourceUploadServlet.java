/*
 * Accepts a multipart POST, parses it with Commons FileUpload, and stores only the first parsed
 * item through FileResourceService. The service receives the item's field name, file name, content
 * type and bytes. Any further items are ignored, and the response gets no body.
 */
package com.landetia.vsoweb.presentation;

import com.landetia.vsoweb.service.FileResourceService;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.beans.factory.annotation.Autowired;

public class FileResourceUploadServlet extends BaseServlet {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(FileResourceUploadServlet.class.getName());

    @Autowired
    private FileResourceService fileResourceService;

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        List<FileItem> fileItems = parseFileItems(request);
        // A request with no parts saves nothing and completes normally.
        if (!fileItems.isEmpty()) {
            // At the moment, handling only first file item
            FileItem fileItem = fileItems.get(0);
            // fileItem.get() returns the whole item content as one byte array.
            fileResourceService.saveOrUpdateFileResource(fileItem.getFieldName(), fileItem.getName(),
                    fileItem.getContentType(), fileItem.get());
        }
    }

    private List<FileItem> parseFileItems(HttpServletRequest request) throws ServletException {
        // The item factory uses its default size threshold and temporary directory.
        ServletFileUpload upload = new ServletFileUpload(new DiskFileItemFactory());
        try {
            return upload.parseRequest(request);
        }
        catch (FileUploadException fue) {
            log.severe("Could not parse the request for file uploads: " + fue);
            // Parse failures, including a request that is not multipart, become a ServletException
            // carrying the cause, and nothing is saved.
            throw new ServletException("Could not parse the request for file uploads", fue);
        }
    }

}
