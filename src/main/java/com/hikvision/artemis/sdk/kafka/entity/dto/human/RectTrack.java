package com.hikvision.artemis.sdk.kafka.entity.dto.human;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 轨迹框（Track.rectTrack）。Its keys are not known and nothing reads it, so it declares no
 * fields; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class RectTrack implements Serializable {
}
