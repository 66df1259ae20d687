package com.hikvision.artemis.configcenter.service;

import com.hikvision.artemis.configcenter.exception.ConsumerNotExistException;
import com.hikvision.artemis.configcenter.model.ConsumerMacIpInfo;

import java.util.List;

/**
 * MAC address and IP binding stored per consumer. There is one record per consumer id, and
 * deleting consumers removes their bindings first.
 */
public interface ConsumerMacIpInfoService {
    /**
     * 保存ConsumerMacIpInfo
     * @param macIpInfo ConsumerMacIpInfo
     * @return ConsumerMacIpInfo
     */
    ConsumerMacIpInfo save(ConsumerMacIpInfo macIpInfo);

    /**
     * 根据apiConsumerId获取macip配置
     * @param cId apiConsumerId
     * @return ConsumerMacIpInfo
     */
    ConsumerMacIpInfo findConsumerMacIpInfoByCId(Long cId);

    /**
     * 根据apiConsumerIds批量删除macip配置
     * @param cIdList apiConsumerIds
     */
    void deleteByCIdIn(List<Long> cIdList);

    /**
     * 保存或者更新macip配置
     * @param cId apiConsumerId
     * @param macAddress mac地址
     * @param bindIp ip
     * @return ConsumerMacIpInfo
     */
    ConsumerMacIpInfo saveOrUpdate(Long cId, String macAddress, String bindIp)
                    throws ConsumerNotExistException;
}
