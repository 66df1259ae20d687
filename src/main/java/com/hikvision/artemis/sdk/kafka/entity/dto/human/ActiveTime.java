package com.hikvision.artemis.sdk.kafka.entity.dto.human;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 人体动作时间段。Times are kept as received strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class ActiveTime implements Serializable {

    private String appearTime;          // 出现时间

    private String disappearTime;       // 消失时间
}
