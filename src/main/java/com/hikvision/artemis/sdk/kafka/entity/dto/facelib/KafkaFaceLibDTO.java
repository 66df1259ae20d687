/*
 * Models a face-library event message for Jackson: event type, description, certification type
 * read from the URLCertificationType key, and a list of capture-library results.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Extra event fields are ignored, so they do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class KafkaFaceLibDTO implements Serializable {

  /**
   * 结果对象
   */
  List<CaptureLibResultDTO> captureLibResult;

  /**
   * 事件类型
   */
  private String eventType;

  /**
   * 事件描述
   */
  private String eventDescription;

  /**
   * 认证类型
   */
  @JsonProperty(value = "URLCertificationType")
  private String urlCertificationType;


}
