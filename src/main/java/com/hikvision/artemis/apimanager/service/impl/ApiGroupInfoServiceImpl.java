/*
 * Manages a tree of API groups stored through a repository and keeps it in step with a document
 * tree held by the backend service. Each group's treePath holds its ancestors' ids joined by
 * commas with the parent last, so descendants are found by prefix matching on that path rather
 * than by walking parentId. Adding, moving, renaming, reordering, status changes and deletes first
 * change the repository rows and then push the same change to the backend documents. Weights are
 * renumbered depth-first over the whole tree after adds and reorders, so sibling order and
 * document order follow the weight field.
 */
package com.hikvision.artemis.apimanager.service.impl;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.hikvision.artemis.apimanager.bo.ApiStatus;
import com.hikvision.artemis.apimanager.exception.ApiGroupHasApiException;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentConflictException;
import com.hikvision.artemis.apimanager.exception.ApiGroupParentNotExistException;
import com.hikvision.artemis.apimanager.model.ApiGroupInfo;
import com.hikvision.artemis.apimanager.model.ApiInfo;
import com.hikvision.artemis.apimanager.repository.ApiGroupInfoRepository;
import com.hikvision.artemis.apimanager.repository.ApiInfoRepository;
import com.hikvision.artemis.apimanager.service.ApiGroupInfoService;
import com.hikvision.artemis.apimanager.service.ApiInfoService;
import com.hikvision.artemis.apimanager.service.GroupDocumentMapper;
import com.hikvision.artemis.error.exception.ExistException;
import com.hikvision.artemis.error.exception.NotExistsException;
import com.hikvision.artemis.portal.backend.BackendService;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNameExistException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentNotExistsException;
import com.hikvision.artemis.portal.documentmgmt.exception.DocumentParentNotExistsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.mapstruct.factory.Mappers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * apiGroup 相关的业务处理类
 *
 */
@Service
@Transactional
public class ApiGroupInfoServiceImpl implements ApiGroupInfoService {

    @Autowired
    private ApiGroupInfoRepository apiGroupInfoRepository;

    @Autowired
    private ApiInfoRepository apiInfoRepository;

    @Autowired
    private ApiInfoService apiInfoService;

    @Autowired
    private BackendService backendService;

    /**
     * Created from the MapStruct factory rather than injected; it turns groups into the document
     * and order DTOs the backend service expects.
     */
    private GroupDocumentMapper mapper = Mappers.getMapper(GroupDocumentMapper.class);

    @Override
    public ApiGroupInfo save(ApiGroupInfo apiGroupInfo) {
        return apiGroupInfoRepository.save(apiGroupInfo);
    }

    @Override
    @Transactional
    public ApiGroupInfo addNewGroup(ApiGroupInfo apiGroupInfo)
            throws ExistException, ApiGroupParentNotExistException, ApiGroupParentConflictException {
        // Name uniqueness is checked only among siblings, so the same name may appear under
        // different parents.
        if (verifyNameExist(apiGroupInfo.getParentId(), apiGroupInfo.getGroupName())) {
            throw new ExistException("add new apiGroup error.Name:" + apiGroupInfo.getGroupName()
                    + ". ParentId:" + apiGroupInfo.getParentId(), "API grouping name");
        }
        apiGroupInfo.setCreateTime(new Date());
        // Parent id 0 marks a top-level group: no parent row is looked up and the incoming
        // treePath is kept as given.
        if (apiGroupInfo.getParentId() != 0) {
            ApiGroupInfo parent = findApiGroupById(apiGroupInfo.getParentId());
            if (null == parent) {
                throw new ApiGroupParentNotExistException("Parent not exists.Parent ID:" + apiGroupInfo.getParentId());
            }
            // A group that already holds APIs may not gain child groups, so APIs only sit on
            // groups without subgroups.
            if (!parent.getApiInfos().isEmpty()) {
                throw new ApiGroupParentConflictException("ApiGroup's parent has api when add new apiGourp. apiGroup name:"
                        + apiGroupInfo.getGroupName()
                        + ". apiGroup parent's id:" + parent.getGroupId());
            }
            // Example: a parent with id 5 and treePath "0,2" gives the new group the treePath
            // "0,2,5".
            apiGroupInfo.setTreePath(parent.getTreePath() + "," + parent.getGroupId());
        }
        // The saved result, not the input, is mapped to the document, so the document carries what
        // the save returned.
        ApiGroupInfo result = save(apiGroupInfo);
        try {
            backendService.addDocument(mapper.toGroupDocumentDTO(result));
        } catch (DocumentParentNotExistsException e) {
            // A missing parent document means the backend tree disagrees with the repository, so
            // it is rethrown unchecked.
            throw new RuntimeException(e);
        } catch (DocumentNameExistException e) {
            // A clash with a sibling document's name is reported with the same ExistException as a
            // clash found in the repository.
            throw new ExistException("group name is same with sibling's document name", apiGroupInfo.getGroupName());
        }
        // Renumbers the whole tree starting at 1 so the new group gets a position among its
        // siblings.
        calculateWeight(0L, 1);
        return result;
    }

