/*
 * Queries the BIC service directory over HTTP for one service instance, the nodes of a service,
 * the network domains of service nodes and the full network-domain list. It uses a RestTemplate
 * and an access token from TokenService. Each public query builds a RequestEntity through one of
 * three builders, which put the token in a "Token" header and form the URL from the properties'
 * protocol, ip, port and context plus a path constant. If the reply status is 403, the query
 * refreshes the token, rebuilds the request and sends it once more. A body code other than "0"
 * counts as failure, and every failure is logged with an ErrorCode and turned into an empty result
 * object instead of being thrown.
 */
package com.hikvision.artemis.bic.discovery;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.hikvision.artemis.bic.netdomains.NetDomainList;
import com.hikvision.artemis.bic.netdomains.NetDomains;
import com.hikvision.artemis.bic.token.TokenService;
import com.hikvision.artemis.config.BicConfigProperties;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.ga.common.BasePage;
import com.hikvision.ga.common.BaseResult;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.RequestEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

public class BicDirectoryService implements DirectoryService{
	
	/**
	 * Only GET requests fill the {componentId} and {serviceType} placeholders, which
	 * buildRequestEntity expands from the split serviceId.
	 */
	public static final String SERVICE_DIRECTORY_URL = "/svrService/v1/service/{componentId}/{serviceType}";

	/**
	 * Sent as POST; componentId and serviceType go in the JSON body, not in the path.
	 */
	public static final String SERVICE_DIRECTORY_NODES_URL = "/svrService/v1/serviceNodes";

	/**
	 * Sent as GET with a serviceNodeCodes query parameter added by buildQueryDomainEntity.
	 */
	public static final String SERVICE_NODE_NET_DOMAINS = "/svrService/v1/serviceNodes/netdomains";

	/**
	 * 获取网络域信息
	 */
	public static final String SERVICE_NETDOMAIN_URL = "/svrService/v1/netdomains";

	/**
	 * BIC ServiceId nginx
	 */
	public static final String NGINX = "cluster_proxy";
	
	/**
	 * A serviceId must have at least two parts split on this delimiter. It is split at the first
	 * one only, so "a_b_c" queries componentId "a" and serviceType "b_c".
	 */
	public static final String DELIMETER = "_";

	/**
	 * split(DELIMETER, 2) never yields more than two parts, so this check only rejects a serviceId
	 * that contains no underscore.
	 */
	public static final int SERVICE_ID_LENGTH = 2;

    /**
     * Status that makes each query method refresh the token and resend exactly once.
     */
    public static final int HTTP_FORBIDDEN_CODE = 403;
	
	/**
	 * 查询正常返回码
	 */
	public static final String SUCCESS_CODE = "0";
	
	private static final HikGaLogger LOGGER = HikGaLoggerFactory.getLogger(BicDirectoryService.class);
	
	private RestTemplate restTemplate;

	private TokenService tokenService;

	/**
	 * Replaced only by the three-argument constructor. The builders read protocol, ip, port and
	 * context from it on every call, so changes to this object reach the next request.
	 */
	private BicConfigProperties properties = new BicConfigProperties();
	
	/**
	 * Leaves restTemplate and tokenService null, and every query method needs both of them.
	 */
	public BicDirectoryService() {
		super();
	}

	public BicDirectoryService(RestTemplate restTemplate,TokenService tokenService) {
		this.restTemplate = restTemplate;
		this.tokenService = tokenService;
	}

	public BicDirectoryService(RestTemplate restTemplate,TokenService tokenService,BicConfigProperties properties) {
		this.restTemplate = restTemplate;
		this.tokenService = tokenService;
		this.properties = properties;
	}


