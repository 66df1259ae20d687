/*
 * Holds face image quality metrics read from JSON by Jackson. Lombok @Data generates the
 * accessors, equals, hashCode and toString, and the class is Serializable so instances can go
 * through Java serialization.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * JSON keys that match no field are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FaceScore implements Serializable {

  /**
   * This is a Boolean wrapper, so a missing enable key leaves null rather than false. Most scores
   * below are Strings, so callers must parse the numbers themselves.
   */
  private Boolean enable;

  /**
   * 1浮点 2：整数
   */
  private Integer type;

  /**
   * 特征提取的算法置信度
   */
  private String featureConfidence;

  /**
   * 瞳距
   */
  private String pupillaryDistance;

  /**
   * 俯仰角
   */
  private String pitchAngle;

  /**
   * 偏航角
   */
  private String yawAngle;

  /**
   * 人脸矩形框状态
   */
  private Integer faceRect;

  /**
   * 属性彩色图像质量
   */
  private String colorConfidence;

  /**
   * 属性灰度图图像质量
   */
  private String grayScale;

  /**
   * 图像灰度均值
   */
  private String grayMean;

  /**
   * 图像灰度方差
   */
  private String grayVariance;

  /**
   * 图像模糊度
   */
  private String clearityScore;

  /**
   * 翻滚角
   */
  private String rollAngle;

  /**
   * 人脸姿态置信度
   */
  private String poseConfidence;

  /**
   * 算法人脸正面图像质量
   */
  private String frontalScore;

  /**
   * 可见性分值
   */
  private String visibleScore;

  /**
   * 总得分
   */
  private String totalScore;

}
