/*
 * Records the IP and MAC lists of an API consumer, one record per consumer id, through the
 * repository. save, the lookup and the bulk delete pass straight to the repository. saveOrUpdate
 * first checks through ApiConsumerInfoService that the consumer exists, then reuses that
 * consumer's existing record or creates a new one, so repeated calls update a record rather than
 * duplicate it. Every method runs in a transaction from the class-level annotation.
 */
package com.hikvision.artemis.configcenter.service.impl;

import com.hikvision.artemis.configcenter.exception.ConsumerNotExistException;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.model.ConsumerMacIpInfo;
import com.hikvision.artemis.configcenter.repository.ConsumerMacIpInfoRepository;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.configcenter.service.ConsumerMacIpInfoService;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 调用者mac和ip信息服务实现
 *
 */
@Service
@Transactional
public class ConsumerMacIpInfoServiceImpl implements ConsumerMacIpInfoService {

    @Autowired
    private ConsumerMacIpInfoRepository consumerMacIpInfoRepository;

    @Autowired
    private ApiConsumerInfoService apiConsumerInfoService;

    @Override
    public ConsumerMacIpInfo save(ConsumerMacIpInfo consumerMacIpInfo) {
        ConsumerMacIpInfo macIpParam = consumerMacIpInfoRepository.save(consumerMacIpInfo);
        return macIpParam;
    }

    @Override
    public ConsumerMacIpInfo findConsumerMacIpInfoByCId(Long cId) {
        return consumerMacIpInfoRepository.findConsumerMacIpInfoByCId(cId);
    }

    @Override
    public void deleteByCIdIn(List<Long> cIdList) {
        consumerMacIpInfoRepository.deleteByCIdIn(cIdList);
    }

    /**
     * SERIALIZABLE isolation makes the lookup of the existing record and the save behave as if
     * concurrent calls ran one after another.
     */
    @Override
    @Transactional(isolation = Isolation.SERIALIZABLE)
    public ConsumerMacIpInfo saveOrUpdate(Long consumerId, String ips, String macs)
            throws ConsumerNotExistException {
        // An unknown consumer id ends the call with ConsumerNotExistException before any MAC/IP
        // record is read or written.
        ApiConsumerInfo consumerInfo = apiConsumerInfoService.findByCId(consumerId);
        if (consumerInfo == null) {
            throw new ConsumerNotExistException("Api consumer(consumer id = " + consumerId + ") not exist.");
        }
        ConsumerMacIpInfo consumerMacIpInfo = consumerMacIpInfoRepository.findConsumerMacIpInfoByCId(consumerId);
        if (consumerMacIpInfo == null) {
            consumerMacIpInfo = new ConsumerMacIpInfo();
        }
        // createTime is reset to now on every call, for updates as well as new records, so it
        // holds the time of the last change.
        consumerMacIpInfo.setCreateTime(new Date());
        consumerMacIpInfo.setIp(ips);
        consumerMacIpInfo.setMac(macs);
        // Setting cId links a new record to the consumer; on a reused record it is already the
        // same value.
        consumerMacIpInfo.setcId(consumerId);
        return consumerMacIpInfoRepository.save(consumerMacIpInfo);

    }
}
