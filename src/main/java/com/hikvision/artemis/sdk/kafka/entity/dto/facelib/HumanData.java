/*
 * Maps a face's picture URL and id from snake_case JSON keys.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class HumanData {

  /**
   * Without these annotations, Jackson would look for camelCase keys.
   */
  @JsonProperty(value = "face_picurl")
  String facePicUrl;

  @JsonProperty(value = "face_id")
  String faceId;
}
