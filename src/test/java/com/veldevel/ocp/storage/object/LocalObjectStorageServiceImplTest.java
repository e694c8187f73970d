/*
 * Runs the in-memory service through one object's lifecycle: rejecting a duplicate bucket, storing
 * bytes, backfilling a digest, listing by wildcard pattern, and all-or-nothing batch deletion.
 */
package com.veldevel.ocp.storage.object;

import com.veldevel.ocp.storage.object.model.CreateBucketRequest;
import com.veldevel.ocp.storage.object.model.ObjectStorageMeta;

import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LocalObjectStorageServiceImplTest {

    @Test
    void storesListsAndDeletesObjects() {
        LocalObjectStorageServiceImpl service = new LocalObjectStorageServiceImpl();
        CreateBucketRequest request = new CreateBucketRequest();
        request.setBucket("repo");
        service.createBucket(request);
        // The same bucket key a second time must be rejected.
        assertThrows(IllegalStateException.class, () -> service.createBucket(request));
        service.putRpm("repo", "a.rpm", new MockMultipartFile("file", "abc".getBytes()));
        ObjectStorageMeta meta = service.getObjectMeta("repo", "a.rpm");
        // No sha1 was supplied, so this value was backfilled from the stored bytes "abc".
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", meta.getSha1());
        assertEquals(List.of(meta), service.listAllByBucketAndNameLike("repo", "%.rpm"));
        // Id 99 does not exist, so the whole batch fails and meta stays, which lets the next
        // delete succeed.
        assertThrows(NoSuchElementException.class, () -> service.batchDeleteByIds(List.of(meta.getId(), 99L)));
        service.batchDeleteByIds(List.of(meta.getId()));
        // "%" matches any name, so an empty result shows the object is gone.
        assertEquals(List.of(), service.listAllByBucketAndNameLike("repo", "%"));
    }
}
