/*
 * Authenticates requests that carry an OAuth2 access token instead of an X-Ca-Key app key.
 * shouldRun picks requests that are not yet marked "isAuthenticated", belong to an API with
 * authentication switched on, and send a token in the access_token header or parameter. run
 * validates the token against the TokenStore and resolves the token's client name to a consumer.
 * It then stores that consumer under "apiConsumer", the key the MAC/IP filter reads, together with
 * the API info and the "isAuthenticated" flag. Any failure ends in an error response with later
 * filters stopped.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.service.ApiConsumerInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.statistics.model.CallStatistic;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.common.exceptions.InvalidTokenException;
import org.springframework.security.oauth2.provider.ClientDetailsService;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.stereotype.Component;

/**
 * OAuth2TokenAuthenticationFilter
 * auth2.0 token认证过滤器
 *
 */
@Component
public class OAuth2TokenAuthenticationFilter extends ArtemisFilter {
    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(OAuth2TokenAuthenticationFilter.class);

    @Autowired
    private ApiConsumerInfoService apiConsumerInfoService;

    @Autowired
    private ApiInfoService apiInfoService;

    // token存储策略
    private TokenStore tokenStore;
    // 客户端信息服务
    private ClientDetailsService clientDetailsService;

    /**
     * The token store and client-details service are passed in through the constructor, unlike the
     * autowired services above.
     */
    public OAuth2TokenAuthenticationFilter(TokenStore tokenStore, ClientDetailsService clientDetailsService) {
        this.tokenStore = tokenStore;
        this.clientDetailsService = clientDetailsService;
    }

    /**
     * get token存储策略
     *
     * @return
     */
    public TokenStore getTokenStore() {
        return tokenStore;
    }

    /**
     * set token存储策略
     */
    public void setTokenStore(TokenStore tokenStore) {
        this.tokenStore = tokenStore;
    }

    /**
     * shouldRun条件： 1.未认证且非appKey 2.接口必须开启鉴权 3.请求头或参数有accessToken标识
     *
     * @return
     */
    @Override
    public boolean shouldRun() {
        RequestContext ctx = RequestContext.getCurrentContext();
        // 尚未认证且请求头不包含appKey标识，则进入此拦截器
        if (!ctx.containsKey("isAuthenticated")
                && !StringUtils.isNotEmpty(ctx.getRequest().getHeader("X-Ca-Key"))) {
            // 获取访问Api信息
            ApiInfo apiInfo = (ApiInfo) ctx.get("apiInfo");
            // api信息没有初始化，进行初始化
            if (apiInfo == null) {
                // API名称
                String apiName = (String) ctx.get("proxy");
                // 查询API
                apiInfo = apiInfoService.findApiInfoByName(apiName);
                // Caches the looked-up API in the context so that run and later steps can reuse
                // it.
                ctx.set("apiInfo", apiInfo);
            }
            // 当前Api接口认证开关是否开启
            if (apiInfo.getAuthenticationMode() == false) {
                // APIs with authentication switched off are skipped even when a token is present.
                return false;
            }
            // 判断请求头或参数中是否存在accessToken
            String token = extractToken(ctx.getRequest());
            // The token is extracted here and again in run; when none is found, extractToken also
            // logs an error.
            return StringUtils.isNotEmpty(token);
        }
        return false;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.OAuth2TokenAuthenticationFilter.order;
    }

