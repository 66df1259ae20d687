package com.hikvision.artemis.sdk.kafka.entity.dto.human;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.hikvision.artemis.sdk.kafka.entity.dto.BaseAttrs;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 人体结构化信息：公共属性加骑行、提包、裤子颜色
 **/
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@Data
public class Human extends CommonHumanAttrs {

    // 骑行
    private BaseAttrs ride;
    // 提包
    private BaseAttrs things;
    // 裤子颜色
    private BaseAttrs trousersColor;

}
