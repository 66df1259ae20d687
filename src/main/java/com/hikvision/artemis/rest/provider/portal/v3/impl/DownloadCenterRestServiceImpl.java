/*
 * Serves the download center's REST calls by turning request DTOs into ApiDownload and
 * DownloadFile entities through the MapStruct mapper, handing them to ApiDownloadService, and
 * mapping the results back into response DTOs. Service failures are caught and turned into
 * DownloadCode replies: NotExistsException becomes NOT_EXIST or FILE_NOT_EXIST, and ExistException
 * becomes NAME_EXIST. Categories are added, updated, deleted, shown or hidden, looked up, paged
 * and reordered. Files are uploaded into a category, renamed, deleted, reordered and downloaded. A
 * download writes the stored bytes straight to the servlet response and raises the file's download
 * counter.
 */
package com.hikvision.artemis.rest.provider.portal.v3.impl;

import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.portal.api.v3.api.DownloadCenterRestService;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatAddDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatSortDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatStatusDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadCatUpdateDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadFileRenameDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadFileSortDTO;
import com.hikvision.artemis.portal.api.v3.dto.req.DownloadSearchCondition;
import com.hikvision.artemis.portal.api.v3.dto.resp.DownloadCategoryDTO;
import com.hikvision.artemis.portal.api.v3.dto.resp.DownloadCategoryDetail;
import com.hikvision.artemis.portal.api.v3.dto.resp.DownloadFileDTO;
import com.hikvision.artemis.portal.downloadcenter.model.ApiDownload;
import com.hikvision.artemis.portal.downloadcenter.model.DownloadFile;
import com.hikvision.artemis.portal.downloadcenter.repository.DownloadFileRepository;
import com.hikvision.artemis.portal.downloadcenter.service.ApiDownloadService;
import com.hikvision.artemis.portal.file.service.FileService;
import com.hikvision.artemis.rest.common.MultipartUtils;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.error.DownloadCode;
import com.hikvision.artemis.rest.provider.portal.v3.mapper.DownloadCatMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.IOUtils;
import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;
import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * @ClassName: DownloadCenterRestServiceImpl
 * @Description: 下载中心实现类
 */
@Service
public class DownloadCenterRestServiceImpl implements DownloadCenterRestService {

  /**
   * Obtained from MapStruct's factory rather than injected; the mapper holds no state, so one
   * instance serves every request.
   */
  private DownloadCatMapper mapper= (DownloadCatMapper) Mappers.getMapper(DownloadCatMapper.class);

  @Autowired
  private ApiDownloadService apiDownloadService;
  @Autowired
  private FileService fileService;
  @Autowired
  private DownloadFileRepository downloadFileRepository;

  @Override
  public BaseResponse addCategory(@Valid DownloadCatAddDTO downloadCatAddDTO) {
    try {
      apiDownloadService.save(mapper.downloadCatAddDtoToEntity(downloadCatAddDTO));
    } catch (ExistException e) {
      return BaseResponse.build(DownloadCode.NAME_EXIST.code,DownloadCode.NAME_EXIST.msg);
    }
    return BaseResponse.success();
  }

  @Override
  public DataResponse<DownloadCategoryDTO> updateCategory(@Valid DownloadCatUpdateDTO downloadCatUpdateDTO) {
    try {
      return DataResponse.success(mapper.entityToDownloadCategoryDto(apiDownloadService.update(mapper.downloadCatUpdateDtoToEntity(downloadCatUpdateDTO))));
    } catch (NotExistsException e) {
      return DataResponse.fail(DownloadCode.NOT_EXIST.code,DownloadCode.NOT_EXIST.msg);
    } catch (ExistException e) {
      return DataResponse.fail(DownloadCode.NAME_EXIST.code,DownloadCode.NAME_EXIST.msg);
    }
  }

  @Override
  public BaseResponse deleteCategory(List<Long> ids) {
    try {
      for (Long id : ids) {
        apiDownloadService.delete(id);
      }
    } catch(NotExistsException e) {
      return BaseResponse.build(DownloadCode.NOT_EXIST.code,DownloadCode.NOT_EXIST.msg);
    }
    return BaseResponse.success();
  }

  @Override
  public BaseResponse updateCategoryStatus(@Valid DownloadCatStatusDTO downloadCatStatusDTO) {
    try {
      apiDownloadService.updateStatus(downloadCatStatusDTO.getId(),downloadCatStatusDTO.getDisplay());
    }catch (NotExistsException e) {
      return BaseResponse.build(DownloadCode.NOT_EXIST.code,DownloadCode.NOT_EXIST.msg);
    }
    return BaseResponse.success();
  }

  @Override
  public DataResponse<List<DownloadCategoryDetail>> searchCategoryById(List<Long> ids) {
    List<DownloadCategoryDetail> downloadCategoryDetails = new LinkedList<>();
    try {
      for (Long id : ids) {
        DownloadCategoryDetail downloadCategoryDetail = mapper.entityToDownloadCategoryDetail(apiDownloadService.findBydId(id));
        List<DownloadFileDTO> downloadFileDTOs = downloadCategoryDetail.getDownloadFileDTOs();
        if (CollectionUtils.isNotEmpty(downloadFileDTOs)) {
          // files without an order are given the largest order and end up last
          Collections.sort(downloadFileDTOs, (o1, o2) -> {
            if (o1.getOrder() == null) {
              o1.setOrder(Integer.MAX_VALUE);
            }
            if (o2.getOrder() == null) {
              o2.setOrder(Integer.MAX_VALUE);
            }
            // The comparator writes MAX_VALUE back into the DTOs, so the reply shows that value
            // for files that had no order. Example: orders [3, null, 1] come out as [1, 3,
            // MAX_VALUE].
            return o1.getOrder().compareTo(o2.getOrder());
          });
        }
        downloadCategoryDetails.add(downloadCategoryDetail);
      }
      return DataResponse.success(downloadCategoryDetails);
    } catch (NotExistsException e) {
      return DataResponse.fail(DownloadCode.NOT_EXIST.code, DownloadCode.NOT_EXIST.msg);
    }
  }

