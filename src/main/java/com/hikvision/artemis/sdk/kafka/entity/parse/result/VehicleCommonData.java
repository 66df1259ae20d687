/*
 * Holds one vehicle and licence-plate detection record as a serializable bean. Lombok's @Data
 * generates the accessors, and with chain = true each generated setter returns this, so calls can
 * be chained. Every field is a String except picUrlNum, and most come in pairs of a code and its
 * description. The one hand-written method fills the six imagePath fields from a TargetAttrs,
 * passing each URL through ProxyUtils.convertToNginxUrl, and stores in picUrlNum how many of those
 * URLs were non-blank.
 */
package com.hikvision.artemis.sdk.kafka.entity.parse.result;

import com.hikvision.artemis.sdk.kafka.entity.dto.vehicle.TargetAttrs;
import com.hikvision.artemis.sdk.kafka.utils.ProxyUtils;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.lang3.StringUtils;

/**
 * 公共车辆车牌检测数据
 */
@Data
@Accessors(chain = true)
public class VehicleCommonData implements Serializable {
    /**
    *   车牌在图片中的位置
    */
    private String rect;
    /**
    *   车牌
    */
    private String plateNo;
    /**
     *   车辆经过路口编号
     */
    private String crossingIndexCode;
    /**
     *   摄像机的唯一标识
     */
    private String cameraIndexCode;
    /**
     *   车道编号
     */
    private String laneNo;
    /**
     *   唯一标识
     */
    private String id;
    /**
     *   车牌颜色
     */
    private String plateColor;
    /**
     *   车牌颜色名称
     */
    private String plateColorName;
    /**
     *   车牌类型字典，参考VehiclePlate.json
     */
    private String plateType;
    /**
     *   车牌类型名称字典
     */
    private String plateTypeName;
    /**
     *   车牌状态，参考VehiclePlateState.json
     */
    private String plateState;
    /**
     *   车牌状态名称
     */
    private String plateStateName;
    /**
     *   车牌图片
     */
    private String plateImagePath;
    /**
     *   临时车牌
     */
    private String tempPlateNo;
    /**
     *   临时车牌描述
     */
    private String tempPlateNoName;
    /**
     *   车身颜色
     */
    private String vehicleColor;
    /**
     *   车身颜色名称
     */
    private String vehicleColorName;
    /**
     * 车辆类型，参照 VehicleType.json
     */
    private String vehicleType;
    /**
     * 车辆类型描述，参照 VehicleType.json
     */
    private String vehicleTypeName;
    /**
     *   车身颜色深浅
     */
    private String vehicleColorDepth;
    /**
     *   车身颜色深浅名称，参照字典 ColorDepth.json
     */
    private String vehicleColorDepthName;
    /**
     *   车辆标志
     */
    private String vehicleLogo;
    /**
     *   车辆子标志
     */
    private String vehicleSubLogo;
    /**
     *   车辆年代款标志
     */
    private String vehicleModel;
    /**
     *   灯光状态
     */
    private String vehicleLamp;
    /**
     *   车辆灯光状态字典描述
     */
    private String vehicleLampName;
    /**
     *   车辆行驶速度
     */
    private String vehicleSpeed;
    /**
     *   副驾驶是否存在，参考 BOOLEAN.json
     */
    private String copilot;
    /**
     *   是否存在副驾驶描述
     */
    private String copilotName;
    /**
     *   主驾驶位安全带状态，参考 BOOLEAN.json
     */
    private String pilotSafebelt;
    /**
     *   主驾驶位安全带状态描述
     */
    private String pliotSafebeltName;
    /**
     *   副驾驶位安全带状态，参考 BOOLEAN.json
     */
    private String vicePilotSafebelt;
    /**
     *   副驾驶位安全带状态描述
     */
    private String vicePilotSafebeltName;
    /**
     *   驾驶位遮阳板状态，参考 BOOLEAN.json
     */
    private String pilotSunvisor;
    /**
     *   驾驶位遮阳板状态描述
     */
    private String pilotSunvisorName;
    /**
     *   副驾驶位遮阳板状态，参考 BOOLEAN.json
     */
    private String vicePilotSunvisor;
    /**
     *   副驾驶位遮阳板状态描述
     */
    private String vicePilotSunvisorName;
    /**
     *   副驾驶前是否有儿童，参考 BOOLEAN.json
     */
    private String frontChild;
    /**
     *   副驾驶前是否有儿童描述
     */
    private String frontChildName;
    /**
     *   车辆是否打开天窗，参考 BOOLEAN.json
     */
    private String sunroof;
    /**
     *   车辆是否打开天窗描述
     */
    private String sunroofName;
    /**
     *   是否有悬挂物或摆件，参考 BOOLEAN.json
     */
    private String pdvs;
    /**
     *   是否有悬挂物或摆件描述
     */
    private String pdvsName;
    /**
     *   驾驶员是否打电话，参考 BOOLEAN.json
     */
    private String uphone;
    /**
     *   驾驶员是否打电话描述
     */
    private String usePhoneName;
    /**
     *   关联的移动设备经度
     */
    private String mobileDeviceLongitude;
    /**
     *   关联的移动设备纬度
     */
    private String mobileDeviceLatitude;
    /**
     *   捕获时间
     */
    private String captureTime;
    /**
     *   是否有车头装饰物，参考 BOOLEAN.json
     */
    private String vehicleHead;
    /**
     *   是否有车头装饰物描述
     */
    private String vehicleHeadName;
    /**
     *   是否有行李架，参考 BOOLEAN.json
     */
    private String luggageRack;
    /**
     *   是否有行李架描述
     */
    private String luggageRackName;
    /**
     *   是否有车身喷漆，参考 BOOLEAN.json
     */
    private String vehicleSprayPainted;
    /**
     *   是否有车身喷漆描述
     */
    private String vehicleSprayPaintedName;
    /**
     *   是否有备用胎，参考 BOOLEAN.json
     */
    private String spareTire;
    /**
     *   是否有备用胎描述
     */
    private String spareTireName;
    /**
     *   是否有贴画，参考 BOOLEAN.json
     */
    private String card;
    /**
     *   是否有贴画描述
     */
    private String cardName;
    /**
     *   贴画类型，参考 sticker.json
     */
    private String cardType;
    /**
     *   贴画类型描述
     */
    private String cardTypeName;
    /**
     *   贴画数量
     */
    private String cardNum;
    /**
     *   是否是渣土车，参考 BOOLEAN.json
     */
    private String muckTruck;
    /**
     *   是否是渣土车描述
     */
    private String muckTruckName;
    /**
     *   是否有遮挡车牌，参考 BOOLEAN.json
     */
    private String coverPlate;
    /**
     *   是否有遮挡车牌描述
     */
    private String coverPlateName;
    /**
     *   是否有三轮车挡风蓬，参考 BOOLEAN.json
     */
    private String tricycleCanopy;
    /**
     *   是否有三轮车挡风蓬描述
     */
    private String tricycleCanopyName;
    /**
     *   是否有环保标，参考 BOOLEAN.json
     */
    private String ecolabel;
    /**
     *   是否有环保标描述
     */
    private String ecolabelName;
    /**
     *   是否有吊坠，参考 BOOLEAN.json
     */
    private String pendant;
    /**
     *   是否有吊坠描述
     */
    private String pendantName;
    /**
     *   是否有车内吊牌，参考 BOOLEAN.json
     */
    private String label;
    /**
     *   是否有车内吊牌描述
     */
    private String labelName;
    /**
     *   是否有纸巾盒，参考 BOOLEAN.json
     */
    private String tissueBox;
    /**
     *   是否有纸巾盒描述
     */
    private String tissueBoxName;
    /**
     *   是否有装饰品，参考 BOOLEAN.json
     */
    private String decoration;
    /**
     *   是否有装饰品描述
     */
    private String decorationName;
    /**
     *   是否有危险品标志，参考 BOOLEAN.json
     */
    private String dangMark;
    /**
     *   是否有危险品标志描述
     */
    private String dangMarkName;
    /**
     *   是否有环卫警示牌，参考 BOOLEAN.json
     */
    private String envproSign;
    /**
     *   是否有环卫警示牌描述
     */
    private String envproSignName;
    /**
     *   方向索引，参考 DirectionIndex.json
     */
    private String directionIndex;
    /**
     *   方向索引描述，参考 DirectionIndex.json
     */
    private String directionName;
    /**
     *   车内吊牌数量
     */
    private String labelNum;
    /**
     *   关联的人脸目标Id
     */
    private String linkFaceVehicleId;
    /**
     *   关联的wifi目标Id
     */
    private String linkWifiVehicleId;
    /**
     *   图片数量
     */
    private Integer picUrlNum;
    /**
     *   抓拍图片地址
     */
    private String imagePath1;
    /**
     *   抓拍图片地址
     */
    private String imagePath2;
    /**
     *   抓拍图片地址
     */
    private String imagePath3;
    /**
     *   抓拍图片地址
     */
    private String imagePath4;
    /**
     *   抓拍图片地址
     */
    private String imagePath5;
    /**
     *   抓拍图片地址
     */
    private String imagePath6;
    /**
     *   目标大图url
     */
    private String targetPicUrl;

