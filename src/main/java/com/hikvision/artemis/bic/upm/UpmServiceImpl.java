/*
 * Fetches pages of users from a user-management component located through the directory service.
 * check() looks for an xauth instance first, then an isupm one, and caches which was found in
 * isXauth. find uses that answer to pick the component for a POST to the user endpoint. Once an
 * xauth component answers with a 4xx, find switches to the xauth-authc GET endpoint for every
 * later call by setting isAuthc, and maps those results through UpmUserMapper. In independent
 * deployment, every query returns an empty page without touching the directory. Transport and
 * response failures are logged and rethrown.
 */
package com.hikvision.artemis.bic.upm;

import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.bic.discovery.BicServiceInstance;
import com.hikvision.artemis.bic.discovery.DirectoryService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.rest.common.dto.response.PageData;
import com.hikvision.artemis.rest.common.dto.response.PageResponse;
import com.hikvision.ga.common.bic.resttemplate.BicRestTemplate;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.HttpClientErrorException;

@Service
public class UpmServiceImpl implements UpmService {

    private HikGaLogger logger = HikGaLoggerFactory.getLogger(UpmServiceImpl.class);

    @Autowired
    private DirectoryService directoryService;

    @Autowired
    private BicRestTemplate bicRestTemplate;

    /**
     * xauth组件名称
     */
    private final String XAUTH_COMPOMENT_ID = "xauth";
    /**
     * isupm组件名称
     */
    private final String ISUPM_COMPOMENT_ID = "isupm";
    /**
     * 综合用户管理服务名称
     */
    private final String UPM_SERVICE_ID = "upm";
    /**
     * 综合用户管理接口url
     */
    private final String URI = "/api/userService/v1/users";


    /**
     * xauth用户接口url
     */
    private final String XAUTH_URI = "/service/rs/userService/v1/users";
    /**
     * 视联网用户管理XAUTH认证服务名称
     */
    private final String XAUTH_AUTHC_SERVICE_ID = "xauth-authc";

    /**
     * 标示是否使用xauth认证服务
     */
    private boolean isAuthc = false;

    /**
     * xauth实例映射为通用实例
     */
    private UpmUserMapper mapper = Mappers.getMapper(UpmUserMapper.class);

    /**
     * 接口响应成功码
     */
    private final static String SUCCESS_CODE = "0";

    /**
     * 查询结果
     * null：表示尚未查询到xauth或isupm组件
     * true：表示从xauth中获取的信息
     * false：表示从isupm中获取的信息
     */
    private Boolean isXauth = null;

    /**
     * Resolves the component once at startup, outside independent deployment. If neither component
     * is registered yet, isXauth stays null and each later find asks the directory again.
     */
    @PostConstruct
    public void init() {
        if(!ServiceParameter.isIndependentDeployment()){
        check();
        }
    }

