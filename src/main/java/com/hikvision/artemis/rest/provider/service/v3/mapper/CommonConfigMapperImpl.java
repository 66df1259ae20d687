/*
 * Implements CommonConfigMapper by copying the three renamed fields by hand. Each method returns
 * null for null input.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.apimanager.model.CommonConfig;
import com.hikvision.artemis.service.api.v3.dto.common.CommonConfigAddDTO;
import com.hikvision.artemis.service.api.v3.dto.common.CommonConfigDTO;

public class CommonConfigMapperImpl implements CommonConfigMapper {

  @Override
  public CommonConfigDTO toCommonConfigDTO(CommonConfig commonConfig) {
    if (commonConfig == null) {
      return null;
    }

    CommonConfigDTO commonConfigDTO = new CommonConfigDTO();

    // configId becomes id, configValue becomes value and configKey becomes key; setter order does
    // not matter.
    commonConfigDTO.setId(commonConfig.getConfigId());
    commonConfigDTO.setValue(commonConfig.getConfigValue());
    commonConfigDTO.setKey(commonConfig.getConfigKey());

    return commonConfigDTO;
  }

  @Override
  public CommonConfig toCommonConfig(CommonConfigDTO commonConfigDTO) {
    if (commonConfigDTO == null) {
      return null;
    }

    CommonConfig commonConfig = new CommonConfig();

    commonConfig.setConfigKey(commonConfigDTO.getKey());
    commonConfig.setConfigValue(commonConfigDTO.getValue());
    // The id is carried over, so a converted DTO keeps the identifier it was read with.
    commonConfig.setConfigId(commonConfigDTO.getId());

    return commonConfig;
  }

  @Override
  public CommonConfig toCommonConfig(CommonConfigAddDTO commonConfigAddDTO) {
    if (commonConfigAddDTO == null) {
      return null;
    }

    // configId is never set here, so the result has only key and value.
    CommonConfig commonConfig = new CommonConfig();

    commonConfig.setConfigValue(commonConfigAddDTO.getValue());
    commonConfig.setConfigKey(commonConfigAddDTO.getKey());

    return commonConfig;
  }
}
