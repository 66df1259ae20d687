package com.hikvision.artemis.datatrans;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;
import com.hikvision.artemis.swagger.exception.ParseSwaggerDocException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * api数据导入导出，兼容不同格式
 *
 */
public interface DataTransfer {
    
    /**
     * 导入zip压缩包数据
     * @param data 数据
     * @return ImportStatistics
     * @throws IOException IOException
     * @throws ParseSwaggerDocException ParseSwaggerDocException
     */
    public ImportStatistics importData(ZipInputStream data) throws IOException, ParseSwaggerDocException;
    
    /**
     * 导入swagger文档数据
     * @param data String
     * @return ImportStatistics
     * @throws IOException IOException
     * @throws ParseSwaggerDocException ParseSwaggerDocException
     */
    public ImportStatistics importData(String data) throws IOException ,ParseSwaggerDocException;

    /**
     * 导入数据流
     * @param data InputStream
     * @return ImportStatistics
     * @throws IOException IOException
     * @throws ParseSwaggerDocException ParseSwaggerDocException
     */
    public ImportStatistics importData(InputStream data) throws IOException, ParseSwaggerDocException;

    /**
     * 导出复合数据
     * @param infos List
     * @param zipOutputStream ZipOutputStream
     * @throws IOException IOException
     */
    public void exportArtemisData(List<ApiInfo> infos, ZipOutputStream zipOutputStream) throws IOException;

    /**
     * 导出数据为yaml字符串
     * @param infos infos
     * @return String String
     * @throws JsonProcessingException JsonProcessingException
     */
    public String exportArtemisData(List<ApiInfo> infos) throws JsonProcessingException;

    /**
     * 导入消费者
     * @param consumerInfos List
     */
    public void importApiConsumers(List<ApiConsumerInfo> consumerInfos);

}