    /**
     * Precondition: targetAttrs must not be null, because its getters are called with no check.
     * Each of the six vehicle picture URLs is handled on its own. A blank URL leaves the matching
     * imagePathN unchanged rather than clearing it. So if this runs twice on one object, a path
     * set by the first call survives wherever the second input is blank, while picUrlNum counts
     * only the second input.
     */
    public void setExtraTargetAttrs(TargetAttrs targetAttrs) {
        // idx counts the non-blank URLs; it is not the highest slot filled. If only URL 2 and URL
        // 5 are present, idx ends at 2, and the filled fields are imagePath2 and imagePath5, not
        // imagePath1 and imagePath2.
        int idx = 0;
        // StringUtils.isNotBlank is false for null, for the empty string and for whitespace-only
        // text such as "  ". Such a URL is neither converted nor counted.
        if (StringUtils.isNotBlank(targetAttrs.getVehiclePicUrl1())) {
            // The stored value is whatever convertToNginxUrl returns for the raw URL, not the raw
            // URL itself. idx is raised only after that call succeeds.
            this.setImagePath1(ProxyUtils.convertToNginxUrl(targetAttrs.getVehiclePicUrl1()));
            idx++;
        }
        // Slots map one to one. URL 2 only ever lands in imagePath2, and it is not shifted down
        // into imagePath1 when URL 1 is blank.
        if (StringUtils.isNotBlank(targetAttrs.getVehiclePicUrl2())) {
            this.setImagePath2(ProxyUtils.convertToNginxUrl(targetAttrs.getVehiclePicUrl2()));
            idx++;
        }
        // The same blank check, conversion and count are repeated for the third slot. Each slot is
        // tested independently, so a blank earlier slot does not stop later ones.
        if (StringUtils.isNotBlank(targetAttrs.getVehiclePicUrl3())) {
            this.setImagePath3(ProxyUtils.convertToNginxUrl(targetAttrs.getVehiclePicUrl3()));
            idx++;
        }
        // Fourth slot, with the same rule. After four filled slots idx would be 4.
        if (StringUtils.isNotBlank(targetAttrs.getVehiclePicUrl4())) {
            this.setImagePath4(ProxyUtils.convertToNginxUrl(targetAttrs.getVehiclePicUrl4()));
            idx++;
        }
        // Fifth slot. With slots 1, 3 and 5 filled and the others blank, idx here goes from 2 to
        // 3.
        if (StringUtils.isNotBlank(targetAttrs.getVehiclePicUrl5())) {
            this.setImagePath5(ProxyUtils.convertToNginxUrl(targetAttrs.getVehiclePicUrl5()));
            idx++;
        }
        // The sixth and last slot, so idx can reach at most 6. No seventh URL is read from
        // targetAttrs.
        if (StringUtils.isNotBlank(targetAttrs.getVehiclePicUrl6())) {
            this.setImagePath6(ProxyUtils.convertToNginxUrl(targetAttrs.getVehiclePicUrl6()));
            idx++;
        }
        // picUrlNum is always written, even as 0 when all six URLs are blank, and it replaces any
        // earlier count. Because idx is an int boxed into the Integer field, picUrlNum is never
        // null after this method returns.
        this.setPicUrlNum(idx);
    }
}
