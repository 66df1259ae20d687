/*
 * Serves the REST operations for managing API definitions by delegating to ApiInfoService and
 * DataTransfer, and turns results into response DTOs through an ApiMapper obtained from
 * MapStruct's Mappers factory. Adds and edits convert a request DTO to ApiInfo and map the stored
 * result back. Service exceptions about clashing or missing names, paths, groups and providers are
 * caught and returned as failed responses carrying ApiCode values. Bulk status changes skip ids
 * that no longer exist. Import feeds an uploaded zip, JSON or YAML file to DataTransfer, and
 * export writes selected or all APIs into an in-memory zip returned as an attachment.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.hikvision.artemis.apimanager.exception.ApiGroupParentConflictException;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.datatrans.DataTransfer;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.rest.common.MultipartUtils;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.error.ApiCode;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartFile;
import com.hikvision.artemis.rest.provider.service.v3.mapper.ApiMapper;
import com.hikvision.artemis.service.api.v3.api.ApiRestService;
import com.hikvision.artemis.service.api.v3.dto.apimgr.ImportStatisticsDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ApiReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ApiSearchCondition;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.ApiStatusFuzzySearchDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.CheckNameDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.CheckPathDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.FuzzySearchDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SetStatusByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.SortReqDTO;
import com.hikvision.artemis.service.api.v3.dto.apimgr.resp.ApiDTO;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;
import com.hikvision.artemis.swagger.exception.ParseSwaggerDocException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;
import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * rest service实现
 */
@Service
public class ApiRestServiceImpl implements ApiRestService {

	@Autowired
	private ApiInfoService apiInfoService;

	/**
	 * Used only by import and export.
	 */
	@Autowired
    private DataTransfer dataTransfer;

	@Override
	public PageResponse<ApiDTO> search(ApiSearchCondition condition) {
		// Paging values are passed straight through. The page number returned is getNumber()+1
		// because Spring Data pages count from zero, so the first page, number 0, is reported as
		// page 1.
		Page<ApiInfo> infos = apiInfoService
				.findApiInfosByFilterConditions(condition.getApiName(), condition.getGroupIds(), condition.getProviderIds(), condition.getPageNo(),
						condition.getPageSize(), condition.getGroupCascadeSearch());
		// The first argument is the page size as requested, not the number of items on this page.
		return PageResponse.success(infos.getSize(),
				infos.getNumber() + 1,
				infos.getTotalElements(),
				mapper.toApiDTO(infos.getContent()));
	}

	@Override
	public DataResponse<ApiDTO> add(@Valid ApiReqDTO api) {
		try {
			// Maps the request to ApiInfo, saves it, and maps what the service returns back into
			// the response.
			return DataResponse.success(mapper.toApiDTO(apiInfoService.save(mapper.toApiInfo(api))));
		} catch (ExistException e) {
			// ExistException names the value that clashed: "API path" is reported as a path
			// conflict, and any other name as a name conflict.
			if ("API path".equals(e.getName())) {
				return DataResponse.fail(ApiCode.PATH_EXIST.getCode(), ApiCode.PATH_EXIST.getMsg());
			}
			return DataResponse.fail(ApiCode.NAME_EXIST.getCode(), ApiCode.NAME_EXIST.getMsg());
		} catch (NotExistsException e) {
			ApiCode code;
			// Only "API group" maps to the group error; every other missing item, whatever its
			// name, is reported as a missing provider.
			if (e.getName().equals("API group")) {
				code = ApiCode.GROUP_NOT_EXIST;
			} else {
				code = ApiCode.PROVIDER_NOT_EXIST;
			}
			return DataResponse.fail(code.getCode(), code.getMsg());
		} catch (ApiGroupParentConflictException e){
			return DataResponse.fail(ApiCode.GROUP_CONTAINS_CHILDREN.getCode(), ApiCode.GROUP_CONTAINS_CHILDREN.getMsg());
		}
	}

