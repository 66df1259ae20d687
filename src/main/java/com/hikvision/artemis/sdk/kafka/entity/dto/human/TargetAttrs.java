/*
 * Holds the attributes of one human target as plain String fields: camera, position, where results
 * go, storage type, task and first-capture values. Lombok's @Data generates the getters, setters,
 * equals, hashCode and toString, so the class needs no other code.
 */
package com.hikvision.artemis.sdk.kafka.entity.dto.human;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * With ignoreUnknown set, Jackson skips JSON keys that match no field here instead of throwing, so
 * messages with extra fields still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class TargetAttrs implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization compatible across recompiles; changing it
     * makes stored instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8606966219401139366L;
    /**
     * 设备唯一编号
     */
    private String cameraIndexCode;
    /**
     * 通道IP
     */
    private String cameraAddress;

    /**
     * 纬度,bigDecimal
     */
    private String latitude;
    /**
     * 经度,bigDecimal
     */
    private String longitude;
    /**
     * 1-需要二次识别,其余什么都不要
     */
    private String recognitionSign;
    /**
     * 1-平台需要把动作不持续的人体类型更新成算法提供的类型（即所有人体类型一样），并变更updateActiveInfoSign=1；&lt0&gt-平台不需要对人体类型进行处理
     */
    private String needSecondAnalysis;
    /**
     * 人体、人脸的关联关系字段
     */
    private String linkFaceBodyId;

    /**
     * 1-kafka；2-第三方
     */
    private String destinationType;


    /**
     * 发送至kafka的people或者 第三方接收的的url信息
     */
    private String destinationUrl;
    /**
     * 第三方接收人员的nvr的用户名密码
     */
    private String userName;
    /**
     * Goes with userName above; Jackson fills it from the JSON key of the same name, like every
     * field here.
     */
    private String password;

    /**
     * 存储类型
     * 3-FTPS; 4-FTP; 5-FTPS和FTP随机; 非3和非4都按FPTS存储
     */
    private String urlStoreType;
    /**
     * 进入摄像头关联区域的时间
     */
    private String bodyTime;

    /**
     * 第一次抓拍时关联的全局Id
     */
    private String tdaGlobalId;
    /**
     * 数据归属的分组标识
     */
    private String regionIndexCode;
    /**
     * 人体布控和视频分析的任务id
     */
    private String videoTaskId;

    /**
     * 布控关联主视图库id
     */
    private String taskGroup;



    /**
     * 第一次人体目标属性值
     */
    private String firstTargetType;

    /**
     * 第一次目标url id值
     */
    private String firstTargetSubUrl;

    /**
     * 人体目标第一次来源表
     */
    private String firstStreamType;
}
