/*
 * Jackson-mapped vehicle message read from Kafka. It holds recognition results and alarm results
 * as two lists of the same result type, plus the event type and its description.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.vehicle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class KafkaVehicleDTO implements Serializable {
    /**
     * A fixed value keeps Java serialization compatible when fields are added or removed.
     */
    private static final long serialVersionUID = 2606978987672879212L;
    private List<VehicleRcogResultDTO> vehicleRcogResult;
    /**
     * 车辆事件详细信息
     */
    private List<VehicleRcogResultDTO> vehicleAlarmResult;
    // 车辆事件类型
    private String eventType;
    // 车辆事件描述
    private String eventDescription;
}
