package com.hikvision.artemis.portal.documentcenter.service;

import java.io.IOException;

/**
 * @Description 文档导出
 */
public interface DocumentExportService {
    /**
     * @Description 开始导出文档,目录树路径使用 -> 分割
     * @param path
     * @return void
     * @throws IOException
     */
    void exportDocument(String path) throws IOException;
}
