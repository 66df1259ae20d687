/*
 * Converts between download-category request and response DTOs and the ApiDownload and
 * DownloadFile entities, field by field, keeping no state between calls. Each single-object method
 * returns null for null input and otherwise builds a fresh target object. Each list method
 * allocates a list sized to its input and calls its single-object counterpart on every element, so
 * a null element becomes a null entry. The category detail mapping nests the category's files by
 * reusing the file list mapping.
 */
package com.hikvision.artemis.rest.provider.portal.v3.mapper;

import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatAddDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatSortDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatUpdateDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadFileSortDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DownloadCategoryDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DownloadCategoryDetail;
import com.hikvision.artemis.portal.api.v3.dto.resp.DownloadFileDTO;
import com.hikvision.artemis.portal.downloadcenter.model.ApiDownload;
import com.hikvision.artemis.portal.downloadcenter.model.DownloadFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so one instance can serve any number of calls; every call creates new objects,
 * including its own SimpleDateFormat.
 */
public class DownloadCatMapperImpl implements DownloadCatMapper {

    @Override
    public ApiDownload downloadCatAddDtoToEntity(DownloadCatAddDTO downloadCatAddDto) {
        if ( downloadCatAddDto == null ) {
            return null;
        }

        ApiDownload apiDownload = new ApiDownload();

        // The DTO's name goes into dName; no id is set here, so an added category gets no id from
        // this mapping.
        apiDownload.setdName( downloadCatAddDto.getName() );
        apiDownload.setDescription( downloadCatAddDto.getDescription() );
        // The flag is copied only when non-null, so a missing value leaves the entity's own
        // default instead of passing null to the setter.
        if ( downloadCatAddDto.getDisplay() != null ) {
            apiDownload.setDisplay( downloadCatAddDto.getDisplay() );
        }

        return apiDownload;
    }

    @Override
    public ApiDownload downloadCatUpdateDtoToEntity(DownloadCatUpdateDTO downloadCatUpdateDTO) {
        if ( downloadCatUpdateDTO == null ) {
            return null;
        }

        ApiDownload apiDownload = new ApiDownload();

        apiDownload.setdName( downloadCatUpdateDTO.getName() );
        // Unlike the add mapping, this one also carries the id.
        apiDownload.setdId( downloadCatUpdateDTO.getId() );
        apiDownload.setDescription( downloadCatUpdateDTO.getDescription() );
        // Same null rule as in the add mapping: an absent display flag keeps the entity's default.
        if ( downloadCatUpdateDTO.getDisplay() != null ) {
            apiDownload.setDisplay( downloadCatUpdateDTO.getDisplay() );
        }

        return apiDownload;
    }

    @Override
    public ApiDownload downloadCatSortDtoToEntity(DownloadCatSortDTO downloadCatSortDTO) {
        if ( downloadCatSortDTO == null ) {
            return null;
        }

        ApiDownload apiDownload = new ApiDownload();

        // The DTO's order becomes the entity weight; only weight and id are set, and every other
        // field stays at its default.
        apiDownload.setWeight( downloadCatSortDTO.getOrder() );
        apiDownload.setdId( downloadCatSortDTO.getId() );

        return apiDownload;
    }

    @Override
    public List<ApiDownload> downloadCatSortDtosToEntity(List<DownloadCatSortDTO> downloadCatSortDTO) {
        if ( downloadCatSortDTO == null ) {
            return null;
        }

        // Sized to the input so the list never has to grow; an empty input gives an empty list,
        // not null.
        List<ApiDownload> list = new ArrayList<ApiDownload>( downloadCatSortDTO.size() );
        for ( DownloadCatSortDTO downloadCatSortDTO1 : downloadCatSortDTO ) {
            // A null element maps to a null entry, so the output keeps the input's length and
            // positions.
            list.add( downloadCatSortDtoToEntity( downloadCatSortDTO1 ) );
        }

        return list;
    }

    @Override
    public DownloadCategoryDTO entityToDownloadCategoryDto(ApiDownload apiDownload) {
        if ( apiDownload == null ) {
            return null;
        }

        DownloadCategoryDTO downloadCategoryDTO = new DownloadCategoryDTO();

        downloadCategoryDTO.setName( apiDownload.getdName() );
        downloadCategoryDTO.setId( apiDownload.getdId() );
        // Weight maps back to order, the reverse of the sort mapping.
        downloadCategoryDTO.setOrder( apiDownload.getWeight() );
        downloadCategoryDTO.setDescription( apiDownload.getDescription() );
        downloadCategoryDTO.setDisplay( apiDownload.isDisplay() );
        if ( apiDownload.getCreateTime() != null ) {
            // A SimpleDateFormat built with no pattern uses the JVM's default pattern and locale,
            // so the text depends on the server's locale; a null create time leaves the DTO field
            // unset.
            downloadCategoryDTO.setCreateTime( new SimpleDateFormat().format( apiDownload.getCreateTime() ) );
        }

        return downloadCategoryDTO;
    }

