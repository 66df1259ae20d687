package com.hikvision.artemis.sdk.kafka.data.converter;

import com.hikvision.artemis.sdk.kafka.entity.dto.human.AnalysisResultDTO;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.CommonHumanAttrs;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.Human;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.Target;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.TargetAttrs;
import com.hikvision.artemis.sdk.kafka.entity.dto.human.WheelVehicle;
import com.hikvision.artemis.sdk.kafka.entity.parse.result.HumanBodyData;

/**
 * <p>
 * 人体转换接口：each method flattens one part of a human-analysis message into a new
 * HumanBodyData (null for a null source). Implemented by HumanConverterImpl.
 * </p>
 */
public interface HumanConverter {

    /**
     * 转换消息头（码流、时间、通道、原图）
     */
    HumanBodyData analysisToHumanData(AnalysisResultDTO analysisResultDTO);

    /**
     * 转换人体目标属性
     */
    HumanBodyData targetAttrsToHumanData(TargetAttrs targetAttrs);

    /**
     * 转换人体目标（大小、类型、时间段、速度、方向）
     */
    HumanBodyData targetToHumanData(Target target);

    /**
     * 转换人体公共属性
     */
    HumanBodyData commonAttrsToHumanData(CommonHumanAttrs analysisAttrs);

    /**
     * 转换人体结构化信息
     */
    HumanBodyData humanToHumanData(Human analysisAttrs);

    /**
     * 转换非机动车结构化信息
     */
    HumanBodyData wheelVehicleToHumanData(WheelVehicle analysisAttrs);
}