	/**
	 * Splits serviceId at the first underscore, sends a GET for the instance record and returns
	 * its data when the code is "0". Any exception is logged and an empty BicServiceInstance is
	 * returned, including a bad serviceId, a missing token, a non-"0" code or a null body. The
	 * failure paths therefore never return null.
	 */
	@Override
	public BicServiceInstance queryForInstance(String serviceId) {

		ResponseEntity<BaseResult<BicServiceInstance>> responseEntity;
		try {
			String[] serviceIds = serviceId.split(DELIMETER, 2);
			if(serviceIds.length<SERVICE_ID_LENGTH){
				throw new RuntimeException("serviceId "+serviceId+" incorrect, should be like xxx_xxx");
			}
			
			RequestEntity requestEntity = buildRequestEntity(serviceIds[0], serviceIds[1], HttpMethod.GET, SERVICE_DIRECTORY_URL);
			// The anonymous ParameterizedTypeReference keeps the nested generic type, so the body
			// is converted into BaseResult<BicServiceInstance>, not a raw map.
			responseEntity = restTemplate.exchange(requestEntity, new ParameterizedTypeReference<BaseResult<BicServiceInstance>>(){});
			if(responseEntity == null){
				throw new NullPointerException("query instance from bic returned null.");
			}

			//如果403错误就再尝试一次
			if(responseEntity.getStatusCodeValue() == HTTP_FORBIDDEN_CODE) {
				LOGGER.info("query  instance from bic is 403 forbidden try again... ");
				// The token must be refreshed before rebuilding, because the builder reads the
				// token when it builds the request; resending the old RequestEntity would carry
				// the rejected token.
				tokenService.refreshAccessToken();
				requestEntity = buildRequestEntity(serviceIds[0], serviceIds[1], HttpMethod.GET, SERVICE_DIRECTORY_URL);
				// The second response is used as it is, whatever its status; no further retry
				// follows.
				responseEntity = restTemplate.exchange(requestEntity, new ParameterizedTypeReference<BaseResult<BicServiceInstance>>(){});
			}

			if(responseEntity != null) {
				BaseResult<BicServiceInstance> result = responseEntity.getBody();
				if(!result.getCode().equals(SUCCESS_CODE)){
					throw new RuntimeException("query instance from bic failed, errorCode is "+result.getCode()+ "and errorMsg is "+ result.getMsg());
				}else{
					return result.getData();
				}
			}
		} catch (HttpClientErrorException e) {
			// Caught before the general Exception, so 4xx replies log their status text and
			// response body under the HTTP-specific error code.
			LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.QUERY_INSTANCE_HTTP_ERROR.getCode(),
					ErrorCode.BIC_SERVER.QUERY_INSTANCE_HTTP_ERROR.getExplain() + "Service id : " + serviceId + " .Http status : " + e.getStatusText() + ". Response : "
							+ e.getResponseBodyAsString(), e);
		} catch (Exception e) {
			LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.QUERY_INSTANCE_ERROR.getCode(),
					ErrorCode.BIC_SERVER.QUERY_INSTANCE_ERROR.getExplain() + "Service id : " + serviceId, e);
		}
		// Reached after any logged failure, and also when the response is null after the retry.
		return new BicServiceInstance();
	}

	/**
	 * 查询指定serviceId的实例信息
	 * @param serviceId
	 * @return 实例列表，查询失败时为空列表
	 */
	@Override
	public Collection<BicServiceInstance> queryForInstances(String serviceId) {
		ResponseEntity<String> response;
		try {
			String[] serviceIds = serviceId.split(DELIMETER, 2);
			if(serviceIds.length<SERVICE_ID_LENGTH){
				throw new RuntimeException("serviceId "+serviceId+" incorrect, should be like xxx_xxx");
			}

			// With POST, buildRequestEntity sends componentId and serviceType in the JSON body,
			// and the nodes path has no placeholders.
			RequestEntity requestEntity = buildRequestEntity(serviceIds[0], serviceIds[1], HttpMethod.POST, SERVICE_DIRECTORY_NODES_URL);
			// The body is read as a raw String and parsed with fastjson below, not by
			// RestTemplate's message converters.
			response = restTemplate.exchange(requestEntity, String.class);
			if(response == null){
				throw new NullPointerException("query instance from bic returned null.");
			}

			//如果403错误就再尝试一次
			if(response.getStatusCodeValue() == HTTP_FORBIDDEN_CODE) {
				LOGGER.info("query  instance from bic is 403 forbidden try again... ");
				tokenService.refreshAccessToken();
				requestEntity = buildRequestEntity(serviceIds[0], serviceIds[1], HttpMethod.POST, SERVICE_DIRECTORY_NODES_URL);
				response = restTemplate.exchange(requestEntity, String.class);
			}

			if(response != null) {

				// The anonymous TypeReference subclass keeps the full generic type
				// BaseResult<BasePage<BicServiceNodes>> for fastjson to parse into.
				TypeReference typeReference = new TypeReference<BaseResult<BasePage<BicServiceInstance.BicServiceNodes>>>() {};
				BaseResult<BasePage<BicServiceInstance.BicServiceNodes>> insPage = JSON.parseObject(response.getBody(), typeReference.getType());
				if(!insPage.getCode().equals(SUCCESS_CODE)){
					throw new RuntimeException("query instance from bic failed, errorCode is "+insPage.getCode()+ "and errorMsg is "+ insPage.getMsg());
				}else{
					// The request body names exactly one service, so only the first entry of the
					// page is used, and its serviceNodes collection is returned as is.
					List<BicServiceInstance.BicServiceNodes> serviceNodes = insPage.getData().getList();
					if(serviceNodes == null || serviceNodes.isEmpty()) {
						return Collections.emptyList();
					}
					return serviceNodes.get(0).getServiceNodes();

				}
			}
		} catch (HttpClientErrorException e) {
			LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.QUERY_INSTANCE_HTTP_ERROR.getCode(),
					ErrorCode.BIC_SERVER.QUERY_INSTANCE_HTTP_ERROR.getExplain() + "Service id : " + serviceId + " .Http status : " + e.getStatusText() + ". Response : "
							+ e.getResponseBodyAsString(), e);
		} catch (Exception e) {
			// General failures here log BIC_SERVER_EXECEPTION with a fixed message, where
			// queryForInstance logs QUERY_INSTANCE_ERROR.
			LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.BIC_SERVER_EXECEPTION.getCode(),
					"query serviceId " + serviceId + " instances from bic exception  cause ", e);
		}

		// Any logged failure ends here with an empty list, the same result as an empty page.
		return Collections.emptyList();
	}

	/**
	 * 查询网络域信息
	 * @param serviceNodeCodes 服务节点编码
	 * @return
	 */
	@Override
	public NetDomains querySeviceNodeNetDomains(String serviceNodeCodes) {
		ResponseEntity<BaseResult<NetDomains>> responseEntity;

		try {
			// serviceNodeCodes is sent as a single query parameter, exactly as the caller passes
			// it.
			RequestEntity requestEntity = buildQueryDomainEntity(serviceNodeCodes, HttpMethod.GET, SERVICE_NODE_NET_DOMAINS);
			responseEntity = restTemplate.exchange(requestEntity, new ParameterizedTypeReference<BaseResult<NetDomains>>(){});
			if(responseEntity == null){
				throw new NullPointerException("query netdomains from bic returned null.");
			}

			//如果403错误就再尝试一次
			if(responseEntity.getStatusCodeValue() == HTTP_FORBIDDEN_CODE) {
				LOGGER.info("query  netdomains from bic is 403 forbidden try again... ");
				tokenService.refreshAccessToken();
				// Same order as the instance queries: refresh first, then rebuild, so the new
				// token is in the header.
				requestEntity = buildQueryDomainEntity(serviceNodeCodes, HttpMethod.GET, SERVICE_NODE_NET_DOMAINS);
				responseEntity = restTemplate.exchange(requestEntity, new ParameterizedTypeReference<BaseResult<NetDomains>>(){});
			}

			if(responseEntity != null) {
				BaseResult<NetDomains> result = responseEntity.getBody();
				if(!result.getCode().equals(SUCCESS_CODE)){
					throw new RuntimeException("query netdomains from bic failed, errorCode is "+result.getCode()+ "and errorMsg is "+ result.getMsg());
				}else{
					return result.getData();
				}
			}
		} catch (HttpClientErrorException e) {
			// This HTTP-error log carries the node codes and status text but not the response
			// body.
			LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.QUERY_NET_DOMAIN_HTTP_ERROR.getCode(),
					ErrorCode.BIC_SERVER.QUERY_NET_DOMAIN_HTTP_ERROR.getExplain() + " Service node codes : " + serviceNodeCodes
							+ " .Http stataus : " + e.getStatusText(), e);
		} catch (Exception e) {
			LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.QUERY_NET_DOMAIN_ERROR.getCode(),
					ErrorCode.BIC_SERVER.QUERY_NET_DOMAIN_ERROR.getExplain() + " Service node codes : " + serviceNodeCodes, e);
		}

		// An empty NetDomains, not null, is returned after any logged failure.
		return new NetDomains();
	}

	/**
	 * 查询网络域信息
	 */
	@Override
	public NetDomainList queryNetDomains() {
		ResponseEntity<BaseResult<NetDomainList>> responseEntity;

		try {
			// This request has no path variables, query parameters or body, so the two-argument
			// builder is used.
			RequestEntity requestEntity = buildRequestEntity(HttpMethod.GET, SERVICE_NETDOMAIN_URL);
			responseEntity = restTemplate.exchange(requestEntity,
					new ParameterizedTypeReference<BaseResult<NetDomainList>>() {});

			if (responseEntity == null) {
				throw new NullPointerException("query netdomains from bic returned null.");
			}

			// 如果403错误就再尝试一次
			if (responseEntity.getStatusCodeValue() == HTTP_FORBIDDEN_CODE) {
				LOGGER.info("query  netdomains from bic is 403 forbidden try again... ");
				tokenService.refreshAccessToken();
				requestEntity = buildRequestEntity(HttpMethod.GET, SERVICE_NETDOMAIN_URL);
				responseEntity = restTemplate.exchange(requestEntity,
						new ParameterizedTypeReference<BaseResult<NetDomainList>>() {});
			}

			if (responseEntity != null) {
				BaseResult<NetDomainList> result = responseEntity.getBody();
				if (!result.getCode().equals(SUCCESS_CODE)) {
					throw new RuntimeException("query netdomains from bic failed, errorCode is " + result.getCode()
							+ "and errorMsg is " + result.getMsg());
				} else {
					return result.getData();
				}
			}
		} catch (HttpClientErrorException e) {
			LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.QUERY_NET_DOMAIN_HTTP_ERROR.getCode(),
					ErrorCode.BIC_SERVER.QUERY_NET_DOMAIN_HTTP_ERROR.getExplain() + " .Http stataus : " + e.getStatusText(), e);
		} catch (Exception e) {
			LOGGER.errorWithErrorCode(ErrorCode.BIC_SERVER.QUERY_NET_DOMAIN_ERROR.getCode(),
					ErrorCode.BIC_SERVER.QUERY_NET_DOMAIN_ERROR.getExplain(), e);
		}
		// An empty NetDomainList is returned after any logged failure.
		return new NetDomainList();
	}

	/**
	 * 构建查询网络域请求参数
	 * @param serviceNodeCodes 服务节点编码
	 * @param method httpmethod
	 * @return
	 */
	private RequestEntity buildQueryDomainEntity(String serviceNodeCodes, HttpMethod method, String path){
		RequestEntity requestEntity = null;
		try{
			// A null token aborts with a RuntimeException, which the calling query's catch logs.
			// The header then fetches the token a second time rather than reusing this value.
			String token =tokenService.getAccesstoken();
			if(token == null){
				throw new RuntimeException("Can't get access token from tokenService!");
			}
			HttpHeaders headers = new HttpHeaders();
			headers.add("Token",tokenService.getAccesstoken());

			// Produces
			// {protocol}://{ip}:{port}{context}/svrService/v1/serviceNodes/netdomains?serviceNodeCodes={codes}.
			// properties.getContext() is prepended directly to the path constant.
			UriComponents uriComponents = UriComponentsBuilder
					.newInstance()
					.scheme(properties.getProtocol())
					.host(properties.getIp())
					.port(properties.getPort())
					.path(properties.getContext() + path)
					.queryParam("serviceNodeCodes", serviceNodeCodes)
					.build();

			requestEntity = new RequestEntity(headers, method, uriComponents.toUri());

		}catch(Exception e){
			// Rethrown unchanged; the public query methods catch and log it.
			throw e;
		}

		return requestEntity;
	}

	/**
	 * 组装请求httpentity
	 * @param componentId  catalog的componentId
	 * @param serviceType catalog的serviceType
	 * @param method  http method
	 * @return
	 */
	private <T> RequestEntity buildRequestEntity(String componentId,String serviceType,HttpMethod method, String path){
		RequestEntity requestEntity = null;
		try {
			String token =tokenService.getAccesstoken();
			if(token == null){
				throw new RuntimeException("Can't get access token from tokenService!");
			}
			HttpHeaders headers = new HttpHeaders();
			headers.add("Token",tokenService.getAccesstoken());

			UriComponents uriComponents = UriComponentsBuilder
					.newInstance()
					.scheme(properties.getProtocol())
					.host(properties.getIp())
					.port(properties.getPort())
					.path(properties.getContext()+path)
					.build();

			// POST sends a body of the form {"service":[{"componentId":..., "serviceType":...}]}.
			// The other two BicService fields are left unset.
			if(method.equals(HttpMethod.POST)) {
				List<BicService> service = new ArrayList<BicService>();
				service.add(new BicService(componentId, serviceType));
				JSONObject reqBody = new JSONObject();
				reqBody.put("service", service);
				requestEntity = new RequestEntity(reqBody, headers, method, uriComponents.toUri());
			}else{
				// Every other method fills the {componentId} and {serviceType} placeholders in the
				// path. expand leaves a path without placeholders unchanged.
				Map<String,String> uriVariables = new HashMap<String,String>();
				uriVariables.put("componentId",componentId);
				uriVariables.put("serviceType",serviceType);
				requestEntity =new RequestEntity(headers,method,uriComponents.expand(uriVariables).toUri());
			}
		}catch (Exception e){
			throw e;
		}

		return requestEntity;
	}

	/**
	 * 组装请求httpentity
	 * @param method  http method
	 * @return
	 */
	RequestEntity buildRequestEntity(HttpMethod method, String path) {
		RequestEntity requestEntity = null;
		try {
			String token =tokenService.getAccesstoken();
			if(token == null){
				throw new RuntimeException("Can't get access token from tokenService!");
			}
			HttpHeaders headers = new HttpHeaders();
			headers.add("Token",tokenService.getAccesstoken());

			UriComponents uriComponents = UriComponentsBuilder
					.newInstance()
					.scheme(properties.getProtocol())
					.host(properties.getIp())
					.port(properties.getPort())
					.path(properties.getContext()+path)
					.build();
			requestEntity = new RequestEntity(headers, method, uriComponents.toUri());
		}catch (Exception e){
			throw e;
		}

		return requestEntity;
	}

	/**
	 * Item of the "service" list in the serviceNodes POST body. Only componentId and serviceType
	 * are set by the constructor used there.
	 */
	static class BicService{
		private String componentId;
		private String serviceType;
		private String clusterMangerNodeCode;
		private String language;

		public BicService() {
		}

		public BicService(String componentId, String serviceType) {
			this.componentId = componentId;
			this.serviceType = serviceType;
		}

		public String getComponentId() {
			return componentId;
		}

		public void setComponentId(String componentId) {
			this.componentId = componentId;
		}

		public String getServiceType() {
			return serviceType;
		}

		public void setServiceType(String serviceType) {
			this.serviceType = serviceType;
		}

		public String getClusterMangerNodeCode() {
			return clusterMangerNodeCode;
		}

		public void setClusterMangerNodeCode(String clusterMangerNodeCode) {
			this.clusterMangerNodeCode = clusterMangerNodeCode;
		}

		public String getLanguage() {
			return language;
		}

		public void setLanguage(String language) {
			this.language = language;
		}
	}

	/**
	 * 查询Nginx信息
	 */
	@Override
	public BicServiceInstance queryNginxInstance(){
		// NGINX "cluster_proxy" splits into componentId "cluster" and serviceType "proxy", so this
		// sends a GET to /svrService/v1/service/cluster/proxy under the context.
		return queryForInstance(NGINX);
	}
	
}
