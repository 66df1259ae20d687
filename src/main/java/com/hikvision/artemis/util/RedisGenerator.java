package com.hikvision.artemis.util;

/**
 * Redis key and MQ constants:<br>
 * 1. Policy limit key: artemis:policy:[consumerId]:[apiId]:[min | hour | day]<br>
 * 2. MQ topics:
 *               ratelimiter_topic: messages about the rate-limiter.
 *               routes_topic: messages about the routes.
 */
public interface RedisGenerator {
	/**
	 * Every key from generateKey starts with these two prefixes in this order.
	 */
	String REDIS_MARK = "artemis:";
	String POLICY = "policy:";
	
	interface PolicyBuilder {
		static final String POLICY_TYPE_MIN = "min";
		static final String POLICY_TYPE_HOUR= "hour";
		static final String POLICY_TYPE_DAY= "day";
		
		/**
		 * For consumerId 5, apiId 12 and policyType 1, the key is "artemis:policy:5:12:hour".
		 */
		static String generateKey(Long consumerId, Long apiId, Integer policyType){
			StringBuffer key = new StringBuffer(REDIS_MARK + POLICY);
			key.append(consumerId + ":");
			key.append(apiId + ":");
			// strategyType限流类型0-每分钟限定，1-每小时限定，2-每天限定
			switch(policyType){
			case 0:
				key.append(POLICY_TYPE_MIN);
				break;
			case 1:
				key.append(POLICY_TYPE_HOUR);
				break;
			case 2:
				key.append(POLICY_TYPE_DAY);
				break;
			default:
				// Only types 0, 1 and 2 are valid; anything else is rejected rather than mapped to
				// a default.
				throw new IllegalArgumentException("Strategy type error, strategy type =" + policyType);
			}
			return key.toString();
		}
	}

	/**
	 * MQ_RATE_DEL and MQ_ROUTES_DEL are both "delete", so only the topic tells the two actions
	 * apart.
	 */
	interface MqBuilder {
		//限流中队列主题前缀
		static final String MQ_RATE_TOPIC = "ratelimiter_topic";
		//路由订阅主题
		static final String MQ_ROUTES_TOPIC = "routes_topic";
		//限流策略-保存或者修改动作
		static final String MQ_RATE_SAVE_OR_UPDATE = "saveOrUpdate";
		//限流策略-删除动作
		static final String MQ_RATE_DEL = "delete";
		//限流策略-刷新限流规则
		static final String MQ_RATE_REFRESHALL = "refresh";
		//路由策略-保存动作
		static final String MQ_ROUTES_SAVE = "save";
		//路由策略-更新动作
		static final String MQ_ROUTES_UPDATE = "update";
		//路由策略-删除动作
		static final String MQ_ROUTES_DEL = "delete";
		//json-key: 具体动作值
		static final String MQ_RATE_JSON_OPER_KEY = "operate";
		//json-key:限流规则队列
		static final String MQ_RATE_JSON_DATA_KEY = "data";
		//网关路由规则发送队列
		static final String API_TOPIC = "artemis_api_topic";	
	}
}
