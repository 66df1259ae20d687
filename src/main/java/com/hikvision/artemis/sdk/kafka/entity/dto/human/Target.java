package com.hikvision.artemis.sdk.kafka.entity.dto.human;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.hikvision.artemis.sdk.kafka.entity.dto.BaseAttrs;
import com.hikvision.artemis.sdk.kafka.entity.dto.Rect;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 人体信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Target implements Serializable
{
    /**
     * 来源表（【根据IReportFaceContext属性firstStreamType对应计算Id】）
     */
    private Integer id;

    /**
     * 人体分辨率,小图的数量
     */
    private Integer segNum;


    List<Track> track;
    /**
     * 创建一次全局id
     */
    Boolean endFlag;

    /**
     * 全局id(等同于人体聚档  IrreplaceableId )
     */
    private String globalId;

    /**
     * 人体算法版本
     */
    private String modelVersion;

    /**
     * 算法数据，特征点集合
     */
    private String modelData;

    /**
     * 人体图框左上右下坐标,默认返回小图像素分辨率
     */
    private Rect rect;


    /**
     * 人体动作时间段
     */
    private ActiveTime activeTime;


    /**
     * 感兴趣目标子URL
     */
    private String targetSubUrl;

    /**
     * 人体类型
     * 格式：{"value":X,"confidence":X}
     * X:
     * 1: 上身
     * 2: 下身
     * 3: 全身
     * 4: 非机动车
     * 5: 机动车
     */
    private BaseAttrs targetType;

    /**
     * 人体大小
     * 格式：{"value":X,"confidence":X}
     * X:
     * 0: 无效值
     * 1: 纯人体
     * 2: 人和物
     */
    private BaseAttrs targetSize;

    /**
     * 人体方向
     * 格式：{"value":X,"confidence":X}
     * X:
     * 0：无效值
     * 1：前
     * 2：背
     * 3：左
     * 4：右
     */
    private BaseAttrs direction;

    /**
     * 人体速度
     * 格式：{"value":X,"confidence":X}
     * X:
     * 0：无效值
     * 1：静止
     * 2：行走
     * 3：奔跑
     */
    private BaseAttrs speed;

    /**
     * 人体结构化信息，所有属性下面的confidence属性填null
     */
    private Human human;

    /**
     * 二轮车结构化信息，所有属性下面的confidence属性填null
     */
    private WheelVehicle twoWheelVehicle;

    /**
     * 三轮车结构化信息，所有属性下面的confidence属性填null
     */
    private WheelVehicle threeWheelVehicle;

}
