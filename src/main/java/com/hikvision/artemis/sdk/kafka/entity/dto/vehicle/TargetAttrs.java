/*
 * Holds the target attributes of one vehicle pass record as a plain data object that Jackson fills
 * from JSON, skipping any property without a matching field instead of failing. Lombok's @Data
 * generates the getters, setters, equals, hashCode and toString, so the class has no hand-written
 * logic. Most values, including speed, length and coordinates, are kept as strings, while
 * crossingId and vehiclePicNum are Integer and stay null when absent.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.vehicle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 过车目标属性
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class TargetAttrs implements Serializable {

	/**
	 * The fixed version ID lets serialized instances still load after compatible field additions;
	 * changing it makes older serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -8606966219401139366L;

	//过车编码ID
	private String passID;
	//报警ID
	private String alarmId;

	/**
	 * 报警类型
	 */
	private String alarmType;
	/**
	 * 车头主副驾驶，车牌主副驾驶的相似度对比，相似度低为报警条件
	 */
	private String modelSimilarity;

	/**
	 * 客户端检测时间
	 */
	private String passTime;
	/**
	 * 车辆长度
	 */
	private String vehicleLen;
	/**
	 * 车牌对应大图URL
	 */
	private String platePicUrl;

	/**
	 * 车头驾驶位置和副驾驶位置在同一张图片的时候，该字段有值
	 */
	private String facePicUrl;
	/**
	 * 卡口Id，用户获取车辆图片
	 */
	private Integer crossingId;
	/**
	 * 卡口编号
	 */
	private String crossingIndexCode;
	/**
	 * 摄像头资源编码
	 */
	private String cameraIndexCode;
	/**
	 * 图片信息与卡口相机的唯一关联码
	 */
	private String imageServerCode;
	/**
	 * 关联人像对应的编码ID
	 */
	private String linkFaceVehicleId;
	/**
	 * 关联Mac对应的编码ID
	 */
	private String linkVehicleMacId;
	/**
	 * 经度
	 */
	private String longitude;
	/**
	 * 纬度
	 */
	private String latitude;
	/**
	 * 滤显标记
	 */
	private String cascade;
	/**
	 * 多部车警告
	 */
	private String multiVehicle;
	/**
	 * 行政区域编码
	 */
	private String areaCode;
	/**
	 * 识别标记
	 */
	private String recognitionSign;
	/**
	 * 行驶车道
	 */
	private String laneNo;
	/**
	 * 车牌亮度
	 */
	private String licenseBright;
	/**
	 * 车身颜色深度
	 */
	private String vehicleColorDepth;
	/**
	 * 车辆出入状态
	 */
	private String vehicleEntryExitingStatus;
	/**
	 * 车速
	 */
	private String vehicleSpeed;
	/**
	 * 环保标志
	 */
	private String ecolabel;
	/**
	 * 车辆行进方向
	 */
	private String directionIndex;
	/**
	 * 车灯标记
	 */
	private String vehicleLamp;
	/**
	 * 车辆图片数量
	 */
	private Integer vehiclePicNum;
	/**
	 * 车辆照片1
	 */
	private String vehiclePicUrl1;
	/**
	 * 车辆照片2
	 */
	private String vehiclePicUrl2;
	/**
	 * 车辆照片3
	 */
	private String vehiclePicUrl3;
	/**
	 * 车辆照片4
	 */
	private String vehiclePicUrl4;
	/**
	 * 车辆照片5
	 */
	private String vehiclePicUrl5;
	/**
	 * 车辆照片6
	 */
	private String vehiclePicUrl6;
}
