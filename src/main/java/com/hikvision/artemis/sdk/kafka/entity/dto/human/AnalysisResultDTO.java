package com.hikvision.artemis.sdk.kafka.entity.dto.human;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

/**
 * 人体分析结果（消息头）。Only the header fields the converter reads are declared; unknown keys
 * are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class AnalysisResultDTO implements Serializable {

    /**
     * 码流特征
     */
    private String streamType;

    /**
     * 抓拍时间
     */
    private String timeStamp;

    /**
     * 视频设备编号
     */
    private String channelID;

    /**
     * 视频设备名称
     */
    private String channelName;

    /**
     * 人形原图
     */
    private String targetPicUrl;
}