    @Override
    public Object run() {
        RequestContext ctx = RequestContext.getCurrentContext();
        // 终止后续过滤器的执行
        this.setIsRunFollowedFilters(false);
        // Later filters stay disabled on every exit except the success path, which re-enables them
        // at the end.
        try {
            // 获取token
            String accessTokenValue = extractToken(ctx.getRequest());
            // 获取auth2.0 accessToken
            OAuth2AccessToken accessToken = tokenStore.readAccessToken(accessTokenValue);
            // 校验token信息
            if (accessToken == null) {
                throw new InvalidTokenException("Invalid access token: " + accessTokenValue);
            } else if (accessToken.isExpired()) {
                // An expired token is removed from the store before the request is rejected.
                tokenStore.removeAccessToken(accessToken);
                throw new InvalidTokenException("Access token expired: " + accessTokenValue);
            }
            // oauth2提供的OAuth2Authentication对象
            OAuth2Authentication auth2AccessToken = tokenStore.readAuthentication(accessToken);
            // 如不存在认证对象，进入后续错误提示分支
            if (auth2AccessToken == null) {
                throw new InvalidTokenException("Invalid access token: " + accessTokenValue);
            }

            // auth2.0令牌认证成功
            String clientId = auth2AccessToken.getName();
            // The authenticated principal's name is the client id, which is looked up here as the
            // consumer's appKey.
            ApiConsumerInfo apiConsumerInfo = apiConsumerInfoService.findApiConsumerByappKey(clientId);
            if (apiConsumerInfo == null) {
                logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getCode(),
                        ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getExplain() + " appKey :{} ", clientId);
                // 不存在consumer， 构建错误返回信息，控制不在进行后续流程
                this.buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.CONSUMER_NOT_EXIST.getCode(), "Consumer inexistence!", ctx);
                return null;
            }
            // 装载consumer
            ctx.set("apiConsumer", apiConsumerInfo);
            // 在转发请求头中加入客户端的appKey
            ctx.addZuulRequestHeader("X-Ca-Key", clientId);
            // 记录调用方调用关联
            CallStatistic callStatistic = (CallStatistic) ctx.get("statistic");
            // Fills in the consumer name only while it is still an empty string, leaving a name
            // set earlier untouched.
            if (callStatistic != null && callStatistic.getConsumerName().equals("")) {
                callStatistic.setConsumerName(apiConsumerInfo.getcName());
                ctx.set("statistic", callStatistic);
            }
            // 装载apiInfo
            ApiInfo apiInfo = (ApiInfo) ctx.get("apiInfo");
            // Same lazy lookup as in shouldRun, for when the context holds no API info.
            if (apiInfo == null) {
                // API名称
                String apiName = (String) ctx.get("proxy");
                // 查询API
                apiInfo = apiInfoService.findApiInfoByName(apiName);
                ctx.set("apiInfo", apiInfo);
            }

            // Success path: later filters are re-enabled and the request is marked, so this
            // filter's shouldRun returns false if it is checked again.
            this.setIsRunFollowedFilters(true);
            ctx.put("isAuthenticated", true);
            return null;
        } catch (InvalidTokenException e) {
            // Every token rejection above ends here; the exception message, which includes the
            // token value, becomes the error message.
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.TOKEN_AUTHENTICATION_FAILED_AUTHENTICATION_EXCEPTION.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.TOKEN_AUTHENTICATION_FAILED_AUTHENTICATION_EXCEPTION.getExplain(), e);
            // 构建错误返回信息，控制不在进行后续流程
            this.buildErrorResponse(ErrorCode.ARTEMIS_NETFLIX_CORE.TOKEN_AUTHENTICATION_FAILED_AUTHENTICATION_EXCEPTION.getCode()
                    , e.getMessage(), ctx);
            return null;
        }
    }

    private String extractToken(HttpServletRequest request) {
        // The access_token header takes precedence; the request parameter of the same name is
        // tried only when the header is missing or empty.
        String token = request.getHeader("access_token");

        if (StringUtils.isEmpty(token)) {
            // 如果不存在，再从http请求参数的access_token获取
            logger.debug("token not found in header,try request params...");
            token = request.getParameter("access_token");
            if (StringUtils.isEmpty(token)) {
                logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.TOKEN_NOT_FOUND_IN_REQUEST_PARAMS_TOO.getCode(),
                        ErrorCode.ARTEMIS_NETFLIX_CORE.TOKEN_NOT_FOUND_IN_REQUEST_PARAMS_TOO.getExplain());
            }
        }

        // May be null or empty; run relies on shouldRun having already found a non-empty token.
        return token;

    }
}
