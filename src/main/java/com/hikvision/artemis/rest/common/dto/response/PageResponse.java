package com.hikvision.artemis.rest.common.dto.response;

import io.swagger.annotations.ApiModel;

import java.util.List;

/**
 * 分页返回
 */
@ApiModel(description = "返回分页数据")
public class PageResponse<T> extends DataResponse<PageData<T>> {

    private static final long serialVersionUID = -1501270650319723613L;


    /**
     * 构建分页返回对象
     *
     * @param code     状态码
     * @param msg      消息
     * @param pageSize 页大小
     * @param pageNo   页码
     * @param total    总数
     * @param list     数据
     * @return 分页返回对象
     */
    public static <T> PageResponse<T> build(String code, String msg, Integer pageSize, Integer pageNo, Long total,
                                            List<T> list) {
        PageResponse<T> res = new PageResponse<>();
        res.setCode(code).setMsg(msg);
        // Data is set if any paging value is non-null. The fail methods pass all nulls, so data is
        // left out, while success(null, null, 0L, null) still gets data.
        if (pageSize != null || pageNo != null || total != null || list != null) {
            res.setData(PageData.build(pageSize, pageNo, total, list));
        }
        return res;
    }

    /**
     * 成功的分页返回对象
     *
     * @param pageSize 页大小
     * @param pageNo   页码
     * @param total    总数
     * @param list     数据
     * @return 分页返回对象
     */
    public static <T> PageResponse<T> success(Integer pageSize, Integer pageNo, Long total, List<T> list) {
        // The argument order is pageSize before pageNo, the same as in PageData.build.
        return build("0", "success", pageSize, pageNo, total, list);
    }

    /**
     * 失败的返回
     *
     * @param code 状态码
     * @param msg  消息
     * @return 分页返回对象
     */
    public static PageResponse fail(String code, String msg) {
        // The raw return type lets this be assigned to any PageResponse<T> without a type
        // argument.
        return build(code, msg, null, null, null, null);
    }

    /**
     * 失败的返回
     *
     * @return 分页返回对象
     */
    public static PageResponse fail() {
        return fail("-1", "error");
    }


}
