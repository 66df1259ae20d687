/*
 * Jackson-mapped holder for one track point: timestamp, frame number, track rectangle, picture
 * offset and length, and track ID.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.human;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Track {
    private String timeStamp;
    private Integer frameNum;
    private RectTrack rectTrack;
    private Long picOffset;
    private Integer picLength;
    private String trackID;
}
