/*
 * Spring Data JPA repository for Document keyed by Integer id, with derived finders by parent,
 * tag, title and topic, and JPQL queries that fetch single columns. The service walks the document
 * tree one level at a time through the parent-id finders.
 */
package com.hikvision.artemis.portal.documentmgmt.repository;

import com.hikvision.artemis.portal.documentmgmt.model.Document;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public interface DocumentRepo extends JpaRepository<Document, Integer>, JpaSpecificationExecutor<Document> {

    Document findById(Integer id);

    List<Document> findByTag(String tag);

    List<Document> findByParentIdIn(Collection<Integer> ids);
    List<Document> findByIdIn(Collection<Integer> ids);

    /**
     * Returns only the tree path column, or null when no document has this id.
     */
    @Query(value = "select doc.treePath from Document doc where doc.id = ?1")
    String findTreePathById(Integer id);

    Document findByTopicId(Long topicId);

    List<Document> findByTopicIdIn(List<Long> topicIds);

    List<Document> findByParentIdAndTitle(Integer parentId, String title);

    @Query(value = "select doc.mdContent from Document doc where doc.id = ?1")
    String findMdContentById(Integer id);

    @Query(value = "select doc.id from Document doc where doc.parentId = ?1")
    List<Integer> findIdByParentId(Integer parentId);

    List<Document> findByParentId(Integer parentId);

    /**
     * Uses the same order as the service's findChildren sort: weight ascending, with ties broken
     * by id.
     */
    List<Document> findByParentIdOrderByWeightAscIdAsc(Integer parentId);

    List<Document> findByParentId(Integer parentId, Sort sort);

    /**
     * Builds partial Documents through the three-argument constructor, so only id, title and
     * docCateId are filled and the other fields stay unset.
     */
    @Query("SELECT new Document(d.id, d.title, d.docCateId) FROM Document d WHERE d.id IN (:ids)")
    List<Document> findColumnsByIdIn(@Param("ids") Collection<Integer> ids);

    List<Document> findByTitle(String title);

}
