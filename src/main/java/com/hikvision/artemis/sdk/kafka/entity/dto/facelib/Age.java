package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 年龄，格式同其他属性：{"value":X,"confidence":X}。Nothing reads it yet; unknown keys are skipped.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Age implements Serializable {

    private String value;           // 年龄

    private String confidence;      // 置信度
}
