/*
 * Spring Data repository for call parameter rows. It offers a lookup by owning statistic id and
 * native deletes keyed either on a list of statistic ids or on the owning statistic's time.
 */
package com.hikvision.artemis.statistics.repository;

import com.hikvision.artemis.statistics.model.CallParam;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface CallParamRepository extends JpaRepository<CallParam,Long>, JpaSpecificationExecutor<CallParam> {
    @Modifying
    @Query(value =
            "delete from call_param c where s_id in :ids", nativeQuery = true)
    void deleteBySIdIn(@Param("ids") List<Long> ids);

    Set<CallParam> findBySId(Long sId);

    /**
     * PostgreSQL form: DELETE ... USING joins call_statistic, so only parameters of statistics
     * strictly older than time are removed; it returns the number of deleted rows.
     */
    @Modifying
    @Query(value = "DELETE FROM call_param as cp using call_statistic as cs  WHERE cp.s_id = cs.s_id AND cs.time < :time", nativeQuery = true)
    int deleteBeforeTimeForPg(@Param("time") Date time);

    /**
     * The same deletion for other databases, written as a correlated EXISTS instead of a join; it
     * also returns the deleted row count.
     */
    @Modifying
    @Query(value = "delete from call_param where exists (select 1 from call_statistic css where call_param.s_id = css.s_id and css.time < :time)", nativeQuery = true)
    int deleteBeforeTimeForOracle(@Param("time") Date time);

}
