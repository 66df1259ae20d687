package com.hikvision.artemis.sdk.kafka.entity.dto.vehicle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.hikvision.artemis.sdk.kafka.entity.dto.BaseAttrs;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆结构化信息。Each attribute is {"value":X,"confidence":X}; field names are the JSON keys and
 * keep the message's spelling (tempplateNo, dangmark, envprosign, uphone, pdvs).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Vehicle implements Serializable {
    // 车牌
    private BaseAttrs plateNo;
    // 车牌颜色
    private BaseAttrs plateColor;
    // 车牌类型，参考VehiclePlate.json
    private BaseAttrs plateType;
    // 车牌状态，参考VehiclePlateState.json
    private BaseAttrs vehicleState;
    // 临时车牌
    private BaseAttrs tempplateNo;
    // 车身颜色
    private BaseAttrs vehicleColor;
    // 车辆类型，参照 VehicleType.json
    private BaseAttrs vehicleType;
    // 车辆标志
    private BaseAttrs vehicleLogo;
    // 车辆子标志
    private BaseAttrs vehicleSubLogo;
    // 车辆年代款标志
    private BaseAttrs vehicleModel;
    // 副驾驶是否存在，参考 BOOLEAN.json
    private BaseAttrs copilot;
    // 主驾驶位安全带状态，参考 BOOLEAN.json
    private BaseAttrs pilotSafebelt;
    // 副驾驶位安全带状态，参考 BOOLEAN.json
    private BaseAttrs vicePilotSafebelt;
    // 驾驶位遮阳板状态，参考 BOOLEAN.json
    private BaseAttrs pilotSunvisor;
    // 副驾驶位遮阳板状态，参考 BOOLEAN.json
    private BaseAttrs vicePilotSunvisor;
    // 副驾驶前是否有儿童，参考 BOOLEAN.json
    private BaseAttrs frontChild;
    // 车辆是否打开天窗，参考 BOOLEAN.json
    private BaseAttrs sunroof;
    // 是否有悬挂物或摆件，参考 BOOLEAN.json
    private BaseAttrs pdvs;
    // 驾驶员是否打电话，参考 BOOLEAN.json
    private BaseAttrs uphone;
    // 是否有车头装饰物，参考 BOOLEAN.json
    private BaseAttrs vehicleHead;
    // 是否有行李架，参考 BOOLEAN.json
    private BaseAttrs luggageRack;
    // 是否有车身喷漆，参考 BOOLEAN.json
    private BaseAttrs vehicleSprayPainted;
    // 是否有备用胎，参考 BOOLEAN.json
    private BaseAttrs spareTire;
    // 是否有贴画，参考 BOOLEAN.json
    private BaseAttrs card;
    // 贴画类型，参考 sticker.json; only the first entry is converted
    private List<BaseAttrs> cardType;
    // 贴画数量
    private BaseAttrs cardNum;
    // 是否是渣土车，参考 BOOLEAN.json
    private BaseAttrs muckTruck;
    // 是否有遮挡车牌，参考 BOOLEAN.json
    private BaseAttrs coverPlate;
    // 是否有三轮车挡风蓬，参考 BOOLEAN.json
    private BaseAttrs tricycleCanopy;
    // 是否有吊坠，参考 BOOLEAN.json
    private BaseAttrs pendant;
    // 是否有车内吊牌，参考 BOOLEAN.json
    private BaseAttrs label;
    // 是否有纸巾盒，参考 BOOLEAN.json
    private BaseAttrs tissueBox;
    // 是否有装饰品，参考 BOOLEAN.json
    private BaseAttrs decoration;
    // 是否有危险品标志，参考 BOOLEAN.json
    private BaseAttrs dangmark;
    // 是否有环卫警示牌，参考 BOOLEAN.json
    private BaseAttrs envprosign;
    // 车内吊牌数量
    private BaseAttrs labelNum;
}
