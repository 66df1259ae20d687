package com.hikvision.artemis.portal.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.CloseShieldOutputStream;

/**
 * Zip helpers. Entry names always use '/' as separator.
 */
public final class ZipUtil {

    private static final String ZIP_SEPARATOR = "/";

    private ZipUtil() {
    }

    /**
     * Adds one entry holding the stream's bytes. The input stream is closed afterwards; the zip
     * stream stays open for further entries.
     */
    public static void zipFile(String entryName, InputStream inputStream, ZipOutputStream out) throws IOException {
        try {
            out.putNextEntry(new ZipEntry(entryName));
            if (inputStream != null) {
                IOUtils.copy(inputStream, out);
            }
            out.closeEntry();
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Writes the folder, itself included as the top entry, as a zip archive to the stream, e.g.
     * ".../document" gives entries "document/", "document/a/", "document/a/1-x.md". Empty folders
     * are kept. The archive is finished, but the given stream is left open.
     */
    public static void zipFolder(String path, OutputStream outputStream) throws IOException {
        File folder = new File(path);
        if (!folder.isDirectory()) {
            throw new IOException("not a folder:" + path);
        }
        ZipOutputStream out = new ZipOutputStream(new CloseShieldOutputStream(outputStream));
        try {
            addFolder(folder, folder.getName() + ZIP_SEPARATOR, out);
        } finally {
            out.close();
        }
        outputStream.flush();
    }

    private static void addFolder(File folder, String entryPrefix, ZipOutputStream out) throws IOException {
        out.putNextEntry(new ZipEntry(entryPrefix));
        out.closeEntry();
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children, Comparator.comparing(File::getName));
        for (File child : children) {
            if (child.isDirectory()) {
                addFolder(child, entryPrefix + child.getName() + ZIP_SEPARATOR, out);
            } else {
                zipFile(entryPrefix + child.getName(), new FileInputStream(child), out);
            }
        }
    }
}
