/*
 * Holds one Guava RateLimiter per API, keyed by the API id as a string, to throttle each
 * interface's QPS. refreshAll rebuilds the whole map from the ApiInfo table, while
 * operateQpsBucket creates, replaces or removes a single limiter; both scale the configured rate
 * by an optional percent. The map reference is volatile and is changed only inside synchronized
 * methods, so getBucket reads without locking and sees the most recently published map.
 */
package com.hikvision.artemis.qps;

import com.google.common.util.concurrent.RateLimiter;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.repository.ApiInfoRepository;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 接口QPS桶
 */
@Component
public class RateQps {

    /**
     * Null until the first refresh or create; readers have to handle a null map, as getBucket and
     * conatinsBucket do.
     */
    private volatile ConcurrentHashMap<String, RateLimiter> buckets;

    @Autowired
    private ApiInfoRepository repository;

    private synchronized void createOrRefreshBucket(String key, Double qps){
        if(buckets==null){
            buckets = new ConcurrentHashMap<>();
        }
        RateLimiter bucket = RateLimiter.create(qps);
        buckets.put(key,bucket);
    }

    public synchronized void refreshAll(Double percent){
        List<ApiInfo> apiInfos = repository.findAll();
        // An empty table leaves the current map untouched rather than publishing an empty one.
        if(apiInfos.size()>0){
            ConcurrentHashMap<String, RateLimiter> newBuckets = new ConcurrentHashMap<>();
            apiInfos.forEach(api -> {
                String key = api.getApiId().toString();
                Double qps = api.getQps();
                // APIs with no QPS or a zero QPS get no limiter, so getBucket returns null for
                // them. For example, qps 200 with percent 0.5 gives a limiter of 100 permits per
                // second.
                if(qps!=null && !qps.equals(0D)){
                    RateLimiter bucket = RateLimiter.create( percent == null ?qps:qps*percent );
                    newBuckets.put(key,bucket);
                }
            });
            // Assigning the fully built map publishes it in one step; APIs that no longer exist
            // drop out because the new map does not contain them.
            buckets = newBuckets;
        }
    }

    public RateLimiter getBucket(String key){
        if(buckets!=null) {
            return buckets.get(key);
        }
        return null;
    }

    private synchronized void removeBucket(String key){
        // A null key fails fast with IllegalArgumentException before the map is touched.
        Assert.notNull(key,"The qps bucket key is not exist, the key is"+key);
        buckets.remove(key);
    }

    public synchronized void batchRemoveBucket(List<String> keys){
        if(keys!=null && keys.size()>0) {
            keys.forEach(key -> {
                //如果此桶存在，则移除
                if(conatinsBucket(key)) {
                    buckets.remove(key);
                }
            });
        }
    }

    private boolean conatinsBucket(String key){
        return buckets !=null && buckets.containsKey(key);
    }

    /**
     * CREATE_UPDATE with a null qps or a zero rate removes the bucket. Otherwise a new limiter replaces any
     * existing one and its stored permits are dropped.
     */
    public void operateQpsBucket(String bucketKey, Double qps, RateOperation operate, Double percent) {
        if(RateOperation.CREATE_UPDATE.equals(operate)){
            // The zero test uses the scaled rate. For example, qps 50 with percent 0 removes the
            // bucket instead of creating a zero-rate limiter, which RateLimiter.create would
            // reject.
            if(qps==null || qps*(percent == null?1D:percent)==0D){
                //如果此桶存在，则移除
                if(conatinsBucket(bucketKey)) {
                    removeBucket(bucketKey);
                }
            }else{
                createOrRefreshBucket(bucketKey,percent == null?qps:qps*percent);
            }
        }else if(RateOperation.REMOVE.equals(operate)){
            if(conatinsBucket(bucketKey)) {
                removeBucket(bucketKey);
            }
        }

    }

    public enum RateOperation{
        CREATE_UPDATE,
        REMOVE,
    }

    public ConcurrentHashMap<String, RateLimiter> getBuckets() {
        return buckets;
    }

    public ApiInfoRepository getRepository() {
        return repository;
    }
}