    @Override
    public List<DownloadCategoryDTO> entityToDownloadCategoryDtos(List<ApiDownload> apiDownload) {
        if ( apiDownload == null ) {
            return null;
        }

        List<DownloadCategoryDTO> list = new ArrayList<DownloadCategoryDTO>( apiDownload.size() );
        for ( ApiDownload apiDownload1 : apiDownload ) {
            list.add( entityToDownloadCategoryDto( apiDownload1 ) );
        }

        return list;
    }

    @Override
    public DownloadCategoryDetail entityToDownloadCategoryDetail(ApiDownload apiDownload) {
        if ( apiDownload == null ) {
            return null;
        }

        DownloadCategoryDetail downloadCategoryDetail = new DownloadCategoryDetail();

        // Copies the same fields as the category DTO except weight, so the detail carries no
        // order.
        downloadCategoryDetail.setName( apiDownload.getdName() );
        downloadCategoryDetail.setId( apiDownload.getdId() );
        downloadCategoryDetail.setDescription( apiDownload.getDescription() );
        downloadCategoryDetail.setDisplay( apiDownload.isDisplay() );
        if ( apiDownload.getCreateTime() != null ) {
            downloadCategoryDetail.setCreateTime( new SimpleDateFormat().format( apiDownload.getCreateTime() ) );
        }
        // Nests the files through downloadFileToDtos; a null file list on the entity gives a null
        // list here, not an empty one.
        downloadCategoryDetail.setDownloadFileDTOs( downloadFileToDtos( apiDownload.getFiles() ) );

        return downloadCategoryDetail;
    }

    @Override
    public DownloadFile downloadFileSortDtoToEntity(DownloadFileSortDTO downloadFileSortDTO) {
        if ( downloadFileSortDTO == null ) {
            return null;
        }

        DownloadFile downloadFile = new DownloadFile();

        // Order becomes weight and fileId identifies the file; name, size and the other file
        // fields stay unset.
        downloadFile.setWeight( downloadFileSortDTO.getOrder() );
        downloadFile.setFileId( downloadFileSortDTO.getFileId() );

        return downloadFile;
    }

    @Override
    public List<DownloadFile> downloadFileSortDtosToEntity(List<DownloadFileSortDTO> downloadCatSortDTOS) {
        if ( downloadCatSortDTOS == null ) {
            return null;
        }

        List<DownloadFile> list = new ArrayList<DownloadFile>( downloadCatSortDTOS.size() );
        for ( DownloadFileSortDTO downloadFileSortDTO : downloadCatSortDTOS ) {
            list.add( downloadFileSortDtoToEntity( downloadFileSortDTO ) );
        }

        return list;
    }

    @Override
    public DownloadFileDTO downloadFileToDto(DownloadFile downloadFile) {
        if ( downloadFile == null ) {
            return null;
        }

        DownloadFileDTO downloadFileDTO = new DownloadFileDTO();

        // Weight is exposed as order; uploadTime is copied without formatting, unlike the category
        // create time, which is turned into text.
        downloadFileDTO.setOrder( downloadFile.getWeight() );
        downloadFileDTO.setFileId( downloadFile.getFileId() );
        downloadFileDTO.setFileName( downloadFile.getFileName() );
        downloadFileDTO.setSize( downloadFile.getSize() );
        downloadFileDTO.setTimes( downloadFile.getTimes() );
        downloadFileDTO.setUploadTime( downloadFile.getUploadTime() );

        return downloadFileDTO;
    }

    @Override
    public List<DownloadFileDTO> downloadFileToDtos(List<DownloadFile> downloadFileList) {
        if ( downloadFileList == null ) {
            return null;
        }

        List<DownloadFileDTO> list = new ArrayList<DownloadFileDTO>( downloadFileList.size() );
        for ( DownloadFile downloadFile : downloadFileList ) {
            // Goes through the per-file mapping, so null files become null entries.
            list.add( downloadFileToDto( downloadFile ) );
        }

        return list;
    }

}
