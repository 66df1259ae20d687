package com.hikvision.artemis.sdk.kafka.entity.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 结构化属性，消息格式：{"value":X,"confidence":X}
 * Both are kept as received strings; value is the code the converters look up in Dictionary.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class BaseAttrs implements Serializable {

    /**
     * 属性值（编码）
     */
    private String value;

    /**
     * 置信度
     */
    private String confidence;
}