    @Override
    public List<ApiGroupInfo> findAllApiGroups() {
        return apiGroupInfoRepository.findAll();
    }

    @Override
    @Transactional
    public void deleteGroupInfoIds(List<Long> groupIds) {
        // Descendants of every requested id are gathered first, because deleting by id alone would
        // leave orphaned subgroups and documents.
        List<ApiGroupInfo> children = new LinkedList<>();
        for (Long id : groupIds) {
            children.addAll(findChildren(id));
        }
        // The caller's list is extended in place, so it must be modifiable and holds the
        // descendant ids afterwards; ids listed both directly and as a descendant appear twice,
        // which an IN delete tolerates.
        groupIds.addAll(children.stream().map(e -> e.getGroupId()).collect(Collectors.toList()));
        //删除分组信息
        apiGroupInfoRepository.deleteByGroupIdIn(groupIds);
        //删除文档
        backendService.deleteDocument(groupIds);
    }

    @Override
    public Map<String, Object> returnApiGroupCascade(List<Long> apiGroupList) {
        // The map holds either "groupNames" and "apiNumber" when any found group has APIs, or
        // "apiGroups" with every found group when none do; example: A with 2 APIs, B with 0 and C
        // with 3 give names [A, C] and apiNumber 5.
        Map<String, Object> apiCascadeList = new HashMap<>();
        List<ApiGroupInfo> apiGroups = new ArrayList<>();
        int apiNumber = 0;
        List<ApiGroupInfo> apigroupInfos = apiGroupInfoRepository.findByGroupIdIn(apiGroupList);
        List<String> groupName = new ArrayList<>();

        for (int i = 0; i < apigroupInfos.size(); i++) {
            apiGroups.add(apigroupInfos.get(i));
            Set<ApiInfo> apiInfos = apigroupInfos.get(i).getApiInfos();
            if (apiInfos.size() > 0) {
                //若有接口则将该分组名称放进去
                groupName.add(apigroupInfos.get(i).getGroupName());
                apiNumber += apiInfos.size();
            }
        }
        if (apiNumber > 0) {
            //有接口，返回分组名称及接口个数
            apiCascadeList.put("groupNames", groupName);
            apiCascadeList.put("apiNumber", apiNumber);
        } else {
            //无接口，返回分类列表
            apiCascadeList.put("apiGroups", apiGroups);
        }
        return apiCascadeList;
    }

    @Override
    public ApiGroupInfo findApiGroupById(Long groupId) {
        return apiGroupInfoRepository.findOne(groupId);
    }

    @Override
    public Page<ApiInfo> findAllApiInfos(Pageable pageable, Long groupId) {
        return apiInfoRepository.findByApiGroupInfoGroupId(groupId, pageable);
    }

    @Override
    public List<ApiInfo> getApiInfosCascaded(ApiGroupInfo apiGroupInfo) {
        // Asks for page 1 with size Integer.MAX_VALUE so every API of the group comes back in a
        // single page.
        return apiInfoService.findApiInfosByFilterConditions(null, Lists.newArrayList(apiGroupInfo.getGroupId()), null, 1, Integer.MAX_VALUE, true).getContent();
    }

    @Override
    public boolean verifyNameExist(Long parentId, String groupName) {
        List<Long> ids = apiGroupInfoRepository.findGroupIdByParentIdAndGroupName(parentId, groupName);
        return !ids.isEmpty();
    }

    @Override
    public Page<ApiGroupInfo> findAllWithoutApiInfo(Pageable pageable) {
        return apiGroupInfoRepository.findAllWithoutApiInfoPageable(pageable);
    }

    @Override
    public boolean hasChildren(Long id) {
        // Loads the full ordered child list only to test whether it is empty.
        return !apiGroupInfoRepository.findByParentIdOrderByWeightAsc(id).isEmpty();
    }

