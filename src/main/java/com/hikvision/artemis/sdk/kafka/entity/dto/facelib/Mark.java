package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 人脸关键点坐标。Coordinates are kept as received strings; nothing reads them yet.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Mark implements Serializable {

    private String x;               // 横坐标

    private String y;               // 纵坐标
}
