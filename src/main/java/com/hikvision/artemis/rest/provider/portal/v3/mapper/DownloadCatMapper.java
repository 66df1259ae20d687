/*
 * Maps between the download center's request and response DTOs and the ApiDownload and
 * DownloadFile entities. Field names are renamed in both directions: name to dName, id to dId and
 * order to weight. MapStruct builds each list method by applying the single-item method to every
 * element. A category detail carries its files, which are mapped through the same file-to-DTO
 * method.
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

import java.util.List;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper
public interface DownloadCatMapper {

  /**
   * Only name needs an explicit rule; fields with matching names are copied by MapStruct.
   */
  @Mappings(
      @Mapping(source = "name",target = "dName")
  )
  ApiDownload downloadCatAddDtoToEntity(DownloadCatAddDTO downloadCatAddDTO);

  /**
   * Adds the id so that the update can find the stored category.
   */
  @Mappings({
      @Mapping(source = "name",target = "dName"),
      @Mapping(source = "id",target = "dId")
  })
  ApiDownload downloadCatUpdateDtoToEntity(DownloadCatUpdateDTO downloadCatUpdateDTO);

  /**
   * A sort request becomes an entity carrying the category id as dId and its new position as
   * weight.
   */
  @Mappings({
      @Mapping(source = "id",target = "dId"),
      @Mapping(source = "order",target = "weight"),
  })
  ApiDownload downloadCatSortDtoToEntity(DownloadCatSortDTO downloadCatSortDTO);

  List<ApiDownload> downloadCatSortDtosToEntity(List<DownloadCatSortDTO> downloadCatSortDTOs);

  @Mappings({
      @Mapping(source = "dName",target = "name"),
      @Mapping(source = "dId",target = "id"),
      @Mapping(source = "weight",target = "order")
  })
  DownloadCategoryDTO entityToDownloadCategoryDto(ApiDownload apiDownload);

  List<DownloadCategoryDTO> entityToDownloadCategoryDtos(List<ApiDownload> apiDownloads);

  /**
   * Files are converted with downloadFileToDtos, so each file's weight shows up as order;
   * searchCategoryById then sorts on that field.
   */
  @Mappings({
      @Mapping(source = "dName",target = "name"),
      @Mapping(source = "dId",target = "id"),
      @Mapping(expression="java(downloadFileToDtos(apiDownload.getFiles()))",target = "downloadFileDTOs")
  })
  DownloadCategoryDetail entityToDownloadCategoryDetail(ApiDownload apiDownload);

  /**
   * Order becomes the file's weight.
   */
  @Mappings(
      @Mapping(source = "order",target = "weight")
  )
  DownloadFile downloadFileSortDtoToEntity(DownloadFileSortDTO downloadFileSortDTO);

  List<DownloadFile> downloadFileSortDtosToEntity(List<DownloadFileSortDTO> downloadFileSortDTOs);

  /**
   * The reverse rename: a stored weight is shown to clients as order.
   */
  @Mappings(
      @Mapping(source = "weight", target = "order")
  )
  DownloadFileDTO downloadFileToDto(DownloadFile downloadFile);

  List<DownloadFileDTO> downloadFileToDtos(List<DownloadFile> downloadFiles);
}
