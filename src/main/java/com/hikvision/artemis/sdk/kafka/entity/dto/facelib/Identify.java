package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 人脸识别（比对）结果，Face.identify 的元素。Its keys are not known and nothing reads it, so it
 * declares no fields; unknown keys are skipped.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Identify implements Serializable {
}
