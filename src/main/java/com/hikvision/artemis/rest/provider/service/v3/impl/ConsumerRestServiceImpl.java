/*
 * Manages API consumers over REST: create, update, delete, reset the app secret, search, and bulk
 * import or export as JSON. Requests and entities are converted through ConsumerMapper.
 * ExistException and NotExistsException from ApiConsumerInfoService are turned into NAME_EXIST and
 * NOT_EXIST response codes. export writes a JSON array with all ids removed. importOpenApi reads
 * such an array, checks every record for clashing app keys and names, and saves all of them only
 * if every record passes.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.rest.common.MultipartUtils;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.dto.response.ListResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.error.ConsumerCode;
import com.hikvision.artemis.rest.common.validator.constraint.MultipartFile;
import com.hikvision.artemis.rest.provider.service.v3.mapper.ConsumerMapper;
import com.hikvision.artemis.service.api.v3.api.ConsumerRestService;
import com.hikvision.artemis.service.api.v3.dto.apimgr.req.FuzzySearchDTO;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerParamDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerSearchCondition;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerUpdateDTO;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;
import javax.ws.rs.core.Response;

import org.jboss.resteasy.plugins.providers.multipart.InputPart;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;
import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class ConsumerRestServiceImpl implements ConsumerRestService {

	/**
	 * MapStruct mapper obtained once from the factory and shared by all requests.
	 */
	private ConsumerMapper mapper = Mappers.getMapper(ConsumerMapper.class);

	@Autowired
	private ApiConsumerInfoService consumerInfoService;

	@Override
	public DataResponse<ConsumerDTO> add(@Valid ConsumerBaseDTO req) {
		try {
			ApiConsumerInfo info = consumerInfoService.add(mapper.toApiConsumerInfo(req));
			return DataResponse.success(mapper.toConsumerDTO(info));
		} catch (ExistException e) {
			// Any ExistException from add is reported with the NAME_EXIST code.
			return DataResponse.fail(ConsumerCode.NAME_EXIST.getCode(), ConsumerCode.NAME_EXIST.getMsg());
		}
	}

	@Override
	public BaseResponse delete(@NotEmpty List<Long> req) {
		// The ids go to the service unchanged; @NotEmpty on the parameter declares that the list
		// must contain at least one id.
		consumerInfoService.deleteConsumerInfoIds(req);
		return BaseResponse.success();
	}

	@Override
	public DataResponse<ConsumerDTO> update(@Valid ConsumerUpdateDTO req) {
		try {
			// Mapping, update and mapping back happen in one expression, so an exception from the
			// update skips the success response entirely.
			return DataResponse.success(mapper.toConsumerDTO(consumerInfoService.update(mapper.toApiConsumerInfo(req))));
		} catch (NotExistsException e) {
			return DataResponse.fail(ConsumerCode.NOT_EXIST.getCode(), ConsumerCode.NOT_EXIST.getMsg());
		} catch (ExistException e) {
			return DataResponse.fail(ConsumerCode.NAME_EXIST.getCode(), ConsumerCode.NAME_EXIST.getMsg());
		}
	}

	@Override
	public BaseResponse restAppSecret(@Valid SearchByIdDTO req) {
		try {
			// A missing consumer surfaces as NotExistsException and is answered with the NOT_EXIST
			// code.
			consumerInfoService.resetAppSecret(req.getId());
			return BaseResponse.success();
		} catch (NotExistsException e) {
			return BaseResponse.build(ConsumerCode.NOT_EXIST.getCode(), ConsumerCode.NOT_EXIST.getMsg());
		}
	}

	@Override
	public PageResponse<ConsumerDTO> searchByCondition(@Valid ConsumerSearchCondition req) {
		Page<ApiConsumerInfo> page = consumerInfoService.findApiConsumerInfosByFilterConditions(req.getAppKey(), req.getName(), req.getPageNo(), req.getPageSize());
		// pageNo is passed to the service unchanged; the page index in the response is shifted by
		// one, so index 0 is reported as page 1.
		return PageResponse.success(page.getSize(), page.getNumber() + 1, page.getTotalElements(), mapper.toConsumerDTO(page.getContent()));
	}

	@Override
	public ListResponse<ConsumerDTO> fuzzySearchByName(@Valid FuzzySearchDTO req) {
		// The keyword is wrapped in % for a LIKE "contains" match, e.g. "ab" becomes "%ab%". Any %
		// or _ typed by the user keeps its wildcard meaning.
		List<ApiConsumerInfo> list = consumerInfoService.findByCNameLikeOrderByCreateTime("%" + req.getKeyword() + "%");
		return ListResponse.success(list.size(), mapper.toConsumerDTO(list));
	}

	@Override
	public ListResponse<ConsumerDTO> fuzzySearchByAppkey(@Valid FuzzySearchDTO req) {
		List<ApiConsumerInfo> list = consumerInfoService.findByAppKeyLikeOrderByCreateTime("%" + req.getKeyword() + "%");
		return ListResponse.success(list.size(), mapper.toConsumerDTO(list));
	}

	@Override
	public DataResponse<ConsumerDTO> searchById(@Valid SearchByIdDTO req) {
		ApiConsumerInfo c = consumerInfoService.findByCId(req.getId());
		if (c == null) {
			return DataResponse.fail(ConsumerCode.NOT_EXIST.getCode(), ConsumerCode.NOT_EXIST.getMsg());
		}
		return DataResponse.success(mapper.toConsumerDTO(c));
	}

	@Override
	public BaseResponse importOpenApi(@Valid @MultipartFile(name = "file", fileNameRegex = ".+?\\.(json)$") MultipartFormDataInput input) {
		// Uses the first part named "file"; the @MultipartFile constraint declares that its file
		// name must end in .json.
		InputPart part = (InputPart) MultipartUtils.findPart(input, "file").get(0);
		ObjectMapper om = new ObjectMapper();
		String body = null;
		MappingIterator<ConsumerDTO> it;
		try {
			body = part.getBodyAsString();
		} catch (IOException e) {
			// Failure to read the uploaded body is rethrown unchecked instead of becoming an error
			// code.
			throw new RuntimeException(e);
		}
		try {
			it = om.reader().forType(ConsumerDTO.class).readValues(body);
		} catch (IOException e) {
			// Only errors raised while opening the reader are caught here. Jackson reports errors
			// in later records from hasNext or next as unchecked exceptions.
			return DataResponse.fail(ConsumerCode.IMPORT_FILE_ILLEAGL.getCode(), ConsumerCode.IMPORT_FILE_ILLEAGL.getMsg());
		}
		List<ApiConsumerInfo> list = new LinkedList<>();
		// Hold the app keys and names of earlier records in this file, to catch duplicates inside
		// the file itself.
		Set<String> appKeys = new HashSet<>();
		Set<String> names = new HashSet<>();
		while (it.hasNext()) {
			ApiConsumerInfo info = mapper.toApiConsumerInfo(it.next());
			// The first record whose appKey or name already exists, or repeats an earlier record in
			// the file, aborts the import. Because
			// nothing is saved until saveAll, no record from the file is stored in that case.
			if (consumerInfoService.verifyAppKeyExist(info.getAppKey()) || !appKeys.add(info.getAppKey())) {
				return DataResponse.fail(ConsumerCode.APP_KEY_EXIST.getCode(), ConsumerCode.APP_KEY_EXIST.getMsg() + " Appkey = " + info.getAppKey());
			}

			// The name check runs only after the app key check has passed, so a record clashing on
			// both is reported as an app key clash.
			if (consumerInfoService.findByCName(info.getcName()) != null || !names.add(info.getcName())) {
				return DataResponse.fail(ConsumerCode.NAME_EXIST.getCode(), ConsumerCode.NAME_EXIST.getMsg() + " name = " + info.getcName());
			}
			list.add(info);
		}
		// Records are saved in a single call, only after every record in the file has passed both
		// checks.
		consumerInfoService.saveAll(list);
		return BaseResponse.success();
	}

	@Override
	public Response export(@Valid @NotNull List<Long> ids) {
		List<ApiConsumerInfo> infos;
		// An empty id list exports every consumer; a non-empty one exports only the listed
		// consumers.
		if (!ids.isEmpty()) {
			infos = consumerInfoService.findApiConsumerIds(ids);
		} else {
			infos = consumerInfoService.findAllConsumerInfos();
		}

		List<ConsumerDTO> list = mapper.toConsumerDTO(infos);
		// Consumer ids and consumer parameter ids are cleared, so the exported file carries no
		// database ids.
		for (ConsumerDTO dto : list) {
			dto.setId(null);
			if (dto.getConsumerParams() != null) {
				for (ConsumerParamDTO param : dto.getConsumerParams()) {
					param.setId(null);
				}
			}
		}

		ObjectMapper om = new ObjectMapper();
		String data = null;
		try {
			// NON_NULL leaves out null fields, so the cleared ids do not appear at all. The
			// setting changes this ObjectMapper, which is created fresh for each call.
			data = om.setSerializationInclusion(JsonInclude.Include.NON_NULL).writeValueAsString(list);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}

		Response.ResponseBuilder builder = Response.status(Response.Status.OK);
		builder.entity(data);
		// Tells the client to save the body as an attachment named consumer.json.
		builder.header("Content-Disposition", "attachment;filename=consumer.json");
		return builder.build();
	}
}
