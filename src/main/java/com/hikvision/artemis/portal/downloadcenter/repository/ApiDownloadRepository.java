/*
 * Spring Data JPA repository for ApiDownload entities keyed by Long, adding specification queries
 * and two finders whose method names define lookups on the display and dName properties.
 */
package com.hikvision.artemis.portal.downloadcenter.repository;

import com.hikvision.artemis.portal.downloadcenter.model.ApiDownload;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface ApiDownloadRepository
        extends JpaRepository<ApiDownload, Long>, JpaSpecificationExecutor<ApiDownload> {

    List<ApiDownload> findBydisplay(boolean b);

    ApiDownload findBydName(String name);

}