    @Override
    public PageData<UpmUser> find(int pageNo, int pageSize, String userName, String groupId) {
        // An empty page with total 0 makes findAll stop after its first call.
        if(ServiceParameter.isIndependentDeployment()) return PageData.build(pageSize, pageNo, 0L, Collections.emptyList());
        //如果未查询到xauth或isupm组件，则放弃本次查询
        if (check() == null) {
            // Having no component registered is answered with an empty page, not an exception.
            return PageData.build(pageSize, pageNo, 0L, Collections.emptyList());
        }
        //认证 && 该接口为xauth组件适用
        if (check() && isAuthc) {
            // isAuthc stays true for the life of this bean once set, so from then on the POST is
            // never tried again.
            return findUserFromXauth(pageNo, pageSize, userName, groupId);
        }
        ParameterizedTypeReference<PageResponse<UpmUser>> ptr = new ParameterizedTypeReference<PageResponse<UpmUser>>() {
        };
        // Reaching here means check() already returned non-null, and that answer is cached, so
        // this call and the later ones reuse it without another directory lookup.
        String compomentId = check() ? XAUTH_COMPOMENT_ID : ISUPM_COMPOMENT_ID;
        PageResponse<UpmUser> result = null;

        //构造请求体
        Map<String, Object> body = new LinkedHashMap<>();
        // Paging fields are always sent, while a blank user name or group id is left out of the
        // body entirely.
        body.put("pageNo", pageNo);
        body.put("pageSize", pageSize);
        if (StringUtils.isNotBlank(userName)) {
            body.put("userName", userName);
        }
        if (StringUtils.isNotBlank(groupId)) {
            body.put("groupId", groupId);
        }
        // A failed call or an invalid answer throws, so that no caller takes a failure for having
        // no users.
        try {
            result = bicRestTemplate.executeEx(compomentId,
                    UPM_SERVICE_ID,
                    URI,
                    HttpMethod.POST,
                    null,
                    body,
                    ptr,
                    null);
        } catch (HttpClientErrorException e) {
            //接口认证异常 && 该接口为xauth组件适用
            if (check() && e.getStatusCode().is4xxClientError()) {
                // Only an xauth component gets this fallback. A 4xx from isupm falls through to be
                // logged and rethrown.
                isAuthc = true;
                return findUserFromXauth(pageNo, pageSize, userName, groupId);
            }
            logger.warnWithErrorCode(ErrorCode.BIC_SERVER.UPM_HTTP_ERROR.getCode(), ErrorCode.BIC_SERVER.UPM_HTTP_ERROR.getExplain()
                    + "Http code :{}.Response :{}."
                    , e.getStatusText(), e.getResponseBodyAsString());
            throw e;
        } catch (Throwable e) {
            logger.errorWithErrorCode(ErrorCode.BIC_SERVER.UPM_ERROR.getCode(), ErrorCode.BIC_SERVER.UPM_ERROR.getExplain()
                    , e);
            throw e;
        }
        //调用失败
        if (!(result.getCode().equals(SUCCESS_CODE) && result.getData() != null)) {
            // Success needs both code "0" and non-null data. Any other combination is logged with
            // the returned code and message.
            logger.warnWithErrorCode(ErrorCode.BIC_SERVER.UPM_INVALID_RESPONSE.getCode(),
                    ErrorCode.BIC_SERVER.UPM_INVALID_RESPONSE.getExplain() + "Http code :{}.Response :{}.",
                    result.getCode(), result.getMsg());
            throw new IllegalStateException(ErrorCode.BIC_SERVER.UPM_INVALID_RESPONSE.getExplain());
        }
        return result.getData();
    }


    /**
     * 检查目录中是否存在xauth服务
     */
    private Boolean check() {
        //如果已经查询出结果，则返回
        if (isXauth != null) {
            // Only true or false is ever cached, so a failed lookup is retried on the next call.
            return isXauth;
        }
        // Directory keys join component and service with an underscore, e.g. "xauth" and "upm"
        // give "xauth_upm".
        String xauth = XAUTH_COMPOMENT_ID + "_" + UPM_SERVICE_ID;
        BicServiceInstance instance = directoryService.queryForInstance(xauth);
        // An instance counts only if it has at least one address. When both components are
        // registered, xauth wins because isupm is never queried.
        if (instance != null && !CollectionUtils.isEmpty(instance.getAddress())) {
            return isXauth = true;
        } else {
            String component = ISUPM_COMPOMENT_ID + "_" + UPM_SERVICE_ID;
            instance = directoryService.queryForInstance(component);
            if (instance != null && !CollectionUtils.isEmpty(instance.getAddress())) {
                return isXauth = false;
            }
        }
        return null;
    }


