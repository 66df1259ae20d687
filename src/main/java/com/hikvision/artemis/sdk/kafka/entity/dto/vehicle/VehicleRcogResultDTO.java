/*
 * One vehicle recognition result, linking a scene picture URL and an attributes object to its list
 * of detected targets.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.vehicle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString that Jackson binding relies
 * on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class VehicleRcogResultDTO implements Serializable {

    private static final long serialVersionUID = 7088101025386986947L;
    // 车辆场景小图URL
    private String targetPicUrl;
    // 车辆属性对象
    private TargetAttrs targetAttrs;
    // 目标对象
    private List<Target> target;
}
