/*
 * Spring Data repository for call statistic rows. It mixes a derived lookup by sId with native
 * queries that find or delete rows by a list of ids or by age.
 */
package com.hikvision.artemis.statistics.repository;

import com.hikvision.artemis.statistics.model.CallStatistic;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * deleteBeforeTime, like findsIdByTimeBefore, keeps rows whose time equals the argument, since
 * both compare with a strict less-than.
 */
@Repository
public interface CallStatisticRepository extends JpaRepository<CallStatistic,Long>,
                                        JpaSpecificationExecutor<CallStatistic> {
    CallStatistic findBySId(Long sId);
    /**
     * Returns at most 1000 ids per call, so clearing all old rows this way takes repeated calls
     * until the list comes back empty.
     */
    @Query(value = "select s_id from call_statistic c where c.time < :time limit 1000", nativeQuery = true)
    List<Long> findsIdByTimeBefore(@Param("time") Date time);
    /**
     * Removes only call_statistic rows; parameter rows keyed by the same s_id are not touched
     * here.
     */
    @Modifying
    @Query(value =
            "delete from call_statistic c where s_id in :ids", nativeQuery = true)
    void deleteBySIdIn(@Param("ids") List<Long> ids);

    /**
     * 删除这个时间之前的数据
     * @param time
     * @return
     */
    @Query(value = "delete from call_statistic where time < :time", nativeQuery = true)
    @Modifying
    int deleteBeforeTime(@Param("time") Date time);
}
