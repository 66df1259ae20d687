/*
 * One detected vehicle target: its vehicle object, bounding rectangle, encoded feature data and
 * small-image URL. Lists of these sit inside each recognition result.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.vehicle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.hikvision.artemis.sdk.kafka.entity.dto.Rect;
import lombok.Data;

import java.io.Serializable;

/**
 * Unknown JSON fields are skipped, so messages with extra fields still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Target implements Serializable {
    private static final long serialVersionUID = 1980893699100157137L;
    private Vehicle vehicle;
    private Rect rect;
    // 符号化之后的车辆图片特征标识字段结果
    private String targetModelData;
    // 车辆小图URL
    private String targetSubUrl;

}
