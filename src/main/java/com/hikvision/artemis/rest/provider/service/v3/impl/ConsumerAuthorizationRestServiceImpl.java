/*
 * Exposes REST operations that grant, replace, revoke and list the APIs a consumer may call, with
 * storage handled by ApiConsumerInfoService and API lookup by ApiInfoService. Each public method
 * first loads the consumer by id and returns the NOT_EXIST code without doing anything else when
 * it is missing. The listing methods page their results, map entities to DTOs through a MapStruct
 * mapper, and report 1-based page numbers back to the client.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ConsumerApi;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.rest.common.dto.response.BaseResponse;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.artemis.rest.common.error.ConsumerCode;
import com.hikvision.artemis.rest.provider.service.v3.mapper.ConsumerMapper;
import com.hikvision.artemis.service.api.v3.api.ConsumerAuthorizationRestService;
import com.hikvision.artemis.service.api.v3.dto.common.PageRequestById;
import com.hikvision.artemis.service.api.v3.dto.consumer.AuthorizationDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.AuthorizedApiDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.UnauthorizedApiDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class ConsumerAuthorizationRestServiceImpl implements ConsumerAuthorizationRestService {

	/**
	 * Obtained once from MapStruct's factory instead of being injected; shared by every request
	 * this bean handles.
	 */
	private ConsumerMapper mapper = Mappers.getMapper(ConsumerMapper.class);

	@Autowired
	private ApiConsumerInfoService consumerInfoService;


	@Autowired
	private ApiInfoService apiInfoService;

	public BaseResponse updateAuthorization(@Valid AuthorizationDTO req) {
		ApiConsumerInfo consumer = consumerInfoService.findApiConsumerById(req.getConsumerId());
		if (consumer == null) {
			return BaseResponse.build(ConsumerCode.NOT_EXIST.getCode(), ConsumerCode.NOT_EXIST.getMsg());
		}

		// A null apiIds list is replaced by an empty list, so the service call never receives null
		// here.
		consumerInfoService.authorizeApiForConsumer(req.getConsumerId(), req.getApiIds() == null ? Collections.EMPTY_LIST : req.getApiIds());

		return BaseResponse.success();
	}

	@Override
	public BaseResponse authorize(@Valid AuthorizationDTO req) {
		ApiConsumerInfo consumer = consumerInfoService.findApiConsumerById(req.getConsumerId());
		if (consumer == null) {
			return BaseResponse.build(ConsumerCode.NOT_EXIST.getCode(), ConsumerCode.NOT_EXIST.getMsg());
		}

		 // Unlike updateAuthorization, apiIds is passed as given, including null.
		 consumerInfoService.authorize(req.getConsumerId(), req.getApiIds());

		return BaseResponse.success();
	}

	@Override
	public BaseResponse revoke(@Valid AuthorizationDTO req) {
		ApiConsumerInfo consumer = consumerInfoService.findApiConsumerById(req.getConsumerId());
		if (consumer == null) {
			return BaseResponse.build(ConsumerCode.NOT_EXIST.getCode(), ConsumerCode.NOT_EXIST.getMsg());
		}

		// Each id is revoked with its own service call, in list order; apiIds is not replaced by
		// an empty list here when null.
		for (Long id : req.getApiIds()) {
			consumerInfoService.cancelAuthorizeForApiConsumer(req.getConsumerId(), id);
		}

		return BaseResponse.success();
	}

	@Override
	public PageResponse<AuthorizedApiDTO> authorizedApi(@Valid PageRequestById req) {
		ApiConsumerInfo consumer = consumerInfoService.findApiConsumerById(req.getId());
		if (consumer == null) {
			return PageResponse.fail(ConsumerCode.NOT_EXIST.getCode(), ConsumerCode.NOT_EXIST.getMsg());
		}
		// Orders first by the weight of the API's group, then by the API's own weight, both
		// ascending; the property paths run from ConsumerApi through apiInfo.
		Sort sort = new Sort(Sort.Direction.ASC, "apiInfo.apiGroupInfo.weight")
				.and(new Sort(Sort.Direction.ASC, "apiInfo.weight"));
		// PageRequest counts pages from 0 while the client counts from 1, so pageNo 1 becomes page
		// index 0.
		Pageable pageable = new PageRequest(req.getPageNo() - 1, req.getPageSize(), sort);
		Page<ConsumerApi> infos = consumerInfoService.findAllApiInfos(req.getId(), pageable);
		// getNumber() + 1 turns the index back into the client's numbering (index 0 → page 1);
		// getSize() is the requested page size, not the number of items returned.
		return PageResponse.success(infos.getSize(), infos.getNumber() + 1, infos.getTotalElements(), toAuthorizedApiDTO(infos.getContent()));
	}

	/**
	 * Null or empty input gives the shared immutable empty list; otherwise each ConsumerApi is
	 * mapped in order, with the consumer service passed to the mapper on every call.
	 */
	private List<AuthorizedApiDTO> toAuthorizedApiDTO(List<ConsumerApi> consumerApis) {
		if (CollectionUtils.isEmpty(consumerApis)) {
			return Collections.EMPTY_LIST;
		}
		List<AuthorizedApiDTO> result = new ArrayList<>(consumerApis.size());
		for (ConsumerApi c : consumerApis) {
			result.add(mapper.toAuthorizedApiDTO(c, consumerInfoService));
		}
		return result;
	}

	@Override
	public PageResponse<UnauthorizedApiDTO> unauthorizedApi(@Valid PageRequestById req) {
		ApiConsumerInfo consumer = consumerInfoService.findApiConsumerById(req.getId());
		if (consumer == null) {
			return PageResponse.fail(ConsumerCode.NOT_EXIST.getCode(), ConsumerCode.NOT_EXIST.getMsg());
		}

		// Collects the ids of the APIs already linked to the consumer, removing duplicates, to
		// exclude them from the unauthorized listing.
		List<Long> ids = consumer.getConsumerApis().stream().map(e -> e.getApiInfo().getApiId()).distinct().collect(Collectors.toList());
		return getUnauthorizedApis(req, ids);
	}

	private PageResponse<UnauthorizedApiDTO> getUnauthorizedApis(@Valid PageRequestById req, List<Long> ids) {
		// pageNo is passed to ApiInfoService unchanged, while the response still adds one to the
		// returned page index.
		Page<ApiInfo> infos = apiInfoService.findByApiIdNotIn(ids, req.getPageNo(), req.getPageSize());
		return PageResponse.success(infos.getSize(), infos.getNumber() + 1, infos.getTotalElements(), mapper.toUnauthorizedApiDTO(infos.getContent()));
	}
}
