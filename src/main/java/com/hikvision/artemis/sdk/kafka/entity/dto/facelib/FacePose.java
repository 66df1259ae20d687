/*
 * Head pose angles kept as strings, so no numeric range or unit is checked here; unknown JSON keys
 * are ignored.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

@Data
@JsonIgnoreProperties(ignoreUnknown =  true)
public class FacePose implements Serializable {
    private String pitch;           // 俯仰角
    private String yaw;             // 偏航角
    private String roll;            // 翻滚角
}
