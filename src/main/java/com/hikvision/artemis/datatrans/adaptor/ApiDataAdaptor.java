package com.hikvision.artemis.datatrans.adaptor;

import com.hikvision.artemis.datatrans.adaptor.filter.ApiDataFilter;
import com.hikvision.artemis.datatrans.statistics.ImportStatistics;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * 获取字符串内容，进行API导入的适配器
 */
public interface ApiDataAdaptor {

    /**
     * 对应版本号
     *
     * @return 版本号，可要求唯一
     */
    String getVersion();

    /**
     * 适配返回顺序号
     *
     * @return 顺序号
     */
    int getOrder();

    /**
     * 对指定字符串数据 进行适配并导入
     *
     * @param target 字符串数据
     * @return 导入结果
     * @throws Exception excp
     */
    @Transactional
    ImportStatistics importData(String target) throws Exception;

    /**
     * Filters applied to the parsed lists before saving. Null or empty means the lists are used
     * unfiltered.
     */
    List<ApiDataFilter> getFilters();
}
