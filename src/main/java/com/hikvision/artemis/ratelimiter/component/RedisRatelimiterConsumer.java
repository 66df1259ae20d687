/*
 * Handles messages from the ratelimiter_topic channel. Each message is unescaped, trimmed by one
 * character at each end and parsed as a JSON object whose operate field selects the action on the
 * local RateQps buckets. saveOrUpdate creates or updates one API's bucket, scaled by this node's
 * share from calculateNodesPercent; delete removes the listed buckets; refresh rescales all
 * buckets to the current share. Errors inside the switch are logged, but parse failures before it
 * reach the caller.
 */
package com.hikvision.artemis.ratelimiter.component;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.qps.RateQps;
import com.hikvision.artemis.ratelimiter.service.RatelimiterService;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.hikvision.mq.redis.consumer.RedisListenerConsumer;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 消费mq消息，刷新各服务实例的QPS限流数量值
 *
 */
@Component
public class RedisRatelimiterConsumer implements RedisListenerConsumer {
    @Autowired
    private RateQps rateQps;

    @Autowired
    private RatelimiterService ratelimiterService;

    private static final HikGaLogger logger =HikGaLoggerFactory.getLogger(RedisRatelimiterConsumer.class);

    private static final String TOPIC_NAME ="ratelimiter_topic";

    @Override
    public void consume(String message) {
        message = StringEscapeUtils.unescapeJava(message);
        // A message shorter than two characters makes substring throw, and this happens outside
        // the try.
        message = message.substring(1, message.length() - 1);
        JSONObject jsonObject = JSON.parseObject(message);
        String operate = (String) jsonObject.get("operate");
        try {
            Double p;
            // A missing operate field makes the switch throw NullPointerException, which the catch
            // logs.
            switch (operate) {
                case "saveOrUpdate":
                    // 计算节点数量占比，必须动态获取，新添加的有可能是新节点，也有可能是，分布式的其他实例。
                    p = ratelimiterService.calculateNodesPercent();
                    JSONObject o = jsonObject.getJSONObject("data");
                    // transactionLog 对象中没有long类型 @Column(columnDefinition="BIGINT")
                    // 这个注解也没用，只能当成int转换一下
                    Long apiId = ((Integer) o.get("apiId")).longValue();
                    // 因为不加限额的时候后端传进来的是个空，所以这里只能转一下String
                    Object qpsObj = o.get("qps");
                    // qps stays null for an empty string and for any type other than String or
                    // BigDecimal: for example, {"qps":5} parses as Integer and arrives as null.
                    Double qps = null;
                    if (qpsObj instanceof String) {
                        if (!StringUtils.isEmpty(qpsObj.toString())) {
                            throw new IllegalArgumentException("QPS consumption parameter error, parameter is"
                                    + qpsObj.toString());
                        }
                    } else if (qpsObj instanceof BigDecimal) {
                        qps = ((BigDecimal) o.get("qps")).doubleValue();
                    }
                    rateQps.operateQpsBucket(apiId.toString(), qps,
                            RateQps.RateOperation.CREATE_UPDATE, p);
                    break;
                case "delete":
                    // For delete, data is an array of bucket keys rather than the object that
                    // saveOrUpdate uses.
                    JSONArray array = jsonObject.getJSONArray("data");
                    List<String> bucketsKey = array.toJavaList(String.class);
                    rateQps.batchRemoveBucket(bucketsKey);
                    break;
                case "refresh":
                    double percent = ratelimiterService.calculateNodesPercent();
                    rateQps.refreshAll(percent);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "Message parameter exception, message operation type:" + operate);
            }
        } catch (Exception e) {
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_RATELIMILTER.REFRESH_QPS_ERROR.getCode(), ErrorCode.ARTEMIS_RATELIMILTER.REFRESH_QPS_ERROR.getExplain(), e);
        }
    }

    @Override
    public String topicName() {
        return TOPIC_NAME;
    }
}
