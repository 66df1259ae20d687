/*
 * Five facial key points, each a Mark, read from JSON with unknown keys ignored and Serializable
 * for Java serialization.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

@Data
@JsonIgnoreProperties(ignoreUnknown =  true)
public class FaceMark implements Serializable {

    private Mark leftEye;			// 人脸左眼关键点

    private Mark rightEye;			// 人脸右眼关键点

    private Mark noseTip;			// 人脸鼻头关键点

    private Mark leftMouth;		// 人脸左嘴角关键点

    private Mark rightMouth;		// 人脸右嘴角关键点
}
