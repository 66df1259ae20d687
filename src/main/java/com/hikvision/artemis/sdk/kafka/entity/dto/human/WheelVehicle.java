package com.hikvision.artemis.sdk.kafka.entity.dto.human;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.hikvision.artemis.sdk.kafka.entity.dto.BaseAttrs;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 非机动车对象
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = false)
@Data
public class WheelVehicle extends CommonHumanAttrs {

    // 非机动车类型
    private BaseAttrs cyclingType;
    // 载人数量
    private BaseAttrs cyclingPersonNumber;

}