	@Override
	public DataResponse<ApiDTO> update(@Valid ApiReqDTO api) {
		try {
			// Same flow as add, but through modify.
			return DataResponse.success(mapper.toApiDTO(apiInfoService.modify(mapper.toApiInfo(api))));
		} catch (ApiGroupParentConflictException e){
			return DataResponse.fail(ApiCode.GROUP_CONTAINS_CHILDREN.getCode(), ApiCode.GROUP_CONTAINS_CHILDREN.getMsg());
		} catch (ExistException e) {
			if ("API path".equals(e.getName())) {
				return DataResponse.fail(ApiCode.PATH_EXIST.getCode(), ApiCode.PATH_EXIST.getMsg());
			}
			return DataResponse.fail(ApiCode.NAME_EXIST.getCode(), ApiCode.NAME_EXIST.getMsg());
		} catch (NotExistsException e) {
			ApiCode code = null;
			// Unlike add, missing items are told apart by name: the group, the provider, or the
			// API interface itself.
			switch (e.getName()) {
				case "API group":
					code = ApiCode.GROUP_NOT_EXIST;
					break;
				case "Provider":
					code = ApiCode.PROVIDER_NOT_EXIST;
					break;
				case "API interface":
					code = ApiCode.NOT_EXIST;
					break;
				default:
					break;
			}
			return DataResponse.fail(code.getCode(), code.getMsg());
		}
	}

	@Override
	public DataResponse<Boolean> checkPathAvailable(@Valid CheckPathDTO req) {
		// The service reports whether the path is taken, and the result is negated so that true
		// means the path is free.
		return DataResponse.success(!apiInfoService.verifyPathExist(req.getId(), req.getPath()));
	}

	@Override
	public DataResponse<Boolean> checkNameAvailable(@Valid CheckNameDTO req) {
		// Same negation for names: true means the name is free.
		return DataResponse.success(!apiInfoService.verifyNameExist(req.getId(), req.getName()));
	}

	@Override
	public DataResponse<ApiDTO> searchById(@Valid SearchByIdDTO req) {
		ApiInfo info = apiInfoService.findApiInfoById(req.getId());
        // An unknown id gives a failed NOT_EXIST response rather than empty data.
        if(info == null ){
            return DataResponse.fail(ApiCode.NOT_EXIST.getCode(), ApiCode.NOT_EXIST.getMsg());
        }
		return DataResponse.success(mapper.toApiDTO(info));
	}

	@Override
	public ListResponse<ApiDTO> fuzzySearchByName(@Valid ApiStatusFuzzySearchDTO req) {
        // The keyword is wrapped in % on both sides, so "user" becomes "%user%" and matches
        // anywhere in the name; the requested status is converted to the entity's status type
        // first.
        List<ApiInfo> apiInfos = apiInfoService.findApiInfosByApiNameFilterCondition("%" + req.getKeyword() + "%",mapper.toApiStatus(req.getApiStatus()));
        // The count is the size of the whole result, because this search is not paged.
        return ListResponse.success(apiInfos.size(), mapper.toApiDTO(apiInfos));
	}

    @Override
    public ListResponse<ApiDTO> fuzzySearchByPath(@Valid FuzzySearchDTO req) {
        // Same %keyword% pattern, matched against the API path.
        List<ApiInfo> apiInfos = apiInfoService.findByPathLikeIgnoreCase("%" + req.getKeyword() + "%");
        return ListResponse.success(apiInfos.size(), mapper.toApiDTO(apiInfos));
    }

    @Override
    public ListResponse<ApiDTO> fuzzySearchByBackendPath(@Valid FuzzySearchDTO req) {
        // Same pattern, matched against the backend URL.
        List<ApiInfo> apiInfos = apiInfoService.findByBackdendUrlSearch("%" + req.getKeyword() + "%");
        return ListResponse.success(apiInfos.size(), mapper.toApiDTO(apiInfos));
    }

    @Override
	public BaseResponse delete(@NotEmpty List<Long> apiIds) {
		apiInfoService.deleteApiInfoIds(apiIds);
		return BaseResponse.success();
	}

	/**
	 * Runs in one transaction, so all new weights are committed together.
	 */
	@Transactional
	@Override
	public BaseResponse sort(@Valid List<SortReqDTO> req) {
        // Loads every referenced API in one call so that each weight is not fetched separately.
        List<Long> ids = req.stream().map(e -> e.getId()).collect(Collectors.toList());
        List<ApiInfo> infos = apiInfoService.findByIds(ids);
        // Indexed by apiId so each request entry finds its entity directly; if an id appears twice
        // in the request, the later order wins.
        Map<Long, ApiInfo> infoMap = new HashMap<Long, ApiInfo>(infos.size());
        for (ApiInfo info : infos) {
            infoMap.put(info.getApiId(), info);
        }
        //目标有可能已经被删除, 删除后跳过
        for (SortReqDTO o : req) {
            ApiInfo info = infoMap.get(o.getId());
            if(null != info) {
                // The order becomes the weight; for example, an entry with id 5 and order 2 sets
                // API 5's weight to 2.
                info.setWeight(o.getOrder());
            }
        }
        // Saves only the entities that were found, so ids of deleted APIs cause no writes.
        apiInfoService.saveAll(infos);
        return BaseResponse.success();
    }

