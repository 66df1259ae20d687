package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 人脸抓拍结果对象，KafkaFaceLibDTO.captureLibResult 的元素。Its keys are not known and nothing
 * reads it, so it declares no fields; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class CaptureLibResultDTO implements Serializable {
}
