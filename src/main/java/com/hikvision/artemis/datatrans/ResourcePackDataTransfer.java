/*
 * Imports API resource packs into the API store, then archives the input into a timestamped folder
 * and deletes it. A pack is either a zip or a folder holding zips, yaml API documents and a
 * consumer list. An ApiDocResourcePackEvent reaches onEvent, which passes the path to readFile.
 * readFile sends folders to readFolder and zips to readResourcePack. Each yaml document goes to
 * ComplexDataTransfer.importData and the consumers go to importApiConsumers. A "clearAll" marker
 * deletes every existing API, group and provider record before anything is imported.
 */
package com.hikvision.artemis.datatrans;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.apimanager.service.ApiProviderInfoService;
import com.hikvision.artemis.bic.notify.Resource;
import com.hikvision.artemis.bic.notify.event.ApiDocResourcePackEvent;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.swagger.exception.ParseSwaggerDocException;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import io.swagger.util.Json;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

@Service
public class ResourcePackDataTransfer {

    private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(ResourcePackDataTransfer.class);

    @Autowired
    private ComplexDataTransfer dataTransfer;
    @Autowired
    private ApiInfoService infoService;
    @Autowired
    private ApiGroupInfoService groupInfoService;
    @Autowired
    private ApiProviderInfoService apiProviderInfoService;

    /**
     * One reader, shared by the folder and zip paths, that turns consumer JSON into
     * ApiConsumerInfo values.
     */
    private ObjectMapper mapper = new ObjectMapper();

    /**
     * Relative to the working directory. Every archived pack gets its own "yyyy-MM-dd HH.mm.ss"
     * subfolder under this path.
     */
    private static final String COMPLETED_FOLDER = ".." + File.separator + "completed" + File.separator + "apidata";
    /**
     * Matched by exact name, both here and as a zip entry name, so a copy inside a zip
     * subdirectory such as "x/consumers.json" is not picked up.
     */
    private static final String CONSUMER_FILE = "consumers.json";
    private static final String CLEAR_ALL = "clearAll";

    /**
     * Spring calls this for each published ApiDocResourcePackEvent. An event without a resource is
     * ignored.
     */
    @EventListener
    public void onEvent(ApiDocResourcePackEvent event) {
        Resource resource = event.getResource();
        if (null == resource) {
            return;
        }
        readFile(new File(resource.getPath()));
    }

