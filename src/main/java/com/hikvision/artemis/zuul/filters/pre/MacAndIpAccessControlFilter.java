/*
 * Restricts a consumer's requests to the MAC addresses and IP ranges stored for it. shouldRun
 * looks up the whitelist by the consumer id found under the "apiConsumer" context key, and passes
 * each list that exists on to run through the request context. run checks the mac-list header and
 * the client IP against those lists. If either check fails, it builds an error response carrying
 * the matching error code. The static helpers do the parsing: comma-separated lists,
 * dash-separated IP ranges, and dotted IPv4 addresses turned into numbers.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.google.common.base.Splitter;
import com.hikvision.artemis.bic.ServiceParameter;
import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.model.ConsumerMacIpInfo;
import com.hikvision.artemis.configcenter.service.ConsumerMacIpInfoService;
import com.hikvision.artemis.error.code.ErrorCode;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.hikvision.ga.logger.build.HikGaLoggerFactory;
import com.hikvision.ga.logger.log.HikGaLogger;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.http.HttpServletRequestWrapper;
import com.netflix.zuul.util.HTTPRequestUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * MacAndIpAccessControlFilter
 * 校验用户的mac 和 ip 白名单
 *
 */
@Component
public class MacAndIpAccessControlFilter extends ArtemisFilter {
    private static final HikGaLogger logger = HikGaLoggerFactory.getLogger(MacAndIpAccessControlFilter.class);

    /**
     * Context keys under which shouldRun hands the whitelist strings to run.
     */
    private static final String MAC_WHITE_LIST = "mac_white_list";
    /**
     * Request header in which the client sends its MAC addresses, comma-separated.
     */
    private static final String MAC_LIST = "mac-list";
    private static final String SEPARATOR = ",";

    private static final String IP_WHITE_LIST = "ip_white_list";
    private static final String RANGE_SEPARATOR = "-";

    @Autowired
    private ConsumerMacIpInfoService consumerMacIpInfoService;

    @Override
    public boolean shouldRun() {
        // 默认不执行
        boolean flag = false;
        // 获取请求上下文
        RequestContext ctx = RequestContext.getCurrentContext();
        // 获取ApiConsumerInfo对象
        ApiConsumerInfo apiConsumerInfo = (ApiConsumerInfo) ctx.get("apiConsumer");
        // 如果ApiConsumer为空， 说明 跳过过滤
        if (null != apiConsumerInfo) {
            // 通过cId查询MacIp信息
            Long cId = apiConsumerInfo.getcId();
            // Reached only when an earlier step has put the consumer into the context; with no
            // record for this id the filter is skipped.
            ConsumerMacIpInfo consumerMacIpParam = consumerMacIpInfoService.findConsumerMacIpInfoByCId(cId);

            // 存在Mac，IP白名单，则走过滤流程
            if (consumerMacIpParam != null) {
                String macs = consumerMacIpParam.getMac();
                String ips = consumerMacIpParam.getIp();
                // Each list is stored only when present, so run reads null for a missing one, and
                // that check then imposes no limit.
                if (macs != null) {
                    ctx.set(MAC_WHITE_LIST, macs);
                    flag = true;
                }
                if (ips != null) {
                    ctx.set(IP_WHITE_LIST, ips);
                    flag = true;
                }
                // True when at least one list exists; a record with neither list skips the filter.
                return flag;
            }
        }
        return false;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.MacAndIpAccessControlFilter.order;
    }

    @Override
    public Object run() {
        // 获取请求上下文
        RequestContext ctx = RequestContext.getCurrentContext();
        String macWhiteStr = (String) ctx.get(MAC_WHITE_LIST);
        String ipWhiteStr = (String) ctx.get(IP_WHITE_LIST);

        // 获取http消息request请求体
        HttpServletRequestWrapper request = (HttpServletRequestWrapper) ctx.getRequest();

        // 得到请求消息mac,ip
        String clientMac = request.getHeader(MAC_LIST);
        String clientIp = HTTPRequestUtils.getInstance().getClientIP(request);

        // macVaild returns null when either the header or the whitelist is missing, so its
        // three-state result is tested below.
        Boolean isMacValid = macVaild(clientMac, macWhiteStr);
        Boolean isIpValid = ipVaild(clientIp, ipWhiteStr);

        boolean flag = true;
        String macMsg = null;
        String ipMsg = null;
        String msg = null;

        // A MAC whitelist fails the request either on no match or when the client sent no mac-list
        // header at all, which shows up as a null result while a whitelist is present.
        if ((null != isMacValid && !isMacValid) || (isMacValid == null && null != macWhiteStr)) {
            flag = false;
            macMsg = "Unauthorized Consumer mac";
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_MAC.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_MAC.getExplain() + " mac:{}", clientMac);
        }

