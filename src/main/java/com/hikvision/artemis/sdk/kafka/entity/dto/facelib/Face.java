/*
 * Holds one detected face as read from JSON by Jackson, nesting rectangles, key points, a pose,
 * scores and attribute objects. Lombok's @Data generates the getters, setters, equals, hashCode
 * and toString that Jackson and callers rely on.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hikvision.artemis.sdk.kafka.entity.dto.BaseAttrs;
import com.hikvision.artemis.sdk.kafka.entity.dto.Rect;
import lombok.Data;

import java.util.List;

/**
 * JSON keys with no matching field are skipped instead of making the whole read fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Face {

    private String faceId;          // 人脸id

    private Rect faceRect;          // 人脸矩形框

    private FaceMark faceMark;      //人脸关键点

    private Rect recommendFaceRect;    // 曝光最佳人脸矩形框

    private FacePose facePose;         // 人脸姿态

    private Age age;                    // 年龄

    private BaseAttrs gender;          // 性别

    private BaseAttrs glass;           // 佩戴眼镜

    private BaseAttrs smile;           // 笑脸

    /**
     * A face can carry several identify entries, each read as its own Identify object.
     */
    private List<Identify> identify;

    private BaseAttrs ethnic;          // 人种或种族

    private String modelData;          // 人脸图片特征值

    private Integer stayDuration;         // 停留时间

    /**
     * The incoming JSON key is upper-case "URL", so it is mapped explicitly onto this lower-case
     * field.
     */
    @JsonProperty("URL")
    private String url;             // 图片URL

    private FaceScore faceScore;        // 分数人，人脸的识别质量

    private Boolean captureEndMark;     // 跟踪结束

    private String huamanID;          // 关联的人体ID

    private String huamanURL;         // 关联的人体图片URL

    private String name;            // 姓名

    private Rect classRegion;         // 视频图片中的区域坐标
}