    /**
     * 从xauth用户管理中获取用户信息
     *
     * @param pageNo   当前页码
     * @param pageSize 页面大小
     * @return PageData
     */
    private PageData<UpmUser> findUserFromXauth(int pageNo, int pageSize, String userName, String groupId) {
        PageResponse<XauthUser> result = null;
        //组装路径中的请求参数
        Map<String, String> queryParam = new LinkedHashMap<>();
        //当前页码
        queryParam.put("start", String.valueOf(pageNo));
        //页面大小
        queryParam.put("limit", String.valueOf(pageSize));
        //用户名称(模糊)
        if (StringUtils.isNotBlank(userName)) {
            queryParam.put("username", userName);
        }
        //用户组ID
        if (StringUtils.isNotBlank(groupId)) {
            // The group id is sent under the name deptIndexCode.
            queryParam.put("deptIndexCode", groupId);
        }

        ParameterizedTypeReference<PageResponse<XauthUser>> ptr = new ParameterizedTypeReference<PageResponse<XauthUser>>() {
        };


        try {
            // A GET with all parameters carried in the query string and no body, sent to the
            // xauth-authc service rather than upm.
            result = bicRestTemplate.executeEx(XAUTH_COMPOMENT_ID,
                    XAUTH_AUTHC_SERVICE_ID,
                    buildUri(XAUTH_URI, queryParam),
                    HttpMethod.GET,
                    null,
                    null,
                    ptr,
                    null);
        } catch (HttpClientErrorException e) {
            logger.warnWithErrorCode(ErrorCode.BIC_SERVER.UPM_XAUTH_AUTHC_HTTP_ERROR.getCode(),
                    ErrorCode.BIC_SERVER.UPM_XAUTH_AUTHC_HTTP_ERROR.getExplain()
                            + "Http code :{}.Response :{}."
                    , e.getStatusText(), e.getResponseBodyAsString());
            throw e;
        } catch (Throwable e) {
            logger.errorWithErrorCode(ErrorCode.BIC_SERVER.UPM_XAUTH_AUTHC_ERROR.getCode(),
                    ErrorCode.BIC_SERVER.UPM_XAUTH_AUTHC_ERROR.getExplain()
                    , e);
            throw e;
        }
        // Missing data is an invalid answer whatever the response code is.
        if(result.getData() == null){
            throw new IllegalStateException(ErrorCode.BIC_SERVER.UPM_XAUTH_AUTHC_INVALID_RESPONSE.getExplain());
        }
        //调用成功
        if (result.getCode().equals(SUCCESS_CODE) && result.getData() != null) {
            PageData<XauthUser> data = result.getData();
            // The paging numbers come from the xauth response, not from the request, and each user
            // is converted field by field by the mapper.
            return PageData.build(data.getPageSize(), data.getPageNo(), data.getTotal(), mapper.toUpmUser(data.getList()));
        } else {
            logger.warnWithErrorCode(ErrorCode.BIC_SERVER.UPM_XAUTH_AUTHC_INVALID_RESPONSE.getCode(),
                    ErrorCode.BIC_SERVER.UPM_XAUTH_AUTHC_INVALID_RESPONSE.getExplain() + "Http code :{}.Response :{}.",
                    result.getCode(), result.getMsg());
            throw new IllegalStateException(ErrorCode.BIC_SERVER.UPM_XAUTH_AUTHC_INVALID_RESPONSE.getExplain());
        }
    }


    /**
     * 构造路径请求参数
     *
     * @param uri        路径
     * @param queryParam 路径参数
     * @return 拼接好的路径
     */
    private String buildUri(String uri, Map<String, ? extends Object> queryParam) {
        // Builds "?" followed by key=value pairs, then prefixes the path. For example, "/x" with
        // start=1 and limit=1000 gives "/x?start=1&limit=1000", and an empty map gives "/x?".
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        for (Map.Entry<String, ? extends Object> entry : queryParam.entrySet()) {
            // A length of exactly 1 means only "?" has been written, so the first pair gets no
            // leading "&".
            if (sb.length() != 1) {
                sb.append("&");
            }
            // Values are appended as given and must be non-null, since toString is called on each.
            sb.append(entry.getKey()).append("=").append(entry.getValue().toString());
        }
        sb.insert(0, uri);
        return sb.toString();
    }
}