        if ((null != isIpValid && !isIpValid) || (isIpValid == null && null != ipWhiteStr)) {
            flag = false;
            ipMsg = "Unauthorized Consumer ip";
            logger.errorWithErrorCode(ErrorCode.ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_IP.getCode(),
                    ErrorCode.ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_IP.getExplain() + " ip:{}", clientIp);
        }

        // Both failures together get the combined error code; otherwise the single failing check's
        // code and message are used.
        if (false == flag) {
            String errorCode = null;
            if (macMsg != null && ipMsg != null) {
                msg = "Unauthorized Consumer mac and ip";
                errorCode = ErrorCode.ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_CONSUMER_MAC_AND_IP.getCode();
            } else if (macMsg != null && ipMsg == null) {
                msg = macMsg;
                errorCode = ErrorCode.ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_MAC.getCode();
            } else if (macMsg == null && ipMsg != null) {
                msg = ipMsg;
                errorCode = ErrorCode.ARTEMIS_NETFLIX_CORE.UNAUTHORIZED_IP.getCode();
            }
            // 构建错误返回信息，控制不在进行后续流程
            this.buildErrorResponse(errorCode, msg, ctx);
            return null;
        }
        return null;
    }

    /**
     * 判断IP是否在指定范围呢
     *
     * @param ip
     * @param ipSection
     * @return
     */
    public static boolean ipExistsInRange(String ip, String ipSection) {
        // 192.168.1.1-192.168.2.1，
        int idx = ipSection.indexOf(RANGE_SEPARATOR);
        String beginIP = ipSection.substring(0, idx);
        String endIP = ipSection.substring(idx + 1);

        // ip 转long
        long beginIpLong = ipToLong(beginIP);
        long endIpLong = ipToLong(endIP);
        if (beginIpLong >= endIpLong) {
            if (endIpLong <= ipToLong(ip) && ipToLong(ip) <= beginIpLong) {
                return true;
            }
        } else {
            if (beginIpLong <= ipToLong(ip) && ipToLong(ip) <= endIpLong) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将ip里面的数字，去掉点号，转换成long
     *
     * @param ipAddress
     * @return
     */
    public static long ipToLong(String ipAddress) {
        String[] ipAddressInArray = ipAddress.split("\\.");
        long result = 0;
        for (int i = 0; i < ipAddressInArray.length; i++) {
            int power = 3 - i;
            // A non-numeric part, as in an IPv6 address, throws NumberFormatException, which
            // ipVaild catches.
            int ip = Integer.parseInt(ipAddressInArray[i]);
            // Math.pow yields a double; the compound assignment casts the sum back to long.
            result += ip * Math.pow(256, power);
        }
        return result;
    }

    /**
     * MAC校验逻辑
     */
    public static Boolean macVaild(String clientMac, String macWhiteStr) {
        // Returns null unless both the header and the whitelist are present.
        if (clientMac != null && macWhiteStr != null) {
            // Both lists are trimmed and empty items dropped, and matching is exact and
            // case-sensitive, so header "AA, BB" against whitelist "BB,CC" passes on BB.
            List<String> clientMacs = Splitter.on(SEPARATOR).trimResults().omitEmptyStrings().splitToList(clientMac);
            List<String> macList = Splitter.on(SEPARATOR).trimResults().omitEmptyStrings().splitToList(macWhiteStr);

            for (String s : clientMacs) {
                if (macList.contains(s)) {
                    return true;
                }
            }
            return false;
        }
        return null;
    }

    /**
     * IP校验逻辑
     *
     * @param clientIp
     * @param ipWhiteStr
     * @return
     */
    public static Boolean ipVaild(String clientIp, String ipWhiteStr) {
        // A missing client IP or a missing whitelist counts as allowed.
        if (clientIp != null && ipWhiteStr != null) {
            // The address in ServiceParameter.serverIp and the IPv4 loopback address pass without
            // any range check.
            if (clientIp.equals(ServiceParameter.serverIp) || clientIp.equals("127.0.0.1")) {
                return true;
            }

            List<String> ipRangeList = Splitter.on(SEPARATOR).trimResults().splitToList(ipWhiteStr).stream()
                    .filter(e -> e.contains(RANGE_SEPARATOR)).collect(Collectors.toList());
            for (String s : ipRangeList) {
                try {
                    if (ipExistsInRange(clientIp, s)) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    // A range that cannot be parsed is skipped, and the remaining ranges are still
                    // tried.
                    logger.debug("ip not comparable with range, ip:{}", clientIp);
                }
            }
            return false;
        }
        return true;
    }
}
