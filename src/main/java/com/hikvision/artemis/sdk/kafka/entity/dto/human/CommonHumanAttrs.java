package com.hikvision.artemis.sdk.kafka.entity.dto.human;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.hikvision.artemis.sdk.kafka.entity.dto.BaseAttrs;
import lombok.Data;

import java.io.Serializable;

/**
 * 人体公共属性，每项格式：{"value":X,"confidence":X}。Not final: WheelVehicle and Human extend it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class CommonHumanAttrs implements Serializable {

    // 眼镜
    private BaseAttrs glass;
    // 上衣类型
    private BaseAttrs jacketType;
    // 性别
    private BaseAttrs gender;
    // 裤子类型
    private BaseAttrs trousersType;
    // 背包
    private BaseAttrs bag;
    // 年龄段
    private BaseAttrs ageGroup;
    // 头发类型
    private BaseAttrs hairStyle;
    // 上衣颜色
    private BaseAttrs jacketColor;
    // 帽子
    private BaseAttrs hat;
    // 口罩
    private BaseAttrs mask;
}
