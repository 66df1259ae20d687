/*
 * Moves the contents of one directory into another by copying the whole tree and then deleting
 * each source entry. It returns without doing anything when the source is null, missing, a plain
 * file, empty or unlistable, or when the destination is null or a file. A failed copy is logged
 * and stops before anything is deleted; a failed delete is logged and the loop goes on to the next
 * entry.
 */
package com.hikvision.artemis.portal.common;

import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.FileUtils;

public class FolderCopyUtil {
    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(FolderCopyUtil.class);
    public static void transferFiles(File srcFolder, File dstFolder,String tempFolder) {
        if (srcFolder == null || srcFolder.isFile() || !srcFolder.exists()) {
            return;
        }

        // Together the two tests return whenever listFiles yields null or an empty array.
        if (null != srcFolder.listFiles() && Objects.requireNonNull(srcFolder.listFiles()).length == 0 || null == srcFolder.listFiles()) {
            return;
        }

        if (dstFolder == null  || dstFolder.isFile()) {
            return;
        }
        try {
            FileUtils.copyDirectory(srcFolder,dstFolder);
        } catch (IOException e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.COPY_DIRECTORY_ERROR.getCode(),ErrorCode.ARTEMIS_PORTAL.COPY_DIRECTORY_ERROR.getExplain()+
                    " src :"+srcFolder.getAbsolutePath()+" .dst :"+dstFolder.getAbsolutePath(),e);
            return;
        }
        // Source entries are deleted only after the copy above has succeeded.
        File[] subfiles = srcFolder.listFiles();
        if (subfiles == null) {
            return;
        }
        for (File f : subfiles) {
            try {
                FileUtils.forceDelete(f);
            } catch (IOException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.DELETE_FILE_ERROR.getCode(),ErrorCode.ARTEMIS_PORTAL.DELETE_FILE_ERROR.getExplain()+
                        " file :"+f.getAbsolutePath(),e);
            }
        }
        // The source directory itself is removed only when its absolute path contains tempFolder
        // as a substring, e.g. /data/tmp/upload with tempFolder tmp.
        if (srcFolder.getAbsolutePath().contains(tempFolder)) {
            try {
                FileUtils.deleteDirectory(srcFolder);
            } catch (IOException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_PORTAL.DELETE_FILE_ERROR.getCode(),ErrorCode.ARTEMIS_PORTAL.DELETE_FILE_ERROR.getExplain()+
                        " file :"+srcFolder.getAbsolutePath(),e);
            }
        }
    }
}
