package com.hikvision.artemis.portal.downloadcenter.service;

import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.portal.downloadcenter.model.ApiDownload;
import com.hikvision.artemis.portal.downloadcenter.model.DownloadFile;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.ResponseEntity;
import org.springframework.web.multipart.MultipartFile;

/**
 * Manages download-center categories (ApiDownload) and the files under them (DownloadFile).
 * Lookups by id declare NotExistsException, and saving or renaming a category can declare
 * ExistException for name clashes.
 */
public interface ApiDownloadService {

    /**
     * @return void
     * @description 保存下载分类
     * @params [apiDownDocument]
     **/
    void save(ApiDownload apiDownDocument) throws ExistException;

    /**
     * @return com.hikvision.artemis.portal.downloadcenter.model.ApiDownload
     * @description 修改下载分类
     * @params [apiDownDocument]
     **/
    ApiDownload update(ApiDownload apiDownDocument) throws NotExistsException, ExistException;

    /**
     * @return com.hikvision.artemis.portal.downloadcenter.model.ApiDownload
     * @description 根据id查询下载分类
     * @params [did]
     **/
    ApiDownload findBydId(Long did) throws NotExistsException;

    /**
     * @return void
     * @description 删除下载分类
     * @params [did]
     **/
    void delete(Long did) throws NotExistsException;

    /**
     * @return void
     * @description 下载zip压缩包
     * @params [did, response]
     **/
    void downloadZipfile(Long did, HttpServletResponse response) throws Exception;

    /**
     * @return org.springframework.http.ResponseEntity<byte [ ]>
     * @description 下载文件
     * @params [did, fileId, response]
     **/
    ResponseEntity<byte[]> downloadFile(Long did, Long fileId, HttpServletResponse response);

    /**
     * @return void
     * @description 上传文件
     * @params [files, did, fileType]
     **/
    void uploadfile(List<MultipartFile> files, Long did, String fileType) throws NotExistsException;

    /**
     * @return org.springframework.data.domain.Page<com.hikvision.artemis.portal.downloadcenter.model.ApiDownload>
     * @description 查询下载中心的所有分类
     * @params [pageable]
     **/
    Page<ApiDownload> findAllApiDownloads(Pageable pageable);


    /*
     *展示所有分类
     * */
    List<ApiDownload> showAllApiDownloads();

    /**
     * @return boolean
     * @description 判断分类下是否已经有重名文件
     * @params [dId, fileId, fileName]
     **/
    boolean verifyFileNameExist(Long dId, Long fileId, String fileName);

    /**
     * @return void
     * @description 修改文件名称
     * @params [fileId, fileName]
     **/
    void modifyFileName(Long fileId, String fileName) throws NotExistsException;

    /**
     * @return void
     * @description 根据id删除文件
     * @params [id, fileId]
     **/
    void deleteFile(Long id, Long fileId);

    /**
     * @return com.hikvision.artemis.portal.downloadcenter.model.DownloadFile
     * @description 根据文件id查询文件
     * @params [fileId]
     **/
    DownloadFile findFileNameByfileId(Long fileId);

    /**
     * @return com.hikvision.artemis.portal.downloadcenter.model.ApiDownload
     * @params [name, description, url]
     **/
    ApiDownload update(String name, String description, String url);

    /**
     * 更新下载分类状态
     *
     * @param did
     * @param status
     */
    void updateStatus(Long did, Boolean status) throws NotExistsException;

    /**
     * 批量更新分类顺序
     *
     * @param apiDownloads
     */
    List<ApiDownload> updateCatOrder(List<ApiDownload> apiDownloads);

    /**
     * @param param 查询条件
     * @param type  分类ID
     * @param page  当前页
     * @param rows  每页条数
     * @return 过滤后的分页对象
     */
    Page<ApiDownload> filter(String param, String type, int page, int rows);


    /**
     * Removes a single file by its id. Unlike deleteFile(Long, Long), it declares
     * NotExistsException when the file is not found.
     */
    void deleteDownloadFile(Long fileId) throws NotExistsException;

    /**
     * Stores the multipart parts as files of the given type under the category with this id.
     * Reading the parts may fail with IOException.
     */
    void uploadData(List<InputPart> parts, Long id, String fileType) throws NotExistsException, IOException;


    void initialize();

    /**
     * File counterpart of updateCatOrder; it returns the list of files with their new order.
     */
    List<DownloadFile> updateFileOrder(List<DownloadFile> downloadFiles);

}