    @Override
    public Page<ApiGroupInfo> findPageByParentId(Long parentId, Pageable pageable) {
        Page<ApiGroupInfo> page = apiGroupInfoRepository.findAll(new Specification<ApiGroupInfo>() {
            @Override
            public Predicate toPredicate(Root<ApiGroupInfo> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                // Only the parentId equality is filtered here; sorting and paging come entirely
                // from the pageable.
                return cb.equal(root.get("parentId").as(Long.class), parentId);
            }
        }, pageable);
        return page;
    }

    @Override
    public List<ApiGroupInfo> findApiGroupInfoByParentId(Long id) {
        return apiGroupInfoRepository.findByParentIdOrderByWeightAsc(id);
    }

    @Override
    @Transactional
    public ApiGroupInfo modifyGroupInfo(ApiGroupInfo newApiGroup) throws ApiGroupParentConflictException, NotExistsException, ApiGroupParentNotExistException, ExistException {
        ApiGroupInfo old = findApiGroupById(newApiGroup.getGroupId());
        if (null == old) {
            throw new NotExistsException("the group is not exists.", "API group");
        }
        boolean isName = true;
        // When neither name nor parent changes the lookup is skipped, since it would find the
        // group itself and report a clash.
        if (old.getGroupName().equals(newApiGroup.getGroupName())
                && old.getParentId() == newApiGroup.getParentId()) {
            isName = false;
        } else {
            isName = verifyNameExist(newApiGroup.getParentId(), newApiGroup.getGroupName());
        }
        if (isName) {
            throw new ExistException("the group name is exists.", "API grouping name");
        }
        // Old name and parent are captured before the entity is mutated, because the backend
        // branch below compares against them.
        String oldName = old.getGroupName();
        Long oldParentId = old.getParentId();
        // Descendants and the old prefix must be read before treePath changes, since findChildren
        // matches on the current stored path; example: group 7 at "0,2" gives prefix "0,2,7".
        List<ApiGroupInfo> descendants = findChildren(old.getGroupId());
        String oldPrefix = old.getTreePath() + "," + old.getGroupId();
        old.setGroupName(newApiGroup.getGroupName());
        old.setDescription(newApiGroup.getDescription());
        old.setParentId(newApiGroup.getParentId());
        ApiGroupInfo parent = findApiGroupById(old.getParentId());
        // A null parent is accepted only for parent id 0, which has no row of its own.
        if (null == parent && old.getParentId() != 0L) {
            throw new ApiGroupParentNotExistException("the parent group is not exists. parent id = " + old.getParentId());
        }
        if (old.getParentId() != 0L && !parent.getApiInfos().isEmpty()) {
            throw new ApiGroupParentConflictException("ApiGroup's parent has api when add modify apiGourp. apiGroup name:"
                    + oldName
                    + ". apiGroup parent's id:" + parent.getGroupId());
        }
        // A group moved to the top level gets treePath "0"; otherwise it is the parent's path plus
        // the parent's id.
        if (old.getParentId() == 0L) {
            old.setTreePath("0");
        } else {
            old.setTreePath(parent.getTreePath() + "," + parent.getGroupId());
        }
        String newPrefix = old.getTreePath() + "," + old.getGroupId();
        for (ApiGroupInfo child : descendants) {
            // Swaps the old prefix for the new one; example: group 7 moved from "0,2" under group
            // 4 at "0" turns child path "0,2,7,9" into "0,4,7" + ",9" = "0,4,7,9".
            child.setTreePath(newPrefix + child.getTreePath().substring(oldPrefix.length()));
        }
        // Descendants are saved before the group itself, all within the same transaction.
        saveAll(descendants);
        ApiGroupInfo newGroup = save(old);
        // Any move deletes and re-adds the document; a rename alone is pushed as an update.
        try {
            // Branches are tried in order: both top-level always sends an update, even when only
            // the description changed; a parent change re-creates; otherwise only a name change is
            // pushed.
            if (oldParentId == 0L && newApiGroup.getParentId() == 0L) {
                //更新单个文档
                backendService.updateDocument(mapper.toGroupDocumentDTO(old));
            } else if (oldParentId != newApiGroup.getParentId()) {
                //删除+新增
                backendService.deleteDocument(Lists.newArrayList(old.getGroupId()));
                backendService.addDocument(mapper.toGroupDocumentDTO(newApiGroup));
                // deleteDocument also removed the descendants' documents; they are added again,
                // parents first.
                descendants.sort(Comparator.comparingInt(child -> child.getTreePath().length()));
                for (ApiGroupInfo child : descendants) {
                    backendService.addDocument(mapper.toGroupDocumentDTO(child));
                }
            } else if (!oldName.equals(newApiGroup.getGroupName())) {
                //更新
                backendService.updateDocument(mapper.toGroupDocumentDTO(old));
            }
            //都为非零的，名称不变
            return newGroup;
        } catch (DocumentNotExistsException e) {
            // A missing document here means the backend tree disagrees with the repository, so it
            // is rethrown unchecked.
            throw new RuntimeException(e);
        } catch (DocumentParentNotExistsException e) {
            throw new RuntimeException(e);
        } catch (DocumentNameExistException e) {
            throw new ExistException("group name is same with sibling's document name", newApiGroup.getGroupName());
        }
    }

