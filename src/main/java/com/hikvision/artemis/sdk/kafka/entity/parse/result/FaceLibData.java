/*
 * A serializable data holder for one face record. Every attribute is kept as a String, including
 * coordinates, age, birth and capture times and the face rectangle, so callers parse any numeric
 * or time value themselves.
 */
package com.hikvision.artemis.sdk.kafka.entity.parse.result;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field, including the
 * package-private traceIdx.
 */
@Data
public class FaceLibData implements Serializable {

    private String traceUuid;
    String traceIdx;
    private String cameraIndexCode;
    private String deviceIndexCode;
    private String deviceName;
    private String plateNo;
    private String longitude;
    private String latitude;
    private String name;
    private String certificateNumber;
    private String gender;
    private String genderName;
    private String age;
    private String ageGroup;
    private String ageGroupName;
    private String bornTime;
    private String address;
    private String glass;
    private String glassName;
    private String smile;
    private String smileName;
    private String facePicUrl;
    private String bkgUrl;
    private String faceRect;
    private String linkFaceBodyId;
    private String linkFaceVehicleId;
    private String captureTime;
    private String modelData;
    private String humanId;
}
