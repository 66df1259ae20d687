/*
 * Restricts a consumer's calls to the client IPs listed in its "ip_access" parameter, as a Zuul
 * "pre" filter. shouldRun finds that parameter on the consumer stored under "apiConsumer" and
 * copies its value into the request context under "ip_white_list". run reads that value back, so
 * run depends on shouldRun having returned true first. The list is comma separated and mixes
 * single addresses with start-end ranges; a client IP matching neither gets status 466, and the
 * Zuul response is suppressed.
 */
package com.hikvision.artemis.zuul.filters.pre;

import com.hikvision.artemis.configcenter.model.ApiConsumerInfo;
import com.hikvision.artemis.configcenter.model.ConsumerParam;
import com.hikvision.artemis.zuul.filters.ArtemisFilter;
import com.hikvision.artemis.zuul.filters.FilterOrder;
import com.netflix.zuul.context.RequestContext;
import com.netflix.zuul.util.HTTPRequestUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

public class IPAccessControlFilter extends ArtemisFilter {


    private final static String IP_ACCESS = "ip_access";
    private final static String IP_WHITE_LIST = "ip_white_list";
    private final static String RANGE_SEPARATOR = "-";
    private final static String IP_SEPARATOR = ",";

    @Override
    public boolean shouldRun() {
        RequestContext ctx = RequestContext.getCurrentContext();
        ApiConsumerInfo apiConsumerInfo = (ApiConsumerInfo) ctx.get("apiConsumer");
        Set<ConsumerParam> consumerParams = apiConsumerInfo.getConsumerParams();
        // If several parameters match, any one of them is taken; with no "ip_access" entry the
        // filter does not run, and every client IP passes this check.
        Optional<ConsumerParam> consumerParam = consumerParams.stream().filter(p -> p.getParamKey().equals(IP_ACCESS)).findAny();
        if (consumerParam.isPresent()) {
            ctx.set(IP_WHITE_LIST, consumerParam.get().getParamValue());
            return true;
        }
        return false;
    }

    @Override
    public String filterType() {
        return "pre";
    }

    @Override
    public int filterOrder() {
        return FilterOrder.IPAccessControlFilter.order;
    }


    @Override
    public Object run() {

        RequestContext ctx = RequestContext.getCurrentContext();
        String clientIp = HTTPRequestUtils.getInstance().getClientIP(ctx.getRequest());
        String ipWhiteStr = (String) ctx.get(IP_WHITE_LIST);
        List<String> ipList = new ArrayList<>();
        List<String> ipRangeList = new ArrayList<>();
        Arrays.stream(ipWhiteStr.split(IP_SEPARATOR)).forEach(new Consumer<String>() {
            @Override
            public void accept(String s) {
                if (s.contains(RANGE_SEPARATOR)) {
                    ipRangeList.add(s);
                }
                ipList.add(s);
            }
        });
        boolean isIpValid = false;
        if (ipList.contains(clientIp)) {
            isIpValid = true;
        }
        for (String s : ipRangeList) {
            if (isInRange(clientIp, s)) {
                isIpValid = true;
            }
        }

        // Denial only sets context values; no exception is thrown and run returns null either way.
        if (!isIpValid) {
            ctx.set("error.status_code", 466);
            ctx.set("error.message", "IP Address is Blocked!");
            ctx.set("sendZuulResponse", false);
        }

        return null;
    }

    /**
     * Splits the range at "-" and treats both ends as inclusive. InetAddress.getByName also
     * accepts host names, and an end that cannot be resolved is printed and counts as out of
     * range.
     */
    private Boolean isInRange(String ipAddr, String ipRange) {
        try {
            InetAddress ipToCheck = InetAddress.getByName(ipAddr);
            String[] ipRangeArr = ipRange.split(RANGE_SEPARATOR);
            InetAddress ipStart = InetAddress.getByName(ipRangeArr[0]);
            InetAddress ipEnd = InetAddress.getByName(ipRangeArr[1]);

            Long ipToCheckL = ipToLong(ipToCheck);
            if (ipToLong(ipStart) <= ipToCheckL && ipToCheckL <= ipToLong(ipEnd)) {
                return true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static long ipToLong(InetAddress ip) {
        byte[] octets = ip.getAddress();
        long result = 0;
        for (byte octet : octets) {
            result <<= 8;
            result |= octet & 0xff;
        }
        return result;
    }
}