    @Override
    public void saveAll(Collection<ApiGroupInfo> apiGroupInfos) {
        apiGroupInfoRepository.save(apiGroupInfos);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, isolation = Isolation.READ_COMMITTED)
    public void saveGroupOrders(List<ApiGroupInfo> orders) {
        // Ids that no longer exist are skipped; only the weights of found groups are taken from
        // the request.
        List<ApiGroupInfo> infos = Lists.newArrayList();
        for (ApiGroupInfo order : orders) {
            ApiGroupInfo groupInfo = findApiGroupById(order.getGroupId());
            if (groupInfo != null) {
                // setWeight returns the entity, so the updated group is collected directly.
                infos.add(groupInfo.setWeight(order.getWeight()));
            }
        }
        saveAll(infos);
        //处理顶层分组
        calculateWeight(0L, 0); //顶层分组
        // The complete order of all groups is sent after renumbering, not just the groups in the
        // request.
        backendService.setDocumentOrder(mapper.toGroupOrderDTOs(findAllApiGroups()));
    }

    /**
     * 1、按顺序为当前层分组编排weight
     * 2、递归其子分组的weight
     *
     * @return 下一个可用的weight值
     */
    private int calculateWeight(Long parentId, int nextWeight) {
        // Numbers groups depth-first: each group, then its whole subtree, then the next sibling;
        // example starting at 1 with top-level A and B and A's child A1 gives A=1, A1=2, B=3 and
        // returns 4.
        List<ApiGroupInfo> infos = findApiGroupInfoByParentId(parentId);
        if (infos.isEmpty()) {
            return nextWeight;
        }

        for (ApiGroupInfo groupInfo : infos) {
            groupInfo.setWeight(nextWeight++);
            if (hasChildren(groupInfo.getGroupId())) {
                nextWeight = calculateWeight(groupInfo.getGroupId(), nextWeight);
            }
        }
        // Each level is saved after its loop, by which point all of its subtrees have already been
        // renumbered and saved.
        saveAll(infos);
        return nextWeight;
    }

    @Override
    public List<ApiGroupInfo> findAll(Sort sort) {
        return apiGroupInfoRepository.findAll(sort);
    }

    @Override
    @Transactional
    public void setGroupStatus(Set<Long> ids, ApiStatus status) {
        for (Long id : ids) {
            // Unknown ids are skipped rather than failing the whole call.
            if (findApiGroupById(id) == null) continue;
            // Covers the group and all of its descendants, each one set to the new status.
            for (ApiGroupInfo g : findGroupCascade(id)) {
                g.setStatus(status);
                try {
                    // Documents are visible only for ONLINE; every other status hides them.
                    backendService.setDocumentVisible(g.getGroupId(), ApiStatus.ONLINE.equals(status));
                } catch (DocumentNotExistsException e) {
                    //BackendDocument wrong.
                    throw new RuntimeException(e);
                }
            }
            //联动变更接口状态
            try {
                // A NotExistsException from the API status change is caught and dropped, so the
                // group status changes made above remain.
                apiInfoService.setStatusAllGroup(true, id, status);
            } catch (NotExistsException e) {
            }
        }
    }

    @Transactional(readOnly = true)
    @Override
    public List<ApiGroupInfo> findChildren(Long parentId) {
        ApiGroupInfo info = apiGroupInfoRepository.findOne(parentId);
        if (info == null) {
            // An unknown id yields an empty immutable list instead of an exception.
            return Collections.EMPTY_LIST;
        }
        String treePath = info.getTreePath() + "," + info.getGroupId();
        // The exact path matches direct children and the ",%" pattern matches deeper ones; the
        // comma keeps group 70 at "0,2,70" from matching prefix "0,2,7".
        return apiGroupInfoRepository.findByTreePathLikeOrTreePath(treePath + ",%", treePath);
    }

