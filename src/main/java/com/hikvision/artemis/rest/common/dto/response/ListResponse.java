package com.hikvision.artemis.rest.common.dto.response;

import io.swagger.annotations.ApiModel;

import java.util.List;

/**
 * 列表返回
 */
@ApiModel(description = "返回数组数据")
public class ListResponse<T> extends DataResponse<ListData<T>> {

    private static final long serialVersionUID = -2815319052318316419L;


    /**
     * 构建列表返回
     *
     * @param code  状态码
     * @param msg   消息
     * @param total 数量
     * @param list  数据
     * @return 列表返回
     */
    public static <T> ListResponse<T> build(String code, String msg, Long total, List<T> list) {
        // Data is always set here, even when total and list are null. In that case it serializes
        // as an empty object {}, while PageResponse.build leaves data out.
        ListResponse<T> res = new ListResponse<>();
        res.setCode(code).setMsg(msg).setData(ListData.build(total, list));
        return res;
    }

    /**
     * 构建列表返回
     *
     * @param total 数量
     * @param list  数据
     * @return 列表返回
     */
    public static <T> ListResponse<T> success(Long total, List<T> list) {
        return build("0", "success", total, list);
    }

    /**
     * 构建列表返回
     *
     * @param total 数量
     * @param list  数据
     * @return 列表返回
     */
    public static <T> ListResponse<T> success(Integer total, List<T> list) {
        return build("0", "success", total == null ? null : total.longValue(), list);
    }

    /**
     * 构建失败的列表返回
     *
     * @param code 状态码
     * @param msg  消息
     * @return 列表返回
     */
    public static ListResponse fail(String code, String msg) {
        // The raw return type lets callers assign this to any ListResponse<T>, with an unchecked
        // warning.
        return build(code, msg, null, null);
    }

    /**
     * 构建失败的列表返回
     *
     * @return 列表返回
     */
    public static ListResponse fail() {
        return fail("-1", "error");
    }

    

}
