/*
 * Builds a consumer's access constraints from its stored MAC and IP text. Comma-separated MACs
 * become a whitelist, and comma-separated "start-end" pairs become IP segments. A null source
 * still yields a constraint carrying the consumer id.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.google.common.base.Splitter;
import com.hikvision.artemis.configcenter.model.ConsumerMacIpInfo;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerConstraint;
import com.hikvision.artemis.service.api.v3.dto.consumer.IpSegment;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Mapper;

@Mapper
public interface ConsumerConstraintMapper {

  default ConsumerConstraint toConsumerConstraint(Long consumerId, ConsumerMacIpInfo source) {
    ConsumerConstraint target = new ConsumerConstraint();
    target.setConsumerId(consumerId);
    if (source == null) {
      return target;
    }
    if (StringUtils.isNotBlank(source.getMac())) {
      // Guava's Splitter keeps empty and untrimmed pieces, so "a,,b" gives three entries, one of
      // them empty.
      target.setMacWhitelist(Splitter.on(",").splitToList(source.getMac()));
    }
    if (StringUtils.isNotBlank(source.getIp())) {
      List<IpSegment> ipSegments = new LinkedList<>();
      // The list is attached before it is filled. If every entry is malformed, the whitelist is
      // empty but not null.
      target.setIpWhitelist(ipSegments);
      List<String> ipList = Splitter.on(",").splitToList(source.getIp());
      for (String ip : ipList) {
        // each entry is a "start-end" range; malformed entries are skipped
        String[] ipFromTo = ip.split("-");
        if (ipFromTo.length != 2) {
          continue;
        }
        IpSegment ipSegment = new IpSegment();
        ipSegment.setStart(ipFromTo[0]);
        ipSegment.setEnd(ipFromTo[1]);
        ipSegments.add(ipSegment);
      }

    }
    return target;
  }

}