  @Override
  public PageResponse<DownloadCategoryDTO> searchCategory(@Valid DownloadSearchCondition condition) {
    // The client's page number counts from 1 and the service's counts from 0. Example: pageNo 1 is
    // sent as 0, Spring returns number 0, and the reply reports page 1 again.
    Page<ApiDownload> info = apiDownloadService.filter(condition.getName(), condition.getDescription(),condition.getPageSize(),condition.getPageNo()-1);
    return PageResponse.success(info.getSize(),info.getNumber()+1,info.getTotalElements(),mapper.entityToDownloadCategoryDtos(info.getContent()));
  }

  @Override
  public DataResponse<List<DownloadCategoryDTO>> categorySort(@Valid List<DownloadCatSortDTO> downloadCatSortDTOs) {
    // Each request item carries an id and an order, which become dId and weight; the service's
    // updated entities are mapped back and returned.
    List<DownloadCategoryDTO> downloadCategoryDTOS = mapper.entityToDownloadCategoryDtos(apiDownloadService.updateCatOrder(mapper.downloadCatSortDtosToEntity(downloadCatSortDTOs)));
    return DataResponse.success(downloadCategoryDTOS);
  }

  @Override
  public BaseResponse uploadDownloadFile(MultipartFormDataInput data) throws IOException {
    InputPart idPart = MultipartUtils.findPart(data, "downloadCatId").get(0);
    List<InputPart> fileParts = MultipartUtils.findPart(data, "files");
    Long dId = idPart.getBody(Long.class, null);

    try {
      // The bucket argument is the fixed key "artemis.file.bucket", not a bucket chosen per
      // category.
      apiDownloadService.uploadData(fileParts, dId, "artemis.file.bucket");
    } catch (NotExistsException e) {
      return BaseResponse.build(DownloadCode.NOT_EXIST.code,DownloadCode.NOT_EXIST.msg);
    } catch (Exception e) {
      return BaseResponse.build(DownloadCode.UPLOAD_EXCEPTION.code,DownloadCode.UPLOAD_EXCEPTION.msg);
    }
    return BaseResponse.success();
  }

  @Override
  public BaseResponse modifyDownloadFileName(@Valid DownloadFileRenameDTO downloadFileRenameDTO) {
    try {
      apiDownloadService.modifyFileName(downloadFileRenameDTO.getFileId(),downloadFileRenameDTO.getFileName());
    } catch (NotExistsException e) {
      return BaseResponse.build(DownloadCode.FILE_NOT_EXIST.code,DownloadCode.FILE_NOT_EXIST.msg);
    }
    return BaseResponse.success();
  }

  @Override
  public BaseResponse deleteDownloadFile(List<Long> fileIds) {
    try {
      for (Long fileId : fileIds) {
        apiDownloadService.deleteDownloadFile(fileId);
      }
    } catch (NotExistsException e) {
      return BaseResponse.build(DownloadCode.FILE_NOT_EXIST.code,DownloadCode.FILE_NOT_EXIST.msg);
    }
    return BaseResponse.success();
  }

  @Override
  public BaseResponse downloadFile(Long fileId, HttpServletResponse response) {
    InputStream is = null;
    try {
      DownloadFile file = apiDownloadService.findFileNameByfileId(fileId);
      if(null == file) {
        return BaseResponse.build(DownloadCode.FILE_NOT_EXIST.code,DownloadCode.FILE_NOT_EXIST.msg);
      }
      Integer times = file.getTimes();
      String bucketName = file.getFileUrl();
      String minioName = file.getMinioName();
      is = this.fileService.download(bucketName, minioName);
      if(is == null)
      {
        // Thrown only so that the shared catch below closes the stream and replies with
        // DOWNLOAD_EXCEPTION.
        throw new RuntimeException("The file you need to download does not exist!");
      }
      file.setTimes(times+1);
      downloadFileRepository.save(file);
      byte[] buf = IOUtils.toByteArray(is);
      response.setContentType("application/octet-stream");
      // the file name is sent as GBK bytes read as ISO-8859-1 so that non-ASCII names survive the header
      response.setHeader("Content-Disposition","attachment; filename=" + new String(file.getFileName().getBytes("GBK"),"ISO-8859-1"));
      IOUtils.write(buf, response.getOutputStream());
      IOUtils.closeQuietly(is);
      // The bytes are the whole answer: commit them and give RESTEasy no entity to append.
      response.flushBuffer();
    } catch (Exception e) {
      IOUtils.closeQuietly(is);
      return BaseResponse.build(DownloadCode.DOWNLOAD_EXCEPTION.code,DownloadCode.DOWNLOAD_EXCEPTION.msg);
    }
    // On success the body is already written and flushed, so no response object is returned.
    return null;
  }

  @Override
  public DataResponse<List<DownloadFileDTO>> downloadFileSort(@Valid List<DownloadFileSortDTO> downloadFileSortDTOs) {
    List<DownloadFileDTO> downloadFileDTOS = mapper.downloadFileToDtos(apiDownloadService.updateFileOrder(mapper.downloadFileSortDtosToEntity(downloadFileSortDTOs)));
    return DataResponse.success(downloadFileDTOS);
  }
}
