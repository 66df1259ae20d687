/*
 * Declares MapStruct conversions between the stored CommonConfig and its DTOs. The model's
 * configId, configKey and configValue become the DTO's id, key and value, and map back the same
 * way. The add DTO carries no id, so converting it fills only key and value and leaves configId
 * unset.
 */
package com.hikvision.artemis.rest.provider.service.v3.mapper;

import com.hikvision.artemis.apimanager.model.CommonConfig;
import com.hikvision.artemis.service.api.v3.dto.common.CommonConfigAddDTO;
import com.hikvision.artemis.service.api.v3.dto.common.CommonConfigDTO;

import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

/**
 * 通用配置映射接口
 *
 */

@Mapper
public interface CommonConfigMapper {

  /**
   * 将{@link CommonConfig}对象映射为{@link CommonConfigDTO}
   *
   * @param commonConfig 配置
   * @return 返回配置的DTO
   */
  @Mappings({
          // These renames are needed because the field names differ; without them the three fields
          // would stay empty in the DTO.
          @Mapping(source = "configId", target = "id"),
          @Mapping(source = "configKey", target = "key"),
          @Mapping(source = "configValue", target = "value")
  })
  CommonConfigDTO toCommonConfigDTO(CommonConfig commonConfig);

  /**
   * 将{@link CommonConfigDTO}对象映射为{@link CommonConfig}
   *
   * @param commonConfigDTO 配置dto
   * @return 配置
   */
  @Mappings({
          // Reverses the renames above, so configId is filled from the DTO's id.
          @Mapping(source = "id", target = "configId"),
          @Mapping(source = "key", target = "configKey"),
          @Mapping(source = "value", target = "configValue")
  })
  CommonConfig toCommonConfig(CommonConfigDTO commonConfigDTO);

  /**
   * 将{@link CommonConfigAddDTO}对象映射为{@link CommonConfig}
   *
   * @param commonConfigAddDTO 配置dto
   * @return 配置
   */
  @Mappings({
          // No id mapping here, because the add DTO has no id to supply.
          @Mapping(source = "key", target = "configKey"),
          @Mapping(source = "value", target = "configValue")
  })
  CommonConfig toCommonConfig(CommonConfigAddDTO commonConfigAddDTO);

}