    @Override
    public BaseResponse setStatusById(@Valid SetStatusByIdDTO req) {
        // Each id is changed on its own; an id that no longer exists is skipped and the call still
        // succeeds, so the response does not say how many APIs changed.
        for(Long id: req.getIds()){
            try {
                apiInfoService.setStatus(id, mapper.toApiStatus(req.getStatus()));
            } catch (NotExistsException e) {
                continue;
            }
        }
        return BaseResponse.success();
    }

    @Override
    public BaseResponse setStatusByGroup(@Valid SetStatusByIdDTO req) {
        // Same skip-on-missing loop as setStatusById, keyed by group id.
        for(Long id: req.getIds()){
            try {
                apiInfoService.setStatusAllGroup(true,id, mapper.toApiStatus(req.getStatus()));
            } catch (NotExistsException e) {
                continue;
            }
        }
        return BaseResponse.success();
    }

    @Override
    public BaseResponse setStatusByProvider(@Valid SetStatusByIdDTO req) {
        // Same loop again, keyed by provider id.
        for(Long id: req.getIds()){
            try {
                apiInfoService.setStatusAllProvider(id, mapper.toApiStatus(req.getStatus()));
            } catch (NotExistsException e) {
                continue;
            }
        }
        return BaseResponse.success();
    }

    @Override
    public DataResponse<ImportStatisticsDTO> importOpenApi(@Valid @MultipartFile(name = "file", fileNameRegex = ".+?\\.(zip|yaml|json)$") MultipartFormDataInput input) {
        // Takes the first part named "file"; the constraint on the parameter limits its name to
        // .zip, .yaml or .json, and the branches below rely on that.
        InputPart part = MultipartUtils.findPart(input, "file").get(0);
        String name = MultipartUtils.getFileName(part.getHeaders());
        InputStream inputStream = null;
        ImportStatistics statistics = null;
        try {
            inputStream = part.getBody(InputStream.class, null);
            // A zip is handed to DataTransfer as a stream of entries, while JSON or YAML is first
            // read whole into a UTF-8 string.
            if (name.endsWith("zip")) {
                statistics = dataTransfer.importData(new ZipInputStream(inputStream));
            } else if (name.endsWith("json") || name.endsWith("yaml")) {
                statistics = dataTransfer.importData(IOUtils.toString(inputStream, "UTF-8"));
            }
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, so they leave the method as errors rather than
            // as a failed response.
            throw new RuntimeException(e);
        } catch (ParseSwaggerDocException e) {
            // A document that cannot be parsed as a Swagger document is reported as
            // IMPORT_PARSE_ERROR.
            return DataResponse.fail(ApiCode.IMPORT_PARSE_ERROR.getCode(), ApiCode.IMPORT_PARSE_ERROR.getMsg());
        }finally {
            // Closes the upload stream on every path; closeQuietly ignores null, which covers a
            // failure inside getBody.
            IOUtils.closeQuietly(inputStream);
        }
        return DataResponse.success(mapper.toImportStatisticsDTO(statistics));
    }

    @Override
    public Response export(@Valid @NotEmpty List<Long> ids) throws IOException {
        List<ApiInfo> infos;
        // a single id of -1 exports all APIs
        if (ids.size() == 1 && ids.get(0).equals(-1L)) {
            infos = apiInfoService.findAll();
        } else {
            infos = apiInfoService.findByIds(ids);
        }
        // The starting buffer allows about 4 KB per API, so 10 APIs start at 40960 bytes; the
        // buffer grows if the zip is larger.
        ByteArrayOutputStream out = new ByteArrayOutputStream(infos.size() * 4096);
        ZipOutputStream zip = new ZipOutputStream(out);
        Response.ResponseBuilder builder = Response.status(Response.Status.OK);
        this.dataTransfer.exportArtemisData(infos, zip);
        // Closing the zip before the buffer is read writes the last entry and the archive's
        // central directory; reading the bytes first would give an incomplete archive.
        IOUtils.closeQuietly(zip);
        //文件输出
        builder.entity(out.toByteArray());
        // Sent as a download named OpenAPI.zip.
        builder.header("Content-Disposition", "attachment;filename=OpenAPI.zip");
        return builder.build();
    }

    /**
     * Obtained through Mappers rather than injected; as an instance field it is set at
     * construction, before any method runs, even though it is declared last.
     */
    private ApiMapper mapper = Mappers.getMapper(ApiMapper.class);
}