    /**
     * A zip is read with clearing allowed. Any other non-folder throws a RuntimeException. An
     * IOException from reading, copying or deleting is only logged.
     */
    public void readFile(File file) {
        if (file.isDirectory()) {
            readFolder(file);
        } else {
            if (file.getName().endsWith(".zip")) {
                try (ZipInputStream zipStream = new ZipInputStream(new FileInputStream(file))) {
                    readResourcePack(zipStream);
                    // Copying runs before deleting, so a zip that fails to parse or to archive
                    // stays in place.
                    FileUtils.copyFileToDirectory(file, new File(COMPLETED_FOLDER + File.separator + new SimpleDateFormat
                            ("yyyy-MM-dd HH.mm.ss").format(new Date())));
                    FileUtils.forceDelete(file);
                } catch (IOException e) {
                    LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_IO_ERROR.getCode(),
                            ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_IO_ERROR.getExplain() + " File name :" + file
                                    .getName(), e);
                }
            } else {
                throw new RuntimeException("illegal file type." + "The file must be a folder or a zip file." + "But the input file is " + file.getName());
            }
        }
    }

    /**
     * Returns at once for null, a plain file, or an empty or unlistable folder, and in those cases
     * nothing is archived. Otherwise the order is: clear, zips, yaml files, consumers, archive.
     */
    public void readFolder(File folder) {
        if (null == folder || folder.isFile()) {
            return;
        }
        File[] files = folder.listFiles();
        if (null == files || files.length == 0) {
            return;
        }
        boolean isClearAll = false;
        File consumerFile = null;
        List<File> zipFiles = Lists.newArrayList();
        List<File> yamlFiles = Lists.newArrayList();
        // Subdirectories and files with other names are not imported, but the archive step below
        // still copies and deletes them.
        for (File f : files) {
            if (!f.isDirectory()) {
                if (f.getName().equals(CLEAR_ALL)) {
                    isClearAll = true;
                } else if (f.getName().equals(CONSUMER_FILE)) {
                    consumerFile = f;
                } else if (f.getName().endsWith(".yaml")) {
                    yamlFiles.add(f);
                } else if (f.getName().endsWith(".zip")) {
                    zipFiles.add(f);
                }
            }
        }

        // Clearing runs before any import so that data from this folder is not wiped.
        if (isClearAll) {
            clearAllApiInfos();
        }

        // packs inside an already cleared folder must not clear again
        for (File f : zipFiles) {
            FileInputStream fileInputStream = null;
            try {
                LOGGER.info("read zip resource pack.File : {}", f.getAbsolutePath());
                fileInputStream = new FileInputStream(f);
                // Passing !isClearAll stops a zip from clearing again after the folder marker has
                // already cleared. Without a folder marker, a zip that carries its own marker
                // wipes everything imported before it, including earlier zips.
                readResourcePack(new ZipInputStream(fileInputStream), !isClearAll);
            } catch (FileNotFoundException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_FILE_NOT_FOUND.getCode(),
                        ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_FILE_NOT_FOUND.getExplain() + "File name : " + f.getAbsolutePath(),
                        e);
            } catch (IOException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.IO_ERROR_WHEN_IMPORTING_FILE.getCode(),
                        ErrorCode.ARTEMIS_SERVICE.IO_ERROR_WHEN_IMPORTING_FILE.getExplain() + "File name : " + f.getAbsolutePath(), e);
                IOUtils.closeQuietly(fileInputStream);
            }
        }

        for (File f : yamlFiles) {
            try {
                // Yaml files are streamed straight to the InputStream overload of importData
                // rather than read into a string first.
                ImportStatistics statistics = dataTransfer.importData(new FileInputStream(f));
                LOGGER.info("Import resource pack result : \n FileName : {} \n Result : \n {}", f.getAbsolutePath(),
                        Json.pretty(statistics));
            } catch (IOException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.IO_ERROR_WHEN_IMPORTING_FILE.getCode(),
                        ErrorCode.ARTEMIS_SERVICE.IO_ERROR_WHEN_IMPORTING_FILE.getExplain() + "File name : " + f.getAbsolutePath(), e);
            } catch (ParseSwaggerDocException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.PARSE_DOCUMENT_ERROR_WHEN_IMPORTING_FILE.getCode(),
                        ErrorCode.ARTEMIS_SERVICE.PARSE_DOCUMENT_ERROR_WHEN_IMPORTING_FILE.getExplain() + "File name : " + f
                                .getAbsolutePath(), e);
            }
        }

        if (null != consumerFile) {
            List<ApiConsumerInfo> consumerInfos = Lists.newArrayList();
            InputStream data = null;
            try {
                data = new FileInputStream(consumerFile);
                // The whole file is read as UTF-8 and parsed as a sequence of values. Jackson
                // unwraps a root-level JSON array, so both an array and concatenated objects are
                // accepted.
                MappingIterator<ApiConsumerInfo> iterator = mapper.reader().forType(ApiConsumerInfo.class).
                        readValues(IOUtils.toString(data, "UTF-8"));
                while (iterator.hasNext()) {
                    consumerInfos.add(iterator.next());
                }
                // This only runs once parsing has fully succeeded, so a malformed consumer file
                // imports no consumers at all.
                dataTransfer.importApiConsumers(consumerInfos);
                IOUtils.closeQuietly(data);
            } catch (JsonProcessingException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.PARSE_DOCUMENT_ERROR_WHEN_IMPORTING_FILE.getCode(),
                        ErrorCode.ARTEMIS_SERVICE.PARSE_DOCUMENT_ERROR_WHEN_IMPORTING_FILE.getExplain() + "File name : " + consumerFile
                                .getAbsolutePath(), e);
                IOUtils.closeQuietly(data);
            } catch (FileNotFoundException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_FILE_NOT_FOUND.getCode(),
                        ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_FILE_NOT_FOUND.getExplain() + "File name : " + consumerFile
                                .getAbsolutePath(), e);
            } catch (IOException e) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.IO_ERROR_WHEN_IMPORTING_FILE.getCode(),
                        ErrorCode.ARTEMIS_SERVICE.IO_ERROR_WHEN_IMPORTING_FILE.getExplain() + "File name : " + consumerFile
                                .getAbsolutePath(), e);
                IOUtils.closeQuietly(data);
            }
        }

        try {
            // Import failures above are only logged, so files are archived and deleted even when
            // their import failed. If the copy throws, deletion is skipped and the inputs remain.
            // The folder itself is kept; only its listed entries are removed.
            FileUtils.copyDirectory(folder, new File(COMPLETED_FOLDER + File.separator + new SimpleDateFormat
                    ("yyyy-MM-dd HH.mm.ss").format(new Date())));
            for (File f : files) {
                FileUtils.forceDelete(f);
            }
        } catch (IOException e) {
            LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_FILE_CLEAN_IO_ERROR.getCode(),
                    ErrorCode.ARTEMIS_SERVICE.OPENAPI_RESOUCE_PACK_FILE_CLEAN_IO_ERROR.getExplain() + " File : " + folder
                            .getAbsolutePath(), e);
        }
    }

    /**
     * Public entry point: a clearAll marker inside the zip is honoured.
     */
    public void readResourcePack(ZipInputStream data) throws IOException {
        readResourcePack(data, true);

    }

    /**
     * Works in two phases. First the whole zip is read into memory: yaml text keyed by entry name,
     * plus parsed consumers. Then comes clearing, document import and finally consumer import.
     * Because all entries are read first, a clearAll entry takes effect before any document,
     * wherever it sits in the archive.
     */
    protected void readResourcePack(ZipInputStream data, boolean clearAllEnable) throws IOException {
        ZipEntry zipEntry;
        List<ApiConsumerInfo> consumerInfos = Lists.newArrayList();
        Map<String, String> apiDocs = Maps.newHashMap();
        boolean isClearAll = false;
        while ((zipEntry = data.getNextEntry()) != null) {

            if (zipEntry.isDirectory() || zipEntry.getName().startsWith("META-INF")) {
                continue;
            }

            // IOUtils.toString on a ZipInputStream reads only up to the end of the current entry,
            // not the rest of the archive.
            if (zipEntry.getName().endsWith(".yaml")) {
                apiDocs.put(zipEntry.getName(), IOUtils.toString(data, "utf-8"));
            }

            if (zipEntry.getName().equals(CONSUMER_FILE)) {
                // A JSON error here escapes as an IOException before anything is cleared or
                // imported. readFile then logs it and leaves the zip unarchived.
                MappingIterator<ApiConsumerInfo> iterator = mapper.reader().forType(ApiConsumerInfo.class).
                        readValues(IOUtils.toString(data, "UTF-8"));
                while (iterator.hasNext()) {
                    consumerInfos.add(iterator.next());
                }
            }

            if (zipEntry.getName().equals(CLEAR_ALL)) {
                isClearAll = true;
            }
        }
        // Closing the zip stream also closes the file stream beneath it.
        IOUtils.closeQuietly(data);

        if (isClearAll && clearAllEnable) {
            clearAllApiInfos();
        }

        // HashMap iteration means documents are imported in no fixed order. A parse failure in one
        // document is logged and the others still run.
        for (Map.Entry<String, String> e : apiDocs.entrySet()) {
            try {
                ImportStatistics statistics = dataTransfer.importData(e.getValue());
                LOGGER.info("Import resource pack result : \n FileName : {} \n Result : \n {}", e.getKey(), Json.pretty
                        (statistics));
            } catch (ParseSwaggerDocException ex) {
                LOGGER.errorWithErrorCode(ErrorCode.ARTEMIS_SERVICE.PARSE_DOCUMENT_ERROR_WHEN_IMPORTING_FILE.getCode(),
                        ErrorCode.ARTEMIS_SERVICE.PARSE_DOCUMENT_ERROR_WHEN_IMPORTING_FILE.getExplain() + " Api document : " + e
                                .getKey(), ex);
            }
        }

        // Runs even when the list is empty or every document failed.
        dataTransfer.importApiConsumers(consumerInfos);
    }

    /**
     * Collects the IDs of all API infos, then groups, then providers, and deletes each set in that
     * order, one service call per set.
     */
    private void clearAllApiInfos() {
        infoService.deleteApiInfoIds(infoService.findAll().stream().map(e -> e.getApiId()).collect(Collectors.toList()));

        groupInfoService.deleteGroupInfoIds(groupInfoService.findAllApiGroups().stream().map(e -> e.getGroupId()).collect
                (Collectors.toList()));
        apiProviderInfoService.deleteProviderInfoIds(apiProviderInfoService.findAllApiProviders().stream().map(e -> e
                .getpId()).collect(Collectors.toList()));
    }
}