    @Transactional(readOnly = true)
    @Override
    public List<ApiGroupInfo> findGroupCascade(Long id) {
        ApiGroupInfo info = apiGroupInfoRepository.findOne(id);
        if (info == null) {
            return Collections.EMPTY_LIST;
        }
        String treePath = info.getTreePath() + "," + info.getGroupId();
        List<ApiGroupInfo> infos = Lists.newArrayList(
                apiGroupInfoRepository.findByTreePathLikeOrTreePath(treePath + ",%", treePath));
        // The group itself is appended after its descendants.
        infos.add(info);
        return infos;
    }

    @Transactional(readOnly = true)
    @Override
    public ApiGroupInfo findByNameAndParentId(Long parentId, String name) {
        List<ApiGroupInfo> groupInfos = apiGroupInfoRepository.findByParentIdAndGroupName(parentId, name);
        // Returns the first row when several siblings share the name, and null when none does.
        return groupInfos.isEmpty() ? null : groupInfos.get(0);
    }

    @Transactional(readOnly = true)
    @Override
    public List<ApiGroupInfo> findGroupWithoutApiByParentId(Long parentId) {
        Specification<ApiGroupInfo> specification = new Specification<ApiGroupInfo>() {
            @Override
            public Predicate toPredicate(Root<ApiGroupInfo> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> p = Lists.newArrayList();
                //查询无接口分组
                p.add(criteriaBuilder.isEmpty(root.get("apiInfos")));

                //查询子分组
                if (parentId != null && parentId >= 0) {
                    p.add(criteriaBuilder.equal(root.get("parentId").as(Long.class), parentId));
                }
                return criteriaBuilder.and(p.toArray(new Predicate[0]));
            }
        };
        return apiGroupInfoRepository.findAll(specification, new Sort(Sort.Direction.ASC, "weight"));
    }

    @Transactional(readOnly = true)
    @Override
    public List<ApiGroupInfo> findAllParent(Long childId) {
        if (childId == null) {
            return Collections.EMPTY_LIST;
        }

        ApiGroupInfo child = findApiGroupById(childId);
        if (child == null) {
            return Collections.EMPTY_LIST;
        }


        // Splits the child's treePath into ancestor ids, trimming spaces and skipping empty parts;
        // example: "0,2,5" gives 0, 2, 5.
        List<Long> ids = Splitter.on(",").trimResults().omitEmptyStrings().splitToList(child.getTreePath())
                .stream()
                .map(e -> Long.parseLong(e))
                .collect(Collectors.toList());

        List<ApiGroupInfo> result = Lists.newArrayList();
        for (Long id : ids) {
            // Id 0 marks the top level and has no row, so it is skipped; the result runs from the
            // top-most ancestor down to the parent.
            if (id.equals(0L)) continue;
            result.add(findApiGroupById(id));
        }
        return result;
    }

    @Override
    public void checkBeforeDelete(Long id) throws NotExistsException, ApiGroupHasApiException {
        ApiGroupInfo info = findApiGroupById(id);
        if (info == null) {
            throw new NotExistsException("group is not exists.", "API group");
        }

        // The group may not be deleted while it holds APIs.
        if (!info.getApiInfos().isEmpty()) {
            throw new ApiGroupHasApiException(info.getGroupId());
        }

        List<ApiGroupInfo> children = findChildren(id);
        if (children.isEmpty()) {
            return;
        }
        // Any descendant holding APIs also blocks the delete; the exception carries the requested
        // group's id, not the descendant's.
        for (ApiGroupInfo group : children) {
            if (!group.getApiInfos().isEmpty()) {
                throw new ApiGroupHasApiException(info.getGroupId());
            }
        }
    }

    @Transactional(readOnly = true)
    @Override
    public void checkBeforeDelete(List<Long> ids) throws ApiGroupHasApiException {
        // Missing ids are skipped; the first group that blocks deletion stops the loop and its
        // exception propagates.
        for (Long id : ids) {
            try {
                checkBeforeDelete(id);
            } catch (NotExistsException e) {
                continue;
            }
        }
    }

    @Override
    @Transactional
    public void checkAndDelete(List<Long> ids) throws ApiGroupHasApiException {
        // Every id is checked before anything is deleted, so one blocked group prevents deleting
        // any of them.
        checkBeforeDelete(ids);
        deleteGroupInfoIds(ids);
    }

    @Override
    public int findApiInfoCount(Long groupId) {
        return apiGroupInfoRepository.findApiInfoCount(groupId);
    }
}
