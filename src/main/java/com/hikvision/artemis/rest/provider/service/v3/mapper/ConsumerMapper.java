/*
 * Declares MapStruct conversions between consumer entities and their v3 DTOs. Most methods only
 * rename fields, such as cName to name and cId to id. Dates become ISO strings in the server's
 * default zone on the way out, and ISO strings become Date through ISOTimeToUTCTime on the way in.
 * toAuthorizedApiDTO also takes an ApiConsumerInfoService, which resolves the comma-separated
 * policy ids turned into numbers by split. toPolicyDTO is inherited from PolicyMapper.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.google.common.base.Splitter;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.model.ApiProviderInfo;
import com.hikvision.artemis.apimanager.model.ConsumerApi;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.model.ConsumerParam;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.service.api.v3.dto.consumer.AuthorizedApiDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerBaseDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerParamDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.ConsumerUpdateDTO;
import com.hikvision.artemis.service.api.v3.dto.consumer.UnauthorizedApiDTO;
import com.hikvision.timeconvert.TimeConvert;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper
public interface ConsumerMapper extends PolicyMapper {

  /**
   * Only the name needs renaming; MapStruct copies properties with matching names as they are.
   */
  @Mapping(source = "name", target = "cName")
  ApiConsumerInfo toApiConsumerInfo(ConsumerBaseDTO source);

  @Mappings({
          @Mapping(source = "name", target = "paramKey"),
          @Mapping(source = "value", target = "paramValue")
  })
  ConsumerParam toConsumerParam(ConsumerParamDTO consumerParamDTO);

  /**
   * The createTime expression reads info.getCreateTime() without a null check, so a consumer must
   * have a create time.
   */
  @Mappings({
          @Mapping(source = "cName", target = "name"),
          @Mapping(source = "cId", target = "id"),
          @Mapping(target = "createTime", expression = "java(com.hikvision.timeconvert.TimeConvert" +
                  ".UTCTimeToISOTime(info.getCreateTime().getTime(),java.util.TimeZone" +
                  ".getDefault().getID()))")
  })
  ConsumerDTO toConsumerDTO(ApiConsumerInfo info);

  /**
   * Applies the single-item method to each element in order.
   */
  List<ConsumerDTO> toConsumerDTO(List<ApiConsumerInfo> list);

  @Mappings({
          @Mapping(source = "name", target = "cName"),
          @Mapping(source = "id", target = "cId")
  })
  ApiConsumerInfo toApiConsumerInfo(ConsumerUpdateDTO consumerUpdateDTO);

  /**
   * An unparseable createTime does not fail the mapping; ISOTimeToUTCTime substitutes the current
   * time.
   */
  @Mappings({
          @Mapping(target = "cName", source = "name"),
          @Mapping(target = "createTime", expression = "java(this.ISOTimeToUTCTime(info.getCreateTime" +
                  "()))")
  })
  ApiConsumerInfo toApiConsumerInfo(ConsumerDTO info);

  @Mappings({
          @Mapping(source = "paramKey", target = "name"),
          @Mapping(source = "paramValue", target = "value")
  })
  ConsumerParamDTO toConsumerParamDTO(ConsumerParam consumerParam);

  /**
   * group and provider are filled by toGroup and toProvider, which MapStruct selects by their
   * parameter and return types.
   */
  @Mappings({
          @Mapping(source = "apiId", target = "id"),
          @Mapping(source = "apiName", target = "name"),
          @Mapping(source = "apiGroupInfo", target = "group"),
          @Mapping(source = "apiProviderInfo", target = "provider")
  })
  UnauthorizedApiDTO toUnauthorizedApiDTO(ApiInfo apiInfo);

  List<UnauthorizedApiDTO> toUnauthorizedApiDTO(List<ApiInfo> list);

  @Mappings({
          @Mapping(source = "groupId", target = "id"),
          @Mapping(source = "groupName", target = "name")
  })
  UnauthorizedApiDTO.Group toGroup(ApiGroupInfo apiGroupInfo);

  @Mappings({
          @Mapping(source = "pId", target = "id"),
          @Mapping(source = "pName", target = "name")
  })
  UnauthorizedApiDTO.Provider toProvider(ApiProviderInfo apiProviderInfo);

  /**
   * The policy string is split into ids, resolved through the passed service, and converted by
   * toPolicyDTO. For example, "3, 7" looks up policies 3 and 7. authorizeTime must be non-null for
   * authorizedDate to be built.
   */
  @Mappings({
          @Mapping(source = "info.apiInfo.apiId", target = "id"),
          @Mapping(source = "info.apiInfo.apiName", target = "name"),
          @Mapping(source = "info.apiInfo.apiGroupInfo", target = "group"),
          @Mapping(source = "info.apiInfo.apiProviderInfo", target = "provider"),
          @Mapping(source = "info.authorizer", target = "authorizer"),
          @Mapping(target = "policies", expression = "java(toPolicyDTO(service" +
                  ".findPoliciesByPolicyIds(this.split(info.getPolicy()))))"),
          @Mapping(target = "authorizedDate", expression = "java(com.hikvision.timeconvert" +
                  ".TimeConvert" +
                  ".UTCTimeToISOTime(info.getAuthorizeTime().getTime(),java.util.TimeZone" +
                  ".getDefault().getID()))")
  })
  AuthorizedApiDTO toAuthorizedApiDTO(ConsumerApi info, ApiConsumerInfoService service);

  /**
   * On a ParseException this returns the current time instead of throwing, so bad input is stored
   * as now.
   */
  default Date ISOTimeToUTCTime(String time) {
    try {
      long timeLong = TimeConvert.ISOTimeToUTCTime(time);
      return new Date(timeLong);
    } catch (ParseException e) {
      return new Date();
    }
  }

  /**
   * A blank string gives an empty, unmodifiable list. Pieces are trimmed, so "1, 2" gives [1, 2].
   * An empty or non-numeric piece, as in "1,,2", throws NumberFormatException.
   */
  default List<Long> split(String string) {
    if (StringUtils.isBlank(string)) {
      return Collections.EMPTY_LIST;
    }
    return Splitter.on(",").trimResults().splitToList(string).stream().map(e -> Long.parseLong(e))
            .collect(Collectors.toList());
  }

}
