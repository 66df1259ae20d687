/*
 * Holds one set of face-capture target attributes as a plain serializable record: where the image
 * came from (camera and device codes, channel, coordinates), who was matched (identity and
 * certificate details, match result, alarm state), links to related body, vehicle and MAC records,
 * and image URLs with a rectangle. Dates, times and coordinates are kept as unparsed strings.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.facelib;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.hikvision.artemis.sdk.kafka.entity.dto.Rect;
import lombok.Data;

import java.io.Serializable;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field. Jackson skips
 * JSON properties with no matching field instead of failing. Fields missing from the input stay
 * null, including deviceChannel, which is an Integer rather than an int.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class TargetAttrs implements Serializable {
    /**
     * The fixed id lets serialized instances be read back after recompiling; changing it makes
     * existing serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8606966219401139366L;
    /**
     * 监控点编码
     */
    private String cameraIndexCode;
    /**
     * 设备编码
     */
    private String deviceId;
    /**
     * 监控点地址
     */
    private String cameraAddress;
    /**
     * 设备编码
     */
    private String deviceIndexCode;
    /**
     * 设备通道号
     */
    private Integer deviceChannel;
    /**
     * 设备名称
     */
    private String deviceName;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 姓名
     */
    private String name;
    /**
     * 性别
     */
    private String registerGender;
    /**
     * 民族
     */
    private String nation;
    /**
     * 出生日期
     */
    private String bornTime;
    /**
     * 户籍地址
     */
    private String address;
    /**
     * 证件号码
     */
    private String certificateNumber;
    /**
     * 证件有效期起始时间
     */
    private String startDate;
    /**
     * 证件有效期终止日期
     */
    private String endDate;
    /**
     * 证件头像图片地址
     */
    private String credImgUrl;
    /**
     * 比对结果
     */
    private String matchResult;
    /**
     * 人员告警状态
     */
    private String alarmState;
    /**
     * 案件信息
     */
    private String caseInfo;
    /**
     * 关联人体人脸ID
     */
    private String linkFaceBodyId;
    /**
     * 关联车辆人脸ID
     */
    private String linkFaceVehicleId;
    /**
     * 关联MAC人脸ID
     */
    private String linkFaceMacId;
    /**
     * 车牌号
     */
    private String plateNo;
    /**
     * 车内座位
     */
    private String vehicleSeat;
    /**
     * 抓拍时间
     */
    private String faceTime;
    /**
     * 背景图片地址
     */
    private String bkgUrl;
    /**
     * 在场景图（抓拍机图片）中坐标范围
     */
    private Rect rect;
}
