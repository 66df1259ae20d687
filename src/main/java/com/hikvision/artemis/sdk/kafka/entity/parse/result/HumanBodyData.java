package com.hikvision.artemis.sdk.kafka.entity.parse.result;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 人形解析结果<br>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class HumanBodyData {

    /**
     * 视频设备编号
     */
    private String cameraIndexCode;

    /**
     * 视频设备名称
     */
    private String cameraName;

    /**
     * 设备地址
     */
    private String cameraAddress;

    /**
     * 设备纬度
     */
    private String latitude;

    /**
     * 设备经度
     */
    private String longitude;

    /**
     * 关联人脸编号
     */
    private String linkFaceBodyId;

    /**
     * 抓拍时间
     */
    private String captureTime;

    /**
     * 人形原图
     */
    private String targetPicUrl;

    /**
     * 人形子图
     */
    private String targetSubUrl;

    /**
     * 目标类型
     */
    private String targetType;

    /**
     * 目标大小
     */
    private String targetSize;

    /**
     * 目标大小描述
     */
    private String targetSizeName;

    /**
     * 码流特征
     */
    private String streamType;

    /**
     * 码流特征描述
     */
    private String streamTypeName;

    /**
     * 年龄段
     */
    private String ageGroup;

    /**
     * 年龄段描述
     */
    private String ageGroupName;

    /**
     * 背包
     */
    private String bag;

    /**
     * 背包描述
     */
    private String bagName;

    /**
     * 性别
     */
    private String gender;

    /**
     * 性别描述
     */
    private String genderName;

    /**
     * 眼镜
     */
    private String glass;

    /**
     * 眼镜描述
     */
    private String glassName;

    /**
     * 头发类型
     */
    private String hairStyle;

    /**
     * 头发类型描述
     */
    private String hairStyleName;

    /**
     * 帽子
     */
    private String hat;

    /**
     * 帽子描述
     */
    private String hatName;

    /**
     * 上衣类型
     */
    private String jacketType;

    /**
     * 上衣类型描述
     */
    private String jacketTypeName;

    /**
     * 上衣颜色
     */
    private String jacketColor;

    /**
     * 上衣颜色描述
     */
    private String jacketColorName;

    /**
     * 口罩
     */
    private String mask;

    /**
     * 口罩描述
     */
    private String maskName;

    /**
     * 提包
     */
    private String things;

    /**
     * 持包描述
     */
    private String thingsName;

    /**
     * 裤子颜色
     */
    private String trousersColor;

    /**
     * 裤子颜色描述
     */
    private String trousersColorName;

    /**
     * 裤子类型
     */
    private String trousersType;

    /**
     * 裤子类型描述
     */
    private String trousersTypeName;

    /**
     * 骑行
     */
    private String ride;

    /**
     * 骑行描述
     */
    private String rideName;

    /**
     * 骑行类型
     */
    private String cyclingType;

    /**
     * 骑行类型描述
     */
    private String cyclingTypeName;

    /**
     * 骑行人数
     */
    private String cyclingPersonNumber;

    /**
     * 骑行人数描述
     */
    private String cyclingPersonNumberName;

    /**
     * 径向角
     */
    private String direction;

    /**
     * 径向角描述
     */
    private String directionName;

    /**
     * 速度
     */
    private String speed;

    /**
     * 出现时间
     */
    private String startTime;

    /**
     * 消失时间
     */
    private String stopTime;

    /**
     * 全局ID
     */
    private String globalId;

    /**
     * 建模数据
     */
    private String modelData;


}
