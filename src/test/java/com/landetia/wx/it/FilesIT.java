package com.landetia.wx.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.Test;

/** The file servlets and the cache filter through the running app. */
public class FilesIT {

    private static String header(HttpResponse<?> response, String name) {
        // A missing header becomes "", so the startsWith checks fail as assertions rather than
        // with a NullPointerException.
        return response.headers().firstValue(name).orElse("");
    }

    @Test
    public void uploadedFileIsServedAndReplaced() {
        WebClient client = new WebClient();
        // nanoTime gives a key that no earlier run has stored.
        String key = "it-file-" + System.nanoTime();
        assertEquals(200, client.postMultipart("/admin/FileResourceUpload", key, "notes.txt", "text/plain", "hello".getBytes()).statusCode());
        HttpResponse<byte[]> text = client.getBytes("/desktop/FileResource?key=" + key);
        assertEquals("text/plain", header(text, "Content-Type"));
        // The text file is served as an attachment.
        assertTrue(header(text, "Content-Disposition").startsWith("attachment"));
        assertArrayEquals("hello".getBytes(), text.body());

        // Four bytes sent as image/png; the type served back comes from the upload.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G'};
        client.postMultipart("/admin/FileResourceUpload", key, "logo.png", "image/png", image);
        HttpResponse<byte[]> replaced = client.getBytes("/desktop/FileResource?key=" + key);
        assertEquals("image/png", header(replaced, "Content-Type"));
        // The image is served inline, and the replaced content is what comes back.
        assertTrue(header(replaced, "Content-Disposition").startsWith("inline"));
        assertArrayEquals(image, replaced.body());
    }

    @Test
    public void gwtResourcesGetCacheHeaders() {
        assertEquals("no-cache", header(new WebClient().get("/desktop/desktop.nocache.js"), "Pragma"));
    }
}
