package com.hikvision.artemis.sdk.kafka.entity.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 矩形框：左上、右下坐标。Coordinates are kept as received strings; nothing reads them yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Rect implements Serializable {

    private String left;            // 左上横坐标

    private String top;             // 左上纵坐标

    private String right;           // 右下横坐标

    private String bottom;          // 右下纵坐标
}
