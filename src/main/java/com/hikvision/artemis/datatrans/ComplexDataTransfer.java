/*
 * Implements DataTransfer by sending every import format to ArtemisDataService.importInfos and
 * every export to ArtemisDataService.export. A zip archive is read entry by entry: each YAML or
 * JSON entry is imported on its own and its statistics are merged. Strings lose a leading
 * byte-order mark first, and streams are read as UTF-8 text. Export either returns the YAML text
 * or writes it as a single artemis-api.yaml zip entry.
 */
package com.hikvision.artemis.datatrans;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.swagger.SwaggerUtil;
import com.hikvision.artemis.swagger.exception.ParseSwaggerDocException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 复合数据导入导出实现(支持zip格式)
 *
 */
@Service
@Order
public class ComplexDataTransfer implements DataTransfer {

    

    @Autowired
    private ArtemisDataService artemisDataService;

    @Override
    public ImportStatistics importData(ZipInputStream data) throws IOException, ParseSwaggerDocException {
        ZipEntry zipEntry = null;

        ImportStatistics statistics = new ImportStatistics();

        try {
            // ZipInputStream reports end of stream at the end of each entry, so the toString below
            // reads only the current entry's content.
            while ((zipEntry = data.getNextEntry()) != null) {
                // Directories and entries with other extensions are skipped; the check is
                // case-sensitive, so a name ending in .YAML is ignored.
                if(!(zipEntry.isDirectory()) && (zipEntry.getName().endsWith(".yaml") || zipEntry.getName().endsWith(".json"))) {
                    String content = SwaggerUtil.deleteBom(IOUtils.toString(data, "utf-8"));
                    // Entries are imported one at a time; an exception from one entry stops the
                    // loop, and the entries before it stay imported.
                    statistics.updateData(artemisDataService.importInfos(content));
                }
            }
        } finally {
            // Closes the caller's stream once every entry has been read, or on a failure.
            IOUtils.closeQuietly(data);
        }
        return statistics;
    }
    
    @Override
    public ImportStatistics importData(String data) throws ParseSwaggerDocException {
        // Removes a leading byte-order mark so it does not reach format detection and parsing.
        data = SwaggerUtil.deleteBom(data);
        return artemisDataService.importInfos(data);
    }

    @Override
    public ImportStatistics importData(InputStream data) throws IOException, ParseSwaggerDocException {
        try {
            // Reads the whole stream as UTF-8 and then takes the string path, so BOM removal
            // applies here too; the stream is closed afterwards in either case.
            return importData(IOUtils.toString(data, "utf-8"));
        } finally {
            IOUtils.closeQuietly(data);
        }
    }
    
    @Override
    public void exportArtemisData(List<ApiInfo> infos, ZipOutputStream zipOutputStream) throws IOException {
        // Writes one entry named artemis-api.yaml as UTF-8 bytes; the entry and the stream are
        // left open for the caller to finish.
        zipOutputStream.putNextEntry(new ZipEntry("artemis-api.yaml"));
        zipOutputStream.write(exportArtemisData(infos).getBytes(Charset.forName("utf-8")));
    }

    @Override
    public  String exportArtemisData(List<ApiInfo> infos) {

        return artemisDataService.export(infos);
       
    }

    @Override
    public void importApiConsumers(List<ApiConsumerInfo> consumerInfos) {
        artemisDataService.importConsumers(consumerInfos);
        
    }







}
