/*
 * Stores and reads a consumer's IP and MAC whitelists. update flattens the IP segments into a
 * comma-separated "start-end" string and the MAC list into a comma-separated string. It saves both
 * through ConsumerMacIpInfoService, then maps the stored record and the consumer id back into a
 * ConsumerConstraint. searchById reads the same record and maps it the same way.
 */
package com.hikvision.artemis.rest.provider.service.v3.impl;

import com.google.common.base.Joiner;
import com.hikvision.artemis.configcenter.exception.ConsumerNotExistException;
import com.hikvision.artemis.configcenter.model.ConsumerMacIpInfo;
import com.hikvision.artemis.configcenter.service.ConsumerMacIpInfoService;
import com.hikvision.artemis.rest.common.dto.response.DataResponse;
import com.hikvision.artemis.rest.common.error.ConsumerCode;
import com.hikvision.artemis.rest.provider.service.v3.mapper.ConsumerConstraintMapper;
import com.hikvision.artemis.service.api.v3.api.ConsumerConstraintRestService;
import com.hikvision.artemis.service.api.v3.dto.common.SearchByIdDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerConstraint;
import com.hikvision.artemis.service.api.v3.dto.consumer.IpSegment;

import javax.validation.Valid;

import org.apache.commons.collections4.CollectionUtils;
import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConsumerConstraintRestServiceImpl implements ConsumerConstraintRestService {
	@Autowired
	private ConsumerMacIpInfoService consumerMacIpInfoService;

	private ConsumerConstraintMapper mapper = Mappers.getMapper(ConsumerConstraintMapper.class);

	@Override
	public DataResponse<ConsumerConstraint> update(@Valid ConsumerConstraint req) {
		// Both values stay null when their list is null or empty, and are passed to saveOrUpdate
		// as null.
		String ip = null;
		String mac = null;
		if (CollectionUtils.isNotEmpty(req.getIpWhitelist())) {
			StringBuilder builder = new StringBuilder();
			for (IpSegment segment : req.getIpWhitelist()) {
				// A comma goes before every segment but the first, so segments a–b and c–d become
				// "a-b,c-d".
				if (builder.length() > 0) {
					builder.append(",");
				}
				builder.append(segment.getStart()).append("-").append(segment.getEnd());
			}
			ip = builder.toString();
		}
		if (CollectionUtils.isNotEmpty(req.getMacWhitelist())) {
			mac = Joiner.on(",").join(req.getMacWhitelist());
		}

		try {
			ConsumerMacIpInfo info =consumerMacIpInfoService.saveOrUpdate(req.getConsumerId(), ip, mac);
			return DataResponse.success(mapper.toConsumerConstraint(req.getConsumerId(),info));
		} catch (ConsumerNotExistException e) {
			return DataResponse.fail(ConsumerCode.NOT_EXIST.getCode(), ConsumerCode.NOT_EXIST.getMsg());
		}
	}

	@Override
	public DataResponse<ConsumerConstraint> searchById(@Valid SearchByIdDTO req) {
		// There is no existence check. Whatever the lookup returns, null included, goes to the
		// mapper together with the requested id, and the response is always a success.
		ConsumerMacIpInfo info =consumerMacIpInfoService.findConsumerMacIpInfoByCId(req.getId());
		return DataResponse.success(mapper.toConsumerConstraint(req.getId(),info));
	}
}
