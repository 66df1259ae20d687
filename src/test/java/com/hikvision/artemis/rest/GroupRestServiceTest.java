/*
 * Covers the group endpoints and, after each change, reads back the portal document tied to the
 * group through the document search by related group id. Groups are made with newGroup. Some get
 * an API through newApi and a provider, so the test can reach the rules that depend on a group
 * holding APIs. The tests check that adding, renaming, moving, sorting, status changes and
 * deletion reach the group's document and its place in the document tree. They also check that
 * clashing names and unknown ids get their error codes.
 */
package com.hikvision.artemis.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** /v3/group: the group jobs; each change reaches the group's portal document. */
public class GroupRestServiceTest extends ManagementApiTestBase {

    /**
     * Reads one group by id; calls on unknown ids go through call instead, so their error code can
     * be checked.
     */
    private JSONObject group(long id) {
        return v3("/v3/group/search/id", obj("id", id));
    }

    /** The portal document that stands for the group. */
    private JSONObject document(long groupId) {
        // For a deleted group this search answers the unknown-document code, as the delete test
        // checks.
        return v3("/v3/document/search/relatedGroupId", obj("id", groupId));
    }

    /**
     * Scans a list answer for an id. Lists may also hold other tests' groups, so only presence is
     * checked.
     */
    private static boolean hasId(JSONArray list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getLongValue("id") == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addCreatesTheGroupWithItsDocumentAndRefusesClashes() {
        String name = unique("mgg");
        long id = newGroup(name, 0);
        JSONObject doc = document(id);
        assertEquals(name, doc.getString("title"));
        assertTrue(doc.getBooleanValue("visible"));
        long child = newGroup(unique("mgg"), id);
        // The child group's document sits under the parent group's document, mirroring the group
        // tree.
        assertEquals(doc.getIntValue("id"), document(child).getIntValue("parentId"));
        assertEquals(id, group(child).getLongValue("parentId"));
        assertTrue(group(id).getBooleanValue("hasChildren"));

        assertRefused(post("/v3/group/add", json(obj("name", "", "status", "ONLINE"))));
        // The same name again is refused at top level, with the code that update also gives for a
        // name clash.
        assertCode("0x02401a10", call("/v3/group/add", obj("name", name, "status", "ONLINE")));
        assertCode("0x02401a14", call("/v3/group/add", obj("name", unique("mgg"), "parentId", UNKNOWN, "status", "ONLINE")));
        long withApi = newGroup(unique("mgg"), 0);
        newApi(unique("mgapi"), withApi, newProvider(unique("mgp"), "127.0.0.1:18002"));
        // A group that already holds an API cannot take a child group. Its code differs from the
        // one for an unknown parent.
        assertCode("0x02401a15", call("/v3/group/add", obj("name", unique("mgg"), "parentId", withApi, "status", "ONLINE")));
        assertCode("0x02401a11", call("/v3/group/search/id", obj("id", UNKNOWN)));
    }

    @Test
    public void updateRenamesAndMovesTheGroupWithItsDocument() {
        long id = newGroup(unique("mgg"), 0);
        String other = unique("mgg");
        newGroup(other, 0);
        String renamed = unique("mgg");
        assertEquals(renamed, v3("/v3/group/update", obj("id", id, "name", renamed, "status", "ONLINE")).getString("name"));
        assertEquals(renamed, document(id).getString("title"));

        long parent = newGroup(unique("mgg"), 0);
        // Moving the group under parent also moves its document under the parent's document.
        ok("/v3/group/update", obj("id", id, "name", renamed, "parentId", parent, "status", "ONLINE"));
        assertEquals(parent, group(id).getLongValue("parentId"));
        assertEquals(document(parent).getIntValue("id"), document(id).getIntValue("parentId"));

        // Moved on between two non-top-level parents, with a child: documents and tree follow.
        long child = newGroup(unique("mgg"), id);
        // otherParent is itself a child of a new group, so this move goes between two nested
        // parents, not to a top-level one.
        long otherParent = newGroup(unique("mgg"), newGroup(unique("mgg"), 0));
        ok("/v3/group/update", obj("id", id, "name", renamed, "parentId", otherParent, "status", "ONLINE"));
        assertEquals(document(otherParent).getIntValue("id"), document(id).getIntValue("parentId"));
        // The child's document still hangs under the moved group's document, so the move carries
        // the subtree.
        assertEquals(document(id).getIntValue("id"), document(child).getIntValue("parentId"));
        // Taking otherParent offline also reaches the moved group's child, two levels below it.
        ok("/v3/group/setStatus", obj("ids", Collections.singletonList(otherParent), "status", "OFFLINE"));
        assertEquals("OFFLINE", group(child).getString("status"));
        long sameName = newGroup(renamed, parent);
        // sameName has the renamed title under parent. Moving it under otherParent, where id now
        // has that title, clashes.
        assertCode("0x02401a10", call("/v3/group/update", obj("id", sameName, "name", renamed, "parentId", otherParent, "status", "ONLINE")));

        // Renaming to the name of another top-level group clashes as well.
        assertCode("0x02401a10", call("/v3/group/update", obj("id", id, "name", other, "status", "ONLINE")));
        assertCode("0x02401a11", call("/v3/group/update", obj("id", UNKNOWN, "name", unique("mgg"), "status", "ONLINE")));
        // An update without an id is refused before the service runs.
        assertRefused(post("/v3/group/update", json(obj("name", unique("mgg"), "status", "ONLINE"))));
    }

    @Test
    public void childrenWithoutApiAndPagesOfGroups() {
        long parent = newGroup(unique("mgg"), 0);
        long a = newGroup(unique("mgg"), parent);
        long b = newGroup(unique("mgg"), parent);
        newApi(unique("mgapi"), b, newProvider(unique("mgp"), "127.0.0.1:18002"));

        // With page size 1, page 2 holds the second of the two children, b, which is the one with
        // an API.
        JSONObject page = v3("/v3/group/search/children", obj("id", parent, "pageNo", 2, "pageSize", 1));
        assertEquals(2, page.getIntValue("total"));
        assertEquals(b, page.getJSONArray("list").getJSONObject(0).getLongValue("id"));
        assertTrue(page.getJSONArray("list").getJSONObject(0).getBooleanValue("hasApis"));
        JSONArray withoutApi = v3("/v3/group/search/withoutApi", obj("id", parent)).getJSONArray("list");
        assertTrue(hasId(withoutApi, a));
        assertFalse(hasId(withoutApi, b));
        // With id -1 the list still includes a, so this search is not limited to the parent's
        // children.
        assertTrue(hasId(v3("/v3/group/search/withoutApi", obj("id", -1)).getJSONArray("list"), a));
        JSONObject all = v3("/v3/group/get", obj("pageNo", 1, "pageSize", 2));
        // Other tests' groups may exist, so only a lower bound of the three made here is checked,
        // while the page holds exactly its size.
        assertTrue(all.getIntValue("total") >= 3);
        assertEquals(2, all.getJSONArray("list").size());
        // A children search without an id is refused.
        assertRefused(post("/v3/group/search/children", json(obj("pageNo", 1, "pageSize", 1))));
    }

    @Test
    public void sortAndSetStatusReachTheDocuments() {
        long parent = newGroup(unique("mgg"), 0);
        long a = newGroup(unique("mgg"), parent);
        long b = newGroup(unique("mgg"), parent);
        // b gets the smaller order and comes first among the children; its document also gets a
        // smaller weight than a's.
        ok("/v3/group/sort", Arrays.asList(obj("id", a, "order", 2), obj("id", b, "order", 1)));
        assertEquals(b, v3("/v3/group/search/children", obj("id", parent, "pageNo", 1, "pageSize", 2)).getJSONArray("list")
                .getJSONObject(0).getLongValue("id"));
        assertTrue(document(b).getIntValue("weight") < document(a).getIntValue("weight"));

        // Taking the parent offline reaches both children and hides the documents of the parent
        // and of a.
        ok("/v3/group/setStatus", obj("ids", Collections.singletonList(parent), "status", "OFFLINE"));
        assertEquals("OFFLINE", group(a).getString("status"));
        assertFalse(document(parent).getBooleanValue("visible"));
        assertFalse(document(a).getBooleanValue("visible"));
        // Bringing a back online shows its document again but leaves its sibling b offline, so the
        // change does not spread sideways.
        ok("/v3/group/setStatus", obj("ids", Collections.singletonList(a), "status", "ONLINE"));
        assertTrue(document(a).getBooleanValue("visible"));
        assertEquals("OFFLINE", group(b).getString("status"));
    }

    @Test
    public void checkBeforeDeleteAndDeleteWithChildrenAndDocuments() {
        long withApi = newGroup(unique("mgg"), 0);
        newApi(unique("mgapi"), withApi, newProvider(unique("mgp"), "127.0.0.1:18002"));
        long parent = newGroup(unique("mgg"), 0);
        long child = newGroup(unique("mgg"), parent);

        // The check answers only the refused ids, in the order given: withApi, which holds an API,
        // and UNKNOWN, which does not exist. parent, which has only a child group, passes.
        JSONArray refused = v3("/v3/group/check/beforeDelete", Arrays.asList(withApi, parent, UNKNOWN)).getJSONArray("list");
        assertEquals(2, refused.size());
        assertEquals("0x02401a12", refused.getJSONObject(0).getString("code"));
        assertEquals("0x02401a11", refused.getJSONObject(1).getString("code"));
        assertCode("0x02401a12", call("/v3/group/delete", Collections.singletonList(withApi)));
        // This read is expected to succeed, because the refused delete leaves the group in place.
        group(withApi);

        // Deleting a group with a child group removes the child and both related documents.
        ok("/v3/group/delete", Collections.singletonList(parent));
        assertCode("0x02401a11", call("/v3/group/search/id", obj("id", child)));
        assertCode("0x02401a70", call("/v3/document/search/relatedGroupId", obj("id", child)));
        assertCode("0x02401a70", call("/v3/document/search/relatedGroupId", obj("id", parent)));
        assertRefused(post("/v3/group/delete", "[]"));
    }
}
