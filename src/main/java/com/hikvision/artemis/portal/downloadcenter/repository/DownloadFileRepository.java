/*
 * Spring Data JPA repository for DownloadFile entities keyed by Long; findByfileIdIn derives an IN
 * query returning each file whose fileId is in the given list.
 */
package com.hikvision.artemis.portal.downloadcenter.repository;

import com.hikvision.artemis.portal.downloadcenter.model.DownloadFile;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

@Repository
public interface DownloadFileRepository extends JpaRepository<DownloadFile, Long>, JpaSpecificationExecutor<DownloadFile> {

    List<DownloadFile> findByfileIdIn(List<Long> fileIds);

}
