/*
 * Supplies user lookups over a paged source: implementations provide find, and the default methods
 * build on it. findAll pulls every page in batches of 1000, and search filters that full list by
 * user name.
 */
package com.hikvision.artemis.bic.upm;

import com.hikvision.artemis.rest.common.dto.response.ListData;
import com.hikvision.artemis.rest.common.dto.response.PageData;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * UPM服务
 */
public interface UpmService {

    /**
     * 获取用户信息
     *
     * @param pageNo     当前页码
     * @param pageSize   页面大小
     * @param userName   用户名称(模糊)
     * @param groupId    用户组ID
     * @return PageData
     */
    PageData<UpmUser> find(int pageNo, int pageSize, String userName, String groupId);


    /**
     * 分页获取全部用户信息
     *
     * @return ListData
     */
    default ListData<UpmUser> findAll() {
        int pageNo = 1;
        int pageSize = 1000;
        List<UpmUser> list = new LinkedList<>();
        PageData<UpmUser> pageData;
        long total = 0;
        do {
            pageData = find(pageNo, pageSize, null, null);
            list.addAll(pageData.getList());
            // The running count adds the page size the response reports, not the number of items
            // returned, and the loop stops once it reaches the reported total. For example, a
            // total of 2500 with pages reporting size 1000 takes pages 1, 2 and 3 (3000 ≥ 2500). A
            // total of 0 stops after one call.
            total += pageData.getPageSize();
            pageNo++;
        } while (total < pageData.getTotal());
        return ListData.build(list.size(), list);
    }


    /**
     * 获取用户信息
     *
     * @param userName  用户名称(模糊)
     * @return ListData
     */
    default ListData<UpmUser> search(String userName) {
        // userName must not be null, since trim throws on null. A blank name returns every user;
        // otherwise the match is a case-sensitive substring test against the fully loaded list.
        final String finalUserName = userName.trim();
       List<UpmUser> data =  StringUtils.isBlank(finalUserName)
                ? this.findAll().getList()
                : this.findAll().getList().stream().filter(e -> e.getUserName().contains(finalUserName)).collect(Collectors.toList());

        return ListData.build(data.size(),data);
    }


    }
